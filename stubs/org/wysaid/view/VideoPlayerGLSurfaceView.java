// Stand-in for the wysaid filtered-video GL player (a renderer, not served): plays the video with a MediaPlayer, unfiltered.
package org.wysaid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Extends a plain SurfaceView and never hands its surface to the MediaPlayer, so no frames are
 * drawn, unlike the library class, which extends GLSurfaceView and renders the video.
 */
public class VideoPlayerGLSurfaceView extends SurfaceView {

    public interface PlayPreparedCallback {
        void playPrepared(MediaPlayer player);
    }

    public interface PlayCompletionCallback {
        void playComplete(MediaPlayer player);

        boolean playFailed(MediaPlayer mp, int what, int extra);
    }

    private MediaPlayer mPlayer;
    private String mFilterConfig;

    public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUri(Uri uri, final PlayPreparedCallback preparedCallback, final PlayCompletionCallback completionCallback) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedCallback != null) {
                    preparedCallback.playPrepared(mp);
                } else {
                    mp.start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionCallback != null) {
                    completionCallback.playComplete(mp);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return completionCallback != null && completionCallback.playFailed(mp, what, extra);
            }
        });
        try {
            mPlayer.setDataSource(getContext(), uri);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (completionCallback != null) {
                completionCallback.playFailed(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Only stores the config; no filter is ever applied, unlike the library, which applies it to
     * the rendered frames.
     */
    public void setFilterWithConfig(String config) {
        mFilterConfig = config;
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
