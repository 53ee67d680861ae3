/*
 * Downloads the newest firmware for the connected Bluetooth device from the SOAP service at
 * CheckVersionCodeTask.serverUrl() and publishes it through EventBus. doInBackground runs the call
 * on a worker thread, turns the returned hex text into bytes and drops them when the CRC check
 * fails. onPostExecute then runs on the main thread and posts the result under FLAG_BLEUPDATA.
 */
package com.jalvera.siruiswift.task;

import android.os.AsyncTask;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 固件升级异步任务
 */
public class BluetoothVersionUpDataTask extends AsyncTask<String, Integer, byte[]> {

    private String mobile;
    private static final String TAG = BluetoothVersionUpDataTask.class.getSimpleName();
    //得到传递的数据
    public List<byte[]> mBytesFirwareData = new ArrayList<byte[]>();
    //定义接口用于回调
    FirmwareUpDataChangeListener mFirmwareUpDataChangeListener;

    public interface FirmwareUpDataChangeListener {
        public void onPostExecute(List<byte[]> bytesString);
    }

    public void setFirmwareUpDataChangeListener(FirmwareUpDataChangeListener firmwareUpDataChangeListener) {
        this.mFirmwareUpDataChangeListener = firmwareUpDataChangeListener;
    }

    /**
     * 执行任务 after onPreExecute() 这个方法是往后台线程 添加任务的 在这个方法内部 会开启一个子线程 来执行任务的
     */
    @Override
    protected byte[] doInBackground(String... params) {
        // Stays null when the server returns no body, so an empty reply gives null rather than an
        // exception.
        byte[] bytes = null;
        try {
            SoapObject request = new SoapObject("urn:TDTWebSvrIntf-ITDTWebSvr", "SR_GetLastFirmwareBinData");
            // Only these three device names add a ProdID; any other name, null included, sends the
            // request without one, because equals is called on the literal.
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
            // A null SOAP action is passed. Network errors throw into the catch below, and a fault
            // body fails the SoapObject cast and lands there too, so every failure returns null.
            httpTransportSE.call(null, envelope);

            // 获取返回的数据，转为SoapObject
            SoapObject response = (SoapObject) envelope.bodyIn;
            if (response != null) {
                // Property 0 holds the firmware as hex text and property 1 the expected CRC as
                // decimal text. A CRC text that is not a number makes Integer.valueOf throw, which
                // the catch treats as failure.
                String firmwareString = response.getProperty(0).toString();
                String firmwareCRCText = response.getProperty(1).toString();
                LogUtils.i(TAG, firmwareString);
                int firmwareCRCCode = LKMath.crc16TabString(firmwareString);
                bytes = BleManger.hexStringToByte(firmwareString);
                // CRC校验不通过则视为获取失败
                if (firmwareCRCCode != Integer.valueOf(firmwareCRCText)) {
                    // The bytes already converted are discarded, so an image whose CRC does not
                    // match never reaches onPostExecute.
                    return null;
                }
            }
            // For a cancelled task AsyncTask calls onCancelled instead of onPostExecute, so this
            // null is never posted.
            if (isCancelled()) {
                return null;

            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bytes;
    }

    /**
     * 接收进度 这个方法 也是吧 任务 添加到后台线程中 让后台线程执行的 这个方法是在主线程中执行的
     *
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);


    }

    /**
     * 执行任务结束之后 会执行这个方法 这个方法是运行在 主线程当中的
     *
     */
    @Override
    protected void onPostExecute(byte[] bytes) {
        // 通过EventBus发送固件数据
        if (bytes != null && bytes.length > 0) {
            // Subscribers get FLAG_BLEUPDATA on both paths, with null or an empty array on
            // failure, so they must check the payload. Only the failure path also shows a toast.
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_BLEUPDATA, bytes);
        } else {
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_BLEUPDATA, bytes);
            ToastUtils.showShortToast(R.string.Taost_FirmareDataFail);
        }
    }
}
