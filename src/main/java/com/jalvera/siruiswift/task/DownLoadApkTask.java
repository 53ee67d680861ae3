/*
 * Downloads an APK to external storage while a modal horizontal progress dialog is shown, checks
 * it, and launches the system installer. execute takes the URL and then the file name.
 * doInBackground saves the file through getFileFromServer, and hasSameSignature compares it with
 * the installed app. Only a true result makes onPostExecute clear Constants.ISAPKNEWVERSION and
 * call installApk. The apkFile field carries the downloaded file from the background step to the
 * installer.
 */
package com.jalvera.siruiswift.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LoggerUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class DownLoadApkTask extends AsyncTask<String, Void, Boolean> {

    private ProgressDialog progressDialog;
    private Context context;
    private File apkFile;

    public DownLoadApkTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // 显示进度对话框
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor back dismisses the dialog; only onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // strings[0] is the download URL and strings[1] the file name placed under
            // JALVERASwift/Download.
            apkFile = getFileFromServer(strings[0], strings[1], progressDialog);
            // A null file, when storage is not mounted, gives false, and so does a signature
            // mismatch or any exception thrown during download.
            return apkFile != null && hasSameSignature(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

        progressDialog.dismiss();

        if (aBoolean) {
            Toast.makeText(context, context.getString(R.string.download_successfully), Toast.LENGTH_LONG).show();
            Constants.ISAPKNEWVERSION = false;
            installApk();
        } else {
            Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Returns null when external storage is not mounted. Otherwise it creates the directory and
     * file if needed and streams the response body over any existing content.
     */
    private File getFileFromServer(String path, String fileName, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File dir = new File(Environment.getExternalStorageDirectory(), "JALVERASwift/Download/");
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {

                }

            }
            File file = new File(Environment.getExternalStorageDirectory(), "JALVERASwift/Download/" + fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {

                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                // Copies in 1024-byte chunks and sets the bar to the running total; e.g. a
                // 3000-byte file reports 1024, 2048, then 3000.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
            } finally {
                // Streams and connection are closed even if a read or write throws, and the
                // exception still reaches doInBackground.
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            return file;
        } else {
            return null;
        }

    }

    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            // Rejects an archive that can't be parsed, has no signatures, or declares a package
            // name other than this app's.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Signatures are compared as sets, so order is ignored but each one must appear on
            // both sides.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 安装APk
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        LoggerUtils.d(DownLoadApkTask.class.getSimpleName(), Build.VERSION.SDK_INT + "当前额sdk版本");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.jalvera.siruiswift.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);

        }
        //开启安装界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets the installer start even when the context is not an
        // Activity.
        context.startActivity(intent);

    }

}
