/*
 * Shares a photo or video file through the system chooser. The file becomes a content URI under
 * the app's FileProvider authority and is attached as the stream extra with the given MIME
 * wildcard. The receiving app is granted read access to that URI.
 */
package com.jalvera.siruiswift.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 分享照片和视频到其他应用
 */
public class SharingUtils {

    private static final String AUTHORITY = "com.jalvera.siruiswift.fileprovider";
    private Context mContext;

    public SharingUtils(Context context) {
        mContext = context;
    }

    public void sharePhoto(String title, String text, File file) {
        share(title, text, file, "image/*");
    }

    public void shareVideo(String title, String text, File file) {
        share(title, text, file, "video/*");
    }

    private void share(String title, String text, File file, String type) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured to share.
        Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A null text leaves out the text extra, so only the file is sent.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, title));
    }
}
