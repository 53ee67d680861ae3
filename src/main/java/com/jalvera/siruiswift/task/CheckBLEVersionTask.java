/*
 * Asks the firmware SOAP service for the newest firmware version of the connected Bluetooth device
 * and reports it to an onCheckVersionListener. doInBackground picks the ProdID from
 * BleManger.BLE_DeviceName in the same way as BluetoothVersionUpDataTask. It then packs the
 * version and the Chinese and English descriptions into one "&"-joined string. onPostExecute
 * splits that string on the main thread and passes the version and the description for the current
 * language to the success callback. When no string came back, it calls onCheckBLEVersionFail
 * instead.
 */
package com.jalvera.siruiswift.task;

import android.os.AsyncTask;

import com.jalvera.siruiswift.SRApplication;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.utils.LogUtils;

import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 检测蓝牙固件版本更新任务
 */
public class CheckBLEVersionTask extends AsyncTask<String, Void, String> {

    private String mobile;
    //用于展示
    private String mVersionUpCHDes;
    private String mVersionUpENDes;
    private int mVersionCodeint;
    private onCheckVersionListener mOnCheckVersionListener;

    public void setOnCheckVersionListener(onCheckVersionListener onCheckVersionListener) {
        mOnCheckVersionListener = onCheckVersionListener;
    }

    /**
     * 回调检查固件版本接口
     */
    public interface onCheckVersionListener {
        public void onCheckBLEVersionSuccessful(int versionCodeint, String VersionDes);

        public void onCheckBLEVersionFail();

    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            SoapObject request = new SoapObject("urn:TDTWebSvrIntf-ITDTWebSvr", "SR_GetLastFirmwareInfo");
            if ("Swift P1 Plus".equals(BleManger.BLE_DeviceName)) {
                request.addProperty("ProdID", 6);
            } else if ("Swift M1 Plus".equals(BleManger.BLE_DeviceName)) {
                request.addProperty("ProdID", 5);
            } else if ("JalveRa Swift M2".equals(BleManger.BLE_DeviceName)) {
                request.addProperty("ProdID", 8);
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
            envelope.bodyOut = request;
            // 设置是否调用的是.netWebService
            envelope.dotNet = true;
            HttpTransportSE httpTransportSE = new HttpTransportSE(CheckVersionCodeTask.serverUrl() + "/cgi-bin/TDTWebSvr.dll/soap/ITDTWebSvr");
            httpTransportSE.call(null, envelope);
            // A fault leaves result null, and onPostExecute reports null as a failure. If logging
            // the fault throws, the catch also returns null.
            if (envelope.bodyIn instanceof SoapFault) {
                LogUtils.i("check", "服务器返回的数据是不对的,不是我想要的");
                LogUtils.i("check", "服务器返回的数据是不对的,不是我想要的===" + envelope.getResponse().toString());
            } else {
                SoapObject response = (SoapObject) envelope.bodyIn;
                String version = response.getProperty(0).toString();
                String versionDesCH = response.getProperty(1).toString();
                String versionDesEN = response.getProperty(2).toString();
                // Example: version "12" with descriptions A and B gives "12&A&B". Neither
                // description may contain "&", because onPostExecute splits on it and reads fields
                // by position.
                result = version + "&" + versionDesCH + "&" + versionDesEN;
                LogUtils.i("result", "result=========" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns whatever result held when the exception was thrown, which is null unless the
            // exception came after the string was built.
            return result;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String versioninfo) {
        // Null means the request failed or a fault came back. The "".equals test is null-safe, so
        // the order of the two checks does not matter.
        if (!"".equals(versioninfo) && versioninfo != null) {
            String[] splitArr = versioninfo.split("&");
            // Field 0 must be a plain integer such as "12"; a decimal version would make parseInt
            // throw here on the main thread.
            mVersionCodeint = Integer.parseInt(splitArr[0]);
            // Only a language equal to Locale.CHINA's picks field 1. Every other language gets the
            // English field 2, which is still stored in mVersionUpCHDes.
            if (SRApplication.mLocale.getLanguage().equals(Locale.CHINA.getLanguage())) {
                mVersionUpCHDes = splitArr[1];
            } else {//当系统为英语或者其他的就都认为是英文
                mVersionUpCHDes = splitArr[2];
            }
            // The listener is optional; if none is set, the result is dropped silently.
            if (mOnCheckVersionListener != null) {
                mOnCheckVersionListener.onCheckBLEVersionSuccessful(mVersionCodeint, mVersionUpCHDes);
            }
        } else {
            if (mOnCheckVersionListener != null) {
                mOnCheckVersionListener.onCheckBLEVersionFail();
            }
        }

    }
}
