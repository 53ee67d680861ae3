/*
 * Downloads the latest firmware image for the connected gimbal model over SOAP, checks it with a
 * CRC, and splits it into 32-byte packets. The request mirrors the version check but calls the
 * binary-data method. The response carries a hex string and its expected CRC as decimal text. On
 * success onPostExecute posts the packet list through EventBus under the firmware flag; on failure
 * it clears Constants.isfirUpdataNow and shows a toast.
 */
package com.jalvera.siruiswift.task;

import android.os.AsyncTask;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.LoggerUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 获取固件升级数据的异步任务
 */
public class FirmwareUpDataTask extends AsyncTask<String, Integer, List<byte[]>> {
    private static final String TAG = FirmwareUpDataTask.class.getSimpleName();
    private String mobile;
    /**
     * Holds the packets returned from doInBackground; this same list object is what EventBus
     * subscribers receive.
     */
    public List<byte[]> mBytesFirwareData = new ArrayList<>();
    FirmwareUpDataChangeListener mFirmwareUpDataChangeListener;

    public void setFirmwareUpDataChangeListener(FirmwareUpDataChangeListener firmwareUpDataChangeListener) {
        mFirmwareUpDataChangeListener = firmwareUpDataChangeListener;
    }

    @Override
    protected List<byte[]> doInBackground(String... strings) {
        try {
            String nameSpace = "urn:TDTWebSvrIntf-ITDTWebSvr";
            String methodName = "SR_GetLastFirmwareBinData";
            SoapObject rpc = new SoapObject(nameSpace, methodName);

            // Same model mapping as the version check: P1 names send 1, M1 names send 2, and other
            // names send no ProdID.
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

            String path = CheckVersionCodeTask.serverUrl() + "/cgi-bin/TDTWebSvr.dll/soap/ITDTWebSvr";
            HttpTransportSE ht = new HttpTransportSE(path);
            ht.call(null, envelope);

            SoapObject response = (SoapObject) envelope.bodyIn; // 取得服务器的SoapObject

            // A missing body returns null, which leads to the failure toast.
            if (response == null) {
                return null;
            }


            String hexData = response.getProperty(0).toString();
            String crc16TabString = response.getProperty(1).toString();


            LogUtils.i(TAG, hexData);

            // The CRC is computed over the hex text itself, not the decoded bytes, and must equal
            // property 1 parsed as an integer. A non-numeric value throws and also ends in null.
            int crc16Tab = LKMath.crc16TabString(hexData);

            if (crc16Tab != Integer.valueOf(crc16TabString)) {
                return null;
            }

            byte[] bytes = BleManger.hexStringToByte(hexData);

            // 按32字节一包拆分固件数据
            int packetCount = bytes.length / 32;

            // Integer division counts whole packets only: 100 decoded bytes give 3 packets
            // covering bytes 0 to 95, and the last 4 bytes are not added.
            for (int i = 0; i < packetCount; i++) {
                byte[] packet = new byte[32];
                for (int j = 0; j < 32; j++) {
                    // Packet i takes bytes i*32 through i*32+31 of the decoded image.
                    packet[j] = bytes[i * 32 + j];
                }
                mBytesFirwareData.add(packet);
            }

            LoggerUtils.d("FirmwareUpDataTask", hexData);

            return mBytesFirwareData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<byte[]> list) {
        if (list != null) {
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_FIRMWAREUODATA, list);
        } else {
            //下载失败, 允许关闭升级弹框或重试
            Constants.isfirUpdataNow = false;
            ToastUtils.showShortToast(R.string.Taost_FirmareDataFail);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);


    }

    public interface FirmwareUpDataChangeListener {
        void onPostExecute(List<byte[]> list);
    }

}
