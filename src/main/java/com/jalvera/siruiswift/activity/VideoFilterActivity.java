/*
 * Plays one video in a GL preview view, lets the user pick one of ten filter configs from a row of
 * buttons built at start, and exports the filtered video on a background thread. startWithUri
 * passes the same string both as Intent data, which drives the preview, and as the "path" extra,
 * which save() hands to the native export. setFilter stores the chosen config in currentConfig,
 * which the preview gets at once and save() reads later. The native library asks loadImageCallback
 * for image files named in configs, served from app assets, and onDestroy clears that callback.
 * Playback loops by restarting on completion, is released in onPause and is set up again in
 * onResume.
 */
package com.jalvera.siruiswift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.SRApplication;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.FileUtls;

import java.io.IOException;
import java.io.InputStream;

import me.jessyan.autosize.internal.CancelAdapt;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGEFFmpegNativeLibrary;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.VideoPlayerGLSurfaceView;

public class VideoFilterActivity extends Activity implements CancelAdapt {

    private VideoPlayerGLSurfaceView mPlayerView;

    private AlertDialog waitDialog;
    private AlertDialog completedDialog;
    private String path;
    /**
     * Display labels matched by index to effectConfigs; onCreate reads videoFilter[i] for each i
     * below effectConfigs.length, so the two arrays must keep the same length (ten each). The
     * array is filled once from application resources when the class loads.
     */
    private static final String[] videoFilter = new String[]{

            SRApplication.getApplication().getString(R.string.videoFilter_artwork),
            SRApplication.getApplication().getString(R.string.videoFilter_dusk),
            SRApplication.getApplication().getString(R.string.videoFilter_darker),
            SRApplication.getApplication().getString(R.string.videoFilter_sunset),
            SRApplication.getApplication().getString(R.string.videoFilter_wave),
            SRApplication.getApplication().getString(R.string.videoFilter_sketch),
            SRApplication.getApplication().getString(R.string.videoFilter_shadow),
            SRApplication.getApplication().getString(R.string.videoFilter_line),
            SRApplication.getApplication().getString(R.string.videoFilter_relief),
            SRApplication.getApplication().getString(R.string.videoFilter_monochrome)
    };

    /**
     * Filter config strings for the native library, one per button; index 0 is the empty config
     * behind the first button. The names ending in .png are fetched through loadImageCallback from
     * the app assets.
     */
    public static final String[] effectConfigs = {
            "",
            "@adjust lut edgy_amber.png",
            "@adjust lut foggy_night.png",
            "@adjust lut late_sunset.png",
            /* shock wave */
            "@dynamic wave 0.5",
            /* sketch effect */
            "#unpack @style sketch 0.9",
            "@style crosshatch 0.01 0.003 ",
            "@style edge 1 2 ",
            "#unpack @style emboss 1 2 2 ",
            "@adjust saturation 0 @adjust level 0 0.83921 0.8772"
    };

    /**
     * Button currently drawn in blue; setFilter turns it back to white before it highlights the
     * newly pressed one.
     */
    private Button filterButton;
    /**
     * Config last chosen in setFilter and passed to the export in save(); it stays null until a
     * button is pressed.
     */
    private String currentConfig;





