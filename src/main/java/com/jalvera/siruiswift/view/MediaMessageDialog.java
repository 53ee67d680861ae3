/*
 * Dialog that shows the pixel size, date and path of one media file. The constructor stores the
 * file path. onCreate inflates the layout, finds the three text views and then fills them through
 * intData. intData asks FileUtls whether the path is a video and reads a FilePathModel with the
 * matching method.
 */
package com.jalvera.siruiswift.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;

public class MediaMessageDialog extends AlertDialog {
    private static final String TAG = MediaMessageDialog.class.getSimpleName();
    private TextView mMediaSize;
    private TextView mMediaDate;
    private TextView mMediaPath;
    private String path;

    /**
     * Only this constructor sets path. The two protected constructors leave it null, and onCreate
     * still passes it to FileUtls.
     */
    public MediaMessageDialog(@NonNull Context context, String path) {
        super(context);
        this.path = path;
    }

    protected MediaMessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MediaMessageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before intData runs, since intData writes straight into them.
        setContentView(R.layout.dialog_meadia_message);
        mMediaSize = findViewById(R.id.mediaSize);
        mMediaDate = findViewById(R.id.mediaDate);
        mMediaPath = findViewById(R.id.mediaPath);
        intData();
    }

    private void intData() {
        boolean videoFile = FileUtls.checkIsVideoFile(path);
        LogUtils.i(TAG, path);
        FilePathModel filePathModel;
        // Video and photo files are read by separate FileUtls methods. Both return a
        // FilePathModel, so the text fields below stay the same either way.
        if (videoFile) {
            filePathModel = FileUtls.getVideoFilePathMode(path);
        } else {
            filePathModel = FileUtls.getPhotoFilePathMode(path);
        }
        // The empty-string prefix makes the concatenation a String. For example, width 1920 and
        // height 1080 display as "1920 x 1080".
        mMediaSize.setText("" + filePathModel.getWidth() + " x " + filePathModel.getHeight());
        mMediaDate.setText(filePathModel.getDataTime());
        mMediaPath.setText(filePathModel.getPath());
    }

    public void show(double onMakePointProgress, float value) {
        show();
    }
}
