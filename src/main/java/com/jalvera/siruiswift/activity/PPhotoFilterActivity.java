/*
 * Shows an image file in a GL view, lets the user apply one of a fixed set of filter configs or
 * crop the result, and saves the outcome as a JPEG. The filter buttons are built from the two
 * parallel arrays, and each button's id is its array index, which is how setFilter finds its
 * config. Two views share the work: imageView renders the filtered bitmap and cropImageView holds
 * a snapshot for cropping. Whether cropImageView is visible decides the current mode for
 * setFilter, crop and save. The native image-load callback is registered in onCreate and cleared
 * in onDestroy.
 */
package com.jalvera.siruiswift.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.SRApplication;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.FileUtls;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.jessyan.autosize.internal.CancelAdapt;

import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

public class PPhotoFilterActivity extends AppCompatActivity implements CancelAdapt {
    /**
     * Button labels, matched by index to effectConfigs: label i names config i. The loop in
     * onCreate indexes this array with effectConfigs.length, so both arrays must keep the same
     * length (ten each here).
     */
    private static final String[] photoFilter = {SRApplication.getApplication().getString(R.string.videoFilter_artwork), SRApplication.getApplication().getString(R.string.videoFilter_dusk),SRApplication.getApplication().getString(R.string.videoFilter_darker),SRApplication.getApplication().getString(R.string.videoFilter_sunset),SRApplication.getApplication().getString(R.string.videoFilter_wave),SRApplication.getApplication().getString(R.string.videoFilter_sketch),SRApplication.getApplication().getString(R.string.videoFilter_shadow),SRApplication.getApplication().getString(R.string.videoFilter_line),SRApplication.getApplication().getString(R.string.videoFilter_relief),SRApplication.getApplication().getString(R.string.videoFilter_monochrome)};
    /**
     * Config strings passed to setFilterWithConfig. Index 0 is empty, so the first button shows
     * the image without an effect. Image names such as those after lut are loaded through
     * loadImageCallback, which opens them from the app assets.
     */
    public static final String[] effectConfigs =
            {
                    "",
                    "@adjust lut edgy_amber.png",
                    "@adjust lut foggy_night.png",
                    "@adjust lut late_sunset.png",
                    "@dynamic wave 0.5",
                    "#unpack @style sketch 0.9",
                    "@style crosshatch 0.01 0.003 ",
                    "@style edge 1 2 ",
                    "#unpack @style emboss 1 2 2 ",
                    "@adjust saturation 0 @adjust level 0 0.83921 0.8772",

            };

    /**
     * Row that holds the inflated filter buttons; crop mode hides it with GONE and leaving crop
     * mode shows it again.
     */
    private LinearLayout mMenuLayout;
    /**
     * The button currently drawn in blue, so setFilter can turn it back to white when another is
     * picked.
     */
    private Button filterButton;
    private Bitmap bitmap;
    private ImageGLSurfaceView imageView;
    /**
     * Config applied to imageView; null until a filter button is tapped, and reapplied whenever
     * the GL surface is created.
     */
    private String currentConfig;
    private String path;
    private CropImageView cropImageView;
    /**
     * Becomes true once setFilter or crop runs; while false, save finishes without writing a file.
     */
    private boolean isSave=false;
    /**
     * When true, cancel deletes the file at path before closing.
     */
    private boolean mDeletemark;

