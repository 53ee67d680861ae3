/*
 * Runs at process start to hand the application context to the app's static helpers: preferences,
 * toasts, filter parameters, the BLE manager, the Bluetooth library and file utilities. It also
 * installs the logger adapter. The same context is then exposed through a static getter.
 */
package com.jalvera.siruiswift;

import android.app.Application;
import android.content.Context;

import com.inuker.bluetooth.library.BluetoothContext;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.ixnono.magicfilter.utils.MagicParams;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.Locale;

public class SRApplication extends Application {
    private static Context mApplicationContext;
    public static Locale mLocale;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = this.getApplicationContext();

        SPUtils.initSPUtils(mApplicationContext);

        ToastUtils.initToastUtils(mApplicationContext);

        MagicParams.context = mApplicationContext;
        // Records the locale from the configuration at startup, and nothing in this class
        // refreshes it later.
        mLocale = getResources().getConfiguration().locale;

        BleManger.initBlemanger(mApplicationContext);

        BluetoothContext.set(this);

        Logger.addLogAdapter(new AndroidLogAdapter());

        FileUtls.setmContext(mApplicationContext);


    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getApplication() {
        return mApplicationContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        System.exit(0);
    }
}
