/*
 * Checks the server for a newer app build and, if one exists, shows a non-cancelable update
 * dialog. doInBackground reads the update text file with getUpDateInfo and parses a mandatory
 * flag, the latest version and the APK link from it. It stores the link in Constants and compares
 * the version with params[0]. onPostExecute then shows the dialog, calls CheckVersionFail when the
 * fetch failed, or calls onNegativeButtonCilck when there is nothing to install. serverUrl also
 * supplies the base address for both firmware tasks.
 */
package com.jalvera.siruiswift.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LoggerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersionCodeTask extends AsyncTask<String, Void, Boolean> {

    private String Message;
    private boolean showResult;
    onCheckVersionCodesuccessfulListener mOnCheckVersionCodesuccessfulListener;
    private Context context;
    private AlertDialog dialog;
    private String URL;
    private TextView textView;
    private String mApkUrl;
    /**
     * File name that the download task saves the APK under; it is also copied to
     * Constants.APKUPDATANAME.
     */
    private String ApkName = "siruiswift.apk";
    //是否强制升级
    private boolean isMandatoryUpgrade = false;
    /**
     * Set by getUpDateInfo on the worker thread when the fetch or close throws. onPostExecute
     * reads it to tell a failed fetch apart from "no newer version".
     */
    private boolean isCheckFail = false;

    public CheckVersionCodeTask(Context context, boolean showResult) {
        this.context = context;
        this.showResult = showResult;
    }

    public CheckVersionCodeTask(Context context) {
        this.context = context;
    }

    public CheckVersionCodeTask(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        // The view stays disabled until onPostExecute re-enables it.
        textView.setEnabled(false);
    }

    /**
     * 升级服务器地址 (固件 SOAP 服务和 APP 升级文件); 系统属性 update.server (主机:端口) 可改为别的服务器
     */
    public static String serverUrl() {
        // The system property update.server, given as host or host:port, replaces the default
        // host. The result has no trailing slash, so callers append paths that start with "/".
        return "http://" + System.getProperty("update.server", "203.0.113.10");
    }

    public void setOnCheckVersionCodesuccessfulListener(onCheckVersionCodesuccessfulListener onCheckVersionCodesuccessfulListener) {
        mOnCheckVersionCodesuccessfulListener = onCheckVersionCodesuccessfulListener;
    }

    /**
     * onPostExecute calls both methods without a null check, so a listener must be set before
     * execute.
     */
    public interface onCheckVersionCodesuccessfulListener {
        public void onNegativeButtonCilck();

        public void CheckVersionFail();

    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            String versionCode = params[0];
            Log.i("versionCode", versionCode + "");
            String info = getUpDateInfo();
            // An empty string means nothing was read; getUpDateInfo has usually set isCheckFail by
            // then, which routes onPostExecute to CheckVersionFail.
            if (info.equals("")) {
                return false;
            }
            LoggerUtils.d("versionCode", info);

            // Lines arrive joined without separators, so all parsing works on one string. Example:
            // info "{T2.1=X}" gives infojson "{T2.1=X" (the last character is dropped), flag "T",
            // latest version "2.1" and mApkUrl "X". Text without "{" or "=" makes substring throw,
            // and the catch returns false.
            String infojson = info.substring(info.indexOf("{"), info.length() - 1);
            LoggerUtils.d("versionCode", infojson);
            int startjson = infojson.indexOf("{");//第一个{所在的位置
            int endjson = infojson.indexOf("=");
            String judgemant = String.valueOf(infojson.charAt(1));
            String latestVersionCode = infojson.substring(startjson + 2, endjson);
            mApkUrl = infojson.substring(endjson + 1, infojson.length());
            LoggerUtils.d("versionCode", startjson + "|||||" + judgemant + "||||" + latestVersionCode + "|||" + mApkUrl);
            // Stored before the version comparison, so the link and name are set even when no
            // newer version exists.
            Constants.APKUPDATAURL = mApkUrl;
            Constants.APKUPDATANAME = ApkName;
            //判断是否有新版本,有新版本是否强制升级

            if (Double.parseDouble(latestVersionCode) > Double.parseDouble(versionCode)) {
                if (judgemant.equals("T")) {
                    isMandatoryUpgrade = true;
                } else {
                    isMandatoryUpgrade = false;
                }
                String metaData = FileUtls.getAppMetaData(context, "channel");
                // A newer version counts only on the "siruiservice" channel. Any other channel
                // falls through to the final return false, leaves ISAPKNEWVERSION unchanged, and
                // is then handled as up to date.
                if ("siruiservice".equals(metaData)) {
                    Constants.ISAPKNEWVERSION = true;
                    return true;
                }
            } else {
                Constants.ISAPKNEWVERSION = false;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    //判断服务器是否有最新版本
    @Override
    protected void onPostExecute(Boolean result) {
        if (textView != null) {
            textView.setEnabled(true);
        }

        // A false result covers an up-to-date app, a parse error, a newer version on another
        // channel and a failed fetch; only the last one sets isCheckFail.
        if (result) {
            Toast.makeText(context, context.getString(R.string.there_is_a_new_version), Toast.LENGTH_LONG).show();
            String metaData = FileUtls.getAppMetaData(context, "channel");
            if (metaData.equals("Google")) {
                showUpdateDialog();
            } else {
                showUpdateDialog();
            }
        } else if (isCheckFail) {
            mOnCheckVersionCodesuccessfulListener.CheckVersionFail();
        } else {
            // showResult is false unless the two-argument constructor set it, so by default an
            // up-to-date check shows no toast.
            if (showResult) {
                Toast.makeText(context, context.getString(R.string.now_is_the_latest_version), Toast.LENGTH_LONG).show();
            }
            //当前是最新版本，直接连接蓝牙
            mOnCheckVersionCodesuccessfulListener.onNegativeButtonCilck();
        }
    }

    /**
     * 展示新版本更新提示的对话框
     */
    private void showUpdateDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.new_version_update_tips));
        builder.setMessage(Message);
        //builder.setNegativeButton 与 builder.setPositiveButton的回调方法中，操作都有不同，千万不要写反
        //如果不是强制升级就显示取消按钮
        if (!isMandatoryUpgrade) {
            builder.setNegativeButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //不升级，直接连接蓝牙
                            mOnCheckVersionCodesuccessfulListener.onNegativeButtonCilck();
                        }
                    });
        }
        // On the Google channel this button opens the store page for this package. On
        // "siruiservice" it starts DownLoadApkTask with the link and file name parsed in
        // doInBackground.
        builder.setPositiveButton(context.getString(R.string.to_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String metaData = FileUtls.getAppMetaData(context, "channel");
                        if (metaData.equals("Google")) {
                            String mAppPackageName = context.getPackageName();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + mAppPackageName));
                            context.startActivity(intent);
                        } else if (metaData.equals("siruiservice")) {
                            new DownLoadApkTask(context).execute(mApkUrl, ApkName);
                        } else if (metaData.equals("yingyongbao")) {

                        }

                    }
                });

        // With cancelable and outside-touch closing both off, only the buttons can close the
        // dialog. For a mandatory upgrade that leaves only the update button.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /*
    检查OTA 的升级
     */
    public String getUpDateInfo() {
        URL url = null;
        // Reads the update file over plain HTTP GET on the worker thread.
        String spec = serverUrl() + "/AppUpdate/SwiftAppUpdate.txt";
        String result = "";

        BufferedReader in = null;
        try {

            url = new URL(spec);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect time is limited, to 5000 ms; reading the body has no timeout set
            // here.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            // 设置通用的请求属性
            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setDoInput(true);
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(),"utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are concatenated with their line breaks removed, so the file's content is
                // parsed as one string.
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！");
            e.printStackTrace();
            // After any exception, the text read so far is returned (often "") and the check is
            // marked as failed.
            isCheckFail = true;
        }
        //使用finally来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                isCheckFail = true;
            }
        }

        return result;
    }
}