    /**
     * Starts the activity for the image at path; the extra keys "path" and "Deletemark" must match
     * the ones read back in onCreate.
     */
    public static void startWithUri(@NonNull Context context, @NonNull String path,boolean deletemark) {
        Intent intent = new Intent(context, PPhotoFilterActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("Deletemark",deletemark);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photofilter);
        mMenuLayout = (LinearLayout)findViewById(R.id.menuLayout);
        mMenuLayout.setHorizontalScrollBarEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        // One button per config, with its id set to its index. For example, tapping the button
        // with id 2 makes setFilter pick "@adjust lut foggy_night.png". Button 0 starts
        // highlighted as the current choice.
        for(int i = 0; i != effectConfigs.length; ++i) {
            Button btn = (Button) inflater.inflate(R.layout.button, null);
            btn.setText(photoFilter[i]);
            btn.setId(i);

            if(i == 0) {
                filterButton = btn;
                btn.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            }

            mMenuLayout.addView(btn);
        }

        path = getIntent().getStringExtra("path");
        mDeletemark = getIntent().getBooleanExtra("Deletemark",false);
        // Decodes at half size in RGB_565 (2 bytes per pixel, no alpha). With inSampleSize 2, a
        // 4000x3000 file becomes a 2000x1500 bitmap, and the same bitmap feeds both views.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(path,options);
        imageView = (ImageGLSurfaceView) findViewById(R.id.imageView);
        imageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The bitmap can only be given to the GL view once its surface exists, so it is set here,
        // together with whatever currentConfig holds at that moment.
        imageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                imageView.setImageBitmap(bitmap);
                imageView.setFilterWithConfig(currentConfig);
            }
        });


        // The callback is an inner object that refers to this activity; onDestroy clears it again
        // so the library stops holding it.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // The crop view starts with the unfiltered decoded bitmap; later snapshots from imageView
        // replace it.
        cropImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CGENativeLibrary.setLoadImageCallback(null, null);
    }

    /**
     * Highlights the tapped button, applies the config at its id to imageView, and, if crop mode
     * is on, refreshes the crop view with the newly filtered image.
     */
    public void setFilter(View btn) {
        isSave=true;
        if(filterButton != null) {
            filterButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        filterButton = (Button)btn;
        filterButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));

        currentConfig = effectConfigs[btn.getId()];

        // The GL view must be visible to render the new config before its result is read back.
        imageView.setVisibility(View.VISIBLE);
        imageView.setFilterWithConfig(currentConfig);
        if (cropImageView.getVisibility()==View.VISIBLE){
            // The filtered result arrives through a callback, and the view changes are posted with
            // runOnUiThread so they run on the UI thread. Once the crop view holds the snapshot,
            // the GL view is hidden again.
            imageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bmp) {
                    final Bitmap bmpCopy=bmp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.setVisibility(View.VISIBLE);
                            cropImageView.setImageBitmap(bmpCopy);
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        }

    }

    /**
     * Closes without saving. A file handed over with deletemark true is removed so it is not left
     * behind.
     */
    public void cancel(View btn){
        if (mDeletemark){
            FileUtls.deleteFile(path);
        }
        finish();
    }

    /**
     * Toggles crop mode. Entering it copies the current filtered image from imageView into the
     * crop view, so the crop applies to the filtered picture. Leaving it just switches visibility
     * back.
     */
    public void crop(View view){  // 剪切图像
        isSave=true;
        TextView textView= (TextView) view;
        if (cropImageView.getVisibility()==View.VISIBLE){
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            cropImageView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            mMenuLayout.setVisibility(View.VISIBLE);
        }else{
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            cropImageView.setVisibility(View.VISIBLE);
            imageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bmp) {
                    final Bitmap bmpCopy=bmp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.setVisibility(View.VISIBLE);
                            cropImageView.setImageBitmap(bmpCopy);
                            imageView.setVisibility(View.INVISIBLE);
                            mMenuLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }


    public void save(View view) {   // 保存图像
        // Nothing was edited, so the activity closes without writing a file and without deleting
        // the source.
        if (!isSave){
            finish();
            return;
        }
        if (cropImageView.getVisibility()==View.VISIBLE){    //剪切图片模式下
            // In crop mode the saved image is the region selected in the crop view, not the full
            // filtered bitmap.
            final Bitmap bmp =cropImageView.getCroppedImage();
            BufferedOutputStream bufferedOutputStream = null;
            File photoFile;
            try {
                // Writes at JPEG quality 100 to a new file from FileUtls. On success it posts a
                // save-end notification, passes the file path to FileUtls.sendFileToMeiuPic, shows
                // a toast and finishes.
                photoFile = FileUtls.getPhotoFilePathToSD();
                try {
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(photoFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                final File finalPhotoFile = photoFile;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_SAVE_END);
                        FileUtls.sendFileToMeiuPic(finalPhotoFile.toString());
                        Toast.makeText(PPhotoFilterActivity.this,getString(R.string.save_successfully),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PPhotoFilterActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            } finally {
                // Runs on both success and failure: it closes the stream if one was opened and
                // recycles the cropped bitmap.
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                    bmp.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {      //滤镜模式下的保存
            // In filter mode the result is read back from the GL view asynchronously, and the
            // write happens inside the callback.
            imageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bitmap) {
                    BufferedOutputStream bufferedOutputStream = null;
                    File photoFile = null;
                    try {
                        // When external storage is not mounted, nothing is written, no toast
                        // appears and the activity stays open.
                        if(Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            photoFile = FileUtls.getPhotoFilePathToSD();
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(photoFile));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                            bufferedOutputStream.flush();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_SAVE_END);
                                    Toast.makeText(PPhotoFilterActivity.this,getString(R.string.save_successfully),Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });

                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PPhotoFilterActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bufferedOutputStream != null) {
                                bufferedOutputStream.flush();
                                bufferedOutputStream.close();
                            }
                            // The read-back bitmap is recycled after the write, whether or not the
                            // write succeeded.
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Supplies images that the native filter library asks for by name, such as LUT files, by
     * decoding them from the app assets.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                // A missing asset is logged and reported to the library as null.
                return null;
            }

            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };

    /**
     * Modal dialog that cannot be dismissed by touching outside it or by back. Quit finishes the
     * activity, and cancel only closes the dialog.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.save_successful));
        builder.setMessage(getString(R.string.whether_to_quit));
        builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
