/*
 * Asks the firmware web service over SOAP for the latest firmware info of the connected gimbal
 * model, then hands the version number and a description picked by language to a listener.
 * doInBackground builds the request from the static BLE device name and joins the first three
 * response properties with '&'. onPostExecute splits that string back apart, and a null result
 * from any failure goes to onCheckVersionFail. The getters read fields set in onPostExecute, so
 * they only hold real values after it has run.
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
 * 检查版本更新的Task
 */
public class CheckVersionTask extends AsyncTask<String, Void, String> {

    private String mobile;
    private int mVersionCodeint;
    private String mVersionUpCHDes;
    private String mVersionUpENDes;
    private onCheckVersionListener mOnCheckVersionListener;


    @Override
    protected String doInBackground(String... strings) {
        String result = null;

        try {
            String nameSpace = "urn:TDTWebSvrIntf-ITDTWebSvr";
            String methodName = "SR_GetLastFirmwareInfo";
            SoapObject rpc = new SoapObject(nameSpace, methodName);

            // The product id comes from the device name: the two P1 names send 1 and the two M1
            // names send 2, while any other name sends the request with no ProdID property.
            if ("JalveRa Swift P1".equals(BleManger.BLE_DeviceName) || "Swift P1 Plus".equals(BleManger.BLE_DeviceName)) {
                rpc.addProperty("ProdID", 1);
            } else if ("JalveRa Swift M1".equals(BleManger.BLE_DeviceName) || "Swift M1 Plus".equals(BleManger.BLE_DeviceName)) {
                rpc.addProperty("ProdID", 2);
            }
            // 生成调用methodName方法的SoapSerializationEnvelope对象
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER10);
            envelope.bodyOut = rpc;
            // 设置与.NET提供的WebService保持较好的兼容性
            envelope.dotNet = true;

            // The SOAP endpoint is the base URL from CheckVersionCodeTask with the service path
            // appended.
            String path = CheckVersionCodeTask.serverUrl() + "/cgi-bin/TDTWebSvr.dll/soap/ITDTWebSvr";
            HttpTransportSE ht = new HttpTransportSE(path);
            //call
            ht.call(null, envelope);

            // A SOAP fault yields null, which onPostExecute reports as a failure.
            if (envelope.bodyIn instanceof SoapFault) {
                LogUtils.i("check", "服务器返回的数据是不对的,不是我想要的");
                LogUtils.i("check", "服务器返回的数据是不对的,不是我想要的===" + envelope.getResponse().toString());
                return result;
            } else {
                SoapObject response = (SoapObject) envelope.bodyIn; // 取得服务器的SoapObject
                // The result has the form 'version&chineseText&otherText', e.g. '12&修复&Fixes'. A
                // '&' inside a description would shift the split fields.
                result = response.getProperty(0).toString();
                result += "&";
                result += response.getProperty(1).toString();
                result += "&";
                result += response.getProperty(2).toString();
                LogUtils.i("result", "result=========" + result);
                return result;
            }

        } catch (Exception e) {
            // Any transport or property-access exception also ends with null, so it takes the
            // failure path.
            e.printStackTrace();
            return result;
        }


    }

    @Override
    protected void onPostExecute(String s) {
        if (!"".equals(s) && s != null) {
            String[] split = s.split("&");
            // split[0] must parse as an int, or NumberFormatException is thrown on the UI thread.
            mVersionCodeint = Integer.parseInt(split[0]);

            // Chinese-language locales get split[1] and all others get split[2], both stored in
            // mVersionUpCHDes. mVersionUpENDes is not assigned here.
            if (SRApplication.mLocale.getLanguage().equals(Locale.CHINA.getLanguage())) {
                LogUtils.i("aaa", SRApplication.mLocale.getLanguage() + "|||" + SRApplication.mLocale.getDisplayLanguage() + "|||" + Locale.CHINA.getDisplayLanguage() + "|||" + Locale.CHINA.getLanguage());
                LogUtils.i("aaa", split[1]);

                mVersionUpCHDes = split[1];

            } else {
                mVersionUpCHDes = split[2];
            }

            if (mOnCheckVersionListener != null)
                mOnCheckVersionListener.onCheckVersionSuccessful(mVersionCodeint, mVersionUpCHDes);

        } else {
            if (mOnCheckVersionListener != null)
                mOnCheckVersionListener.onCheckVersionFail();

        }

    }


    public int getVersionCodeint() {
        return mVersionCodeint;
    }


    public String getVersionUpDes() {
        return mVersionUpCHDes;
    }

    public String getVersionUpENDes() {
        return mVersionUpENDes;
    }

    public void setOnCheckVersionListener(onCheckVersionListener mOnCheckVersionListener) {
        this.mOnCheckVersionListener = mOnCheckVersionListener;
    }

    /**
     * Only one of the two callbacks runs per task, and only if a listener was set before
     * onPostExecute.
     */
    public interface onCheckVersionListener {
        void onCheckVersionSuccessful(int JS_versionCode, String JS_versionDes);

        void onCheckVersionFail();

    }


}