    /**
     * Puts uri both in the Intent data and in the "path" extra, because the preview and the export
     * read it from different places.
     */
    public static void startWithUri(@NonNull Context context, @NonNull String uri) {
        Intent intent = new Intent(context, VideoFilterActivity.class);
        intent.setData(Uri.parse(uri));
        intent.putExtra("path", uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_videofilter);

        final LinearLayout menuLayout = findViewById(R.id.menuLayout);

        menuLayout.setHorizontalScrollBarEnabled(true);

        LayoutInflater inflater = LayoutInflater.from(this);




        // One button per config, with its id set to its index i so that setFilter can map the
        // pressed view straight back to effectConfigs[i]; button 0 starts highlighted as the
        // current choice.
        for (int i = 0; i != effectConfigs.length; ++i) {
            Button tmp;
            tmp = (Button) inflater.inflate(R.layout.button, null);
            tmp.setText(videoFilter[i]);
            tmp.setId(i);
            if (i == 0) {
                filterButton = tmp;
                filterButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));
            }
            menuLayout.addView(tmp);
        }

        mPlayerView = (VideoPlayerGLSurfaceView) findViewById(R.id.videoGLSurfaceView);
        // Places the GL surface above any other media surface but still below the window content,
        // so the button menu can draw over the video.
        mPlayerView.setZOrderOnTop(false);
        mPlayerView.setZOrderMediaOverlay(true);


        path = getIntent().getStringExtra("path");
        // Preview uses the Intent data, while save() uses the String extra in path.
        Uri uri = getIntent().getData();

        // The player starts as soon as it is prepared; completion and errors go to
        // playCompletionCallback, which makes the preview loop.
        mPlayerView.setVideoUri(uri, new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
                    @Override
                    public void playPrepared(MediaPlayer mp) {
                        mPlayerView.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                        mp.start();
                    }
                }, playCompletionCallback
        );


        // Registered before any filter can be chosen, so the lut images named in effectConfigs can
        // be resolved from assets; onDestroy clears it again.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
    }


    public void setFilter(View v) {
        if (filterButton != null)
            filterButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        filterButton = (Button) v;
        filterButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));

        currentConfig = effectConfigs[v.getId()];
        mPlayerView.setFilterWithConfig(currentConfig);
    }

    public void cancel(View v) {
        finish();
    }

    public void crop(View v) {

    }

    /**
     * Stops playback, shows a modal wait dialog, then runs the export on a new thread so the UI
     * thread is not blocked; the result is handled back on the UI thread.
     */
    public void save(View v) {
        // Between onPause and onResume the player is released and getPlayer() is null.
        if (mPlayerView.getPlayer() != null) {
            mPlayerView.getPlayer().stop();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.processing_video));
        LayoutInflater inflater = LayoutInflater.from(this);
        builder.setView(inflater.inflate(R.layout.wait_dialog, null));
        waitDialog = builder.create();
        // Neither a touch outside nor the back key closes the wait dialog, so it stays up until
        // the export thread's UI runnable dismisses it.
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setCancelable(false);
        waitDialog.show();

        new Thread() {
            @Override
            public void run() {
                super.run();

                final String videoPathToSD = FileUtls.getVideoPathToSD();//获得一个视频module存储路径

                // Blocking native call that reads the source at path, applies currentConfig at
                // intensity 1.0 with no blend image, and writes to videoPathToSD; the boolean
                // reports whether the output was produced.
                final boolean generated = CGEFFmpegNativeLibrary.generateVideoWithFilter(videoPathToSD, path, currentConfig,
                        1.0f, null, CGENativeLibrary.TextureBlendMode.CGE_BLEND_MIX, 1.0f, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Kept in its own try so a failure here still lets the completion dialog
                        // below appear. A failed export shows the failure notice instead.
                        try {
                            waitDialog.dismiss();
                            if (!generated) {
                                MsgUtil.toastMsg(VideoFilterActivity.this, getString(R.string.save_fail));
                                return;
                            }
                            // Reached only after a successful export, so only a file that was
                            // actually written is handed on.
                            FileUtls.sendFileToMeiuPic(videoPathToSD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Builds a non-cancelable dialog that offers to stay or to quit. Both
                        // buttons post KEY_PHOTO_SAVE_END through DataChangeNotification, and only
                        // the quit button closes this activity.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(VideoFilterActivity.this);
                            builder.setTitle(getString(R.string.processing_completed));
                            builder.setMessage(getString(R.string.whether_to_quit));
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    completedDialog.dismiss();

                                    DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_SAVE_END);

                                }
                            });
                            builder.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_SAVE_END);

                                    finish();
                                }
                            });
                            completedDialog = builder.create();
                            completedDialog.setCanceledOnTouchOutside(false);
                            completedDialog.setCancelable(false);
                            completedDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The player is released before the GL view pauses. onResume resumes the view and sets the
     * video up again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("libCGE_java", "activity onPause...");

        mPlayerView.release();
        mPlayerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayerView.onResume();
        // Builds the player again only when none exists, as after onPause released it; this time
        // no prepared callback is passed.
        if (mPlayerView.getPlayer() == null)
            mPlayerView.setVideoUri(getIntent().getData(), null, playCompletionCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback set in onCreate, so the library no longer calls into this
        // finished activity.
        CGENativeLibrary.setLoadImageCallback(null, null);
    }

    /**
     * Shared by the setVideoUri in onCreate and the one in onResume. On completion it restarts the
     * same player, so the preview loops until the activity pauses, and on failure it shows both
     * MediaPlayer codes in a toast.
     */
    private VideoPlayerGLSurfaceView.PlayCompletionCallback playCompletionCallback = new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
        @Override
        public void playComplete(MediaPlayer mp) {
            Log.i("libCGE_java", "The video playing is over, restart...");
            mp.start();
        }

        @Override
        public boolean playFailed(MediaPlayer mp, int what, int extra) {
            MsgUtil.toastMsg(VideoFilterActivity.this, String.format("Error occured! Stop playing, Err code: %d, %d", what, extra));
            return true;
        }
    };

    /**
     * Called by the native library with a file name taken from a config, such as "edgy_amber.png",
     * which is opened as an app asset and decoded. It returns null if the asset cannot be opened,
     * and the stream is closed after decoding whether or not decoding succeeded.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = VideoFilterActivity.this.getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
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
            // The library hands the bitmap back once it has used it, and it is recycled at once
            // because nothing here caches it.
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };

}
