/*
 * A singleton that drives the recording clock on a Handler supplied by the caller.
 * scheduleAtFixedRate cancels any earlier timer, then posts a runnable that sends the elapsed time
 * text and re-posts itself at the absolute times start + n*period. Because the times are absolute,
 * a late run does not push later ticks back. cancel removes the pending runnable, so only one
 * timer runs at a time.
 */
package com.jalvera.siruiswift.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.Locale;

/**
 * 录像计时: posts message 21 with the elapsed time ("mm:ss", "h:mm:ss" past an hour) to the
 * handler every period, counting from 0 when scheduled.
 */
public class TimerHelper {

    public static final int MSG_RECORD_TIME = 21;

    private static TimerHelper mInstance;
    private Handler mHandler;
    private Runnable mTick;

    private TimerHelper() {
    }

    public static synchronized TimerHelper getInstace() {
        if (mInstance == null) {
            mInstance = new TimerHelper();
        }
        return mInstance;
    }

    public synchronized void scheduleAtFixedRate(final Handler handler, long delay, final long period) {
        cancel();
        mHandler = handler;
        mTick = new Runnable() {
            private long ticks;
            // The start time is fixed once, delay ms after scheduling, and every later tick time
            // is computed from it rather than from the previous run.
            private final long start = SystemClock.uptimeMillis() + delay;

            @Override
            public void run() {
                // Elapsed seconds come from the tick count. With a 1000 ms period the first
                // message reads 00:00 and the 61st reads 01:00.
                Message message = Message.obtain(handler, MSG_RECORD_TIME, formatTime(ticks * period / 1000));
                handler.sendMessage(message);
                ticks++;
                // postAtTime uses the uptimeMillis clock, the same clock start was taken from.
                handler.postAtTime(this, start + ticks * period);
            }
        };
        handler.postDelayed(mTick, delay);
    }

    public synchronized void cancel() {
        if (mHandler != null && mTick != null) {
            mHandler.removeCallbacks(mTick);
        }
        mHandler = null;
        mTick = null;
    }

    /**
     * For example, 3725 s gives 1:02:05 and 125 s gives 02:05. Hours are not zero-padded.
     */
    static String formatTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
