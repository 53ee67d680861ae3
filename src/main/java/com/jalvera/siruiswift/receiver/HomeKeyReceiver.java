/*
 * Listens for the system-dialogs-closed broadcast. When its reason extra names the Home key or the
 * recent-apps key, it posts the clean-title-popup event with value -1 through the app's event bus.
 * Other actions and other reasons are ignored.
 */
package com.jalvera.siruiswift.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;

/**
 * 关闭home键弹框: when the system dialogs close for the Home or recent-apps key, the camera
 * screen's title-bar popups are closed (flag 40).
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast delivered to this receiver is dropped here.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // The constants sit on the left of equals, so a missing reason extra, which reads as null,
        // simply matches neither case.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.CLEAN_TITLE_POPU, -1);
        }
    }
}
