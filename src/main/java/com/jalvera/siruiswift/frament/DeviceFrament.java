/*
 * Scans for Bluetooth devices while the fragment is on screen and lets the user pick one from a
 * popup, driven by event-bus messages. onAttach sets isCheckVersion, the gate for scanning. It is
 * set at once when there is no network or the channel is "Google" or "yingyongbao". For
 * "siruiservice" it is set later by the version-check callbacks. For any other channel with a
 * network it stays false. onResume starts a scan only when location is on and the gate is open.
 * Each DeviceFounded event rebuilds the key list and the popup, whose pager pages map one-to-one
 * onto those keys. Scrolling the pager swaps the device list, and tapping a device stops scanning
 * and connects to it.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.adapater.BleDeviceDes;
import com.jalvera.siruiswift.adapater.Gifpager;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.task.CheckVersionCodeTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.LoggerUtils;
import com.jalvera.siruiswift.utils.PermissionsUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.CirclePoint;
import com.jalvera.siruiswift.view.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for the connect button's long press, the version-check task, the
 * popup's pager and the popup's device list.
 */
public class DeviceFrament extends Fragment implements View.OnLongClickListener, CheckVersionCodeTask.onCheckVersionCodesuccessfulListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DeviceFrament";
    @BindView(R.id.btn_connctBle)
    Button mBtnConnctBle;
    Unbinder unbinder;
    @BindView(R.id.rt_textview)
    RTextView mRtTextview;
    @BindView(R.id.rl_deviceRoot)
    RelativeLayout mRlDeviceRoot;
    private ListView mMDeviceDes;
    private BleDeviceDes mBleDeviceDes;
    /**
     * Gate for starting a scan; while false, neither onResume nor a resume after the location
     * settings screen starts scanning.
     */
    private boolean isCheckVersion = false;
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * True only when the latest scan result holds exactly one key with exactly one device; it is
     * handed to the device list adapter.
     */
    private boolean IsAutoConnectModeOpen = false;
    private ViewPager mViewPagerGif;
    private CirclePoint mCirclePoint;
    private Gifpager mGifpager;
    private CountDownTimer mSounttime;
    /**
     * Keys of the latest scan map, in that map's iteration order; index i is both pager page i and
     * the key whose devices that page lists.
     */
    private ArrayList<String> keys;
    /**
     * Page index that onItemClick uses to pick the key, so it must track the page the user
     * actually sees.
     */
    private int mCurrentPosition = 0;
    private HashMap<String,List<SearchResult>> mListHashMap;
    /**
     * Lock held around the whole DeviceFounded handling, which rebuilds keys, the map and the
     * popup.
     */
    private Object mBleFountSynchronized = new Object();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        // Only with a network can the version check run; otherwise the gate opens immediately.
        if (FileUtls.isNet(context)) {
            LogUtils.i(TAG, "onAttach");
            String appMetaData = FileUtls.getAppMetaData(context, "channel");
            if ("siruiservice".equals(appMetaData)) {
                CheckVersionCodeTask task = new CheckVersionCodeTask(context, false);
                task.setOnCheckVersionCodesuccessfulListener(this);
                // The check runs asynchronously with the installed version name, and its outcome
                // arrives through onNegativeButtonCilck or CheckVersionFail.
                task.execute(FileUtls.getAppVersionName(context));
            } else if ("Google".equals(appMetaData)) {
                //true 默认不检测强行升级
                isCheckVersion = true;
            } else if ("yingyongbao".equals(appMetaData)) {
                //true 默认不检测强行升级
                isCheckVersion = true;
            }
        } else {
            //true 没有网的默认不检测强行升级
            isCheckVersion = true;
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the bound views stay valid until
        // onDestroyView unbinds them.
        View view = inflater.inflate(R.layout.frament_device, null, false);
        unbinder = ButterKnife.bind(this, view);
        // 注册事件总线
        EventBusManger.registerEventBus(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume, since onPause unregisters.
        EventBusManger.registerEventBus(this);
        mBtnConnctBle.setOnLongClickListener(this);
        //1设置文字的大小和颜色
        SpannableString spannableString=new SpannableString(getString(R.string.spanableString));
        AbsoluteSizeSpan absoluteSizeSpan1=new AbsoluteSizeSpan(50,true);
        spannableString.setSpan(absoluteSizeSpan1,0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan2=new AbsoluteSizeSpan(16,true);
        spannableString.setSpan(absoluteSizeSpan2,6,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorsiruiblue)),6,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRtTextview.setText(spannableString);
        //2添加一个margin
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LKMath.dip2px(getActivity(),240),LKMath.dip2px(getActivity(),240));
        layoutParams.topMargin= getActivity().getResources().getDisplayMetrics().heightPixels/5;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRtTextview.setLayoutParams(layoutParams);
        // When location is off, the dialog is shown and no scan starts on this resume; the next
        // resume checks again.
        if (!PermissionsUtils.isLocationEnabled(getActivity())){
            showDialog();
        }else {
            if (isCheckVersion)
                BleManger.getBleManger().startScan();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Text_hint));
        builder.setMessage(getString(R.string.Text_openpositional_information));

        //添加取消按钮
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //设置确定按钮事件
        builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings; when the user returns, onResume runs again
                // and re-checks location before scanning.
                startActivityForResult(intent,887);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        //设置点击外层界面不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // Turns auto-connect off so that a device list shown while the fragment is paused does not
        // connect on its own.
        if (mBleDeviceDes!=null)
            mBleDeviceDes.setIsAutoConnectModeOpen(false);
        if (mPopupWindow!=null){
            this.mPopupWindow.dismiss();
            mPopupWindow=null;
        }
        // Stops scanning and unregisters together, so no DeviceFounded events arrive while paused;
        // onResume restores both.
        BleManger.getBleManger().stopScan();
        EventBusManger.unRegisterEventBus(this);

    }

    @Override
    public void onDestroyView() {
        LogUtils.i(TAG, "onDestroyView");
        super.onDestroyView();
        // After this call the bound views can no longer be used, so nothing may touch mRtTextview
        // or the button until onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent=new Intent(getActivity(), SRCameraHomeActivity.class);
        getActivity().startActivity(intent);
        // Returning false leaves the long press unconsumed, so the button's other handling still
        // runs after the activity is launched.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Closes the gate so that a later attach has to decide again in onAttach before any scan
        // starts.
        isCheckVersion = false;
        if (mBleDeviceDes!=null)
            mBleDeviceDes.setIsAutoConnectModeOpen(false);
        if (mPopupWindow!=null){
            this.mPopupWindow.dismiss();
            mPopupWindow=null;
        }
    }

    /**
     * 不升级时开始扫描蓝牙
     */
    @Override
    public void onNegativeButtonCilck() {

        // Opening the gate here also lets every later onResume start scanning.
        isCheckVersion = true;
        BleManger.getBleManger().startScan();
    }

    @Override
    public void CheckVersionFail() {
        // A failed check is treated as no update needed, but only later resumes scan; nothing
        // starts a scan from this callback.
        isCheckVersion = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    public void onEvent(EventBusMessage message) {
        // Runs on the main thread, so popup and view changes here need no extra thread handling.
        switch (message.getFlag()) {
                   case Constants.EventBusFlag.FLAG_CONNECTBLE:
                   //返回的设备名称
                       String devicename = (String) message.getMessage();
                       // Only these two exact device names open the camera screen; any other
                       // connected name is ignored here.
                       if ("JalveRa Swift P1".equals(devicename)) {
                           Intent intent = new Intent(mContext, SRCameraHomeActivity.class);
                           getActivity().startActivity(intent);
                       }else if ("JalveRa Swift M1".equals(devicename)){
                           Intent intent = new Intent(mContext, SRCameraHomeActivity.class);
                           getActivity().startActivity(intent);
                       }
                       break;
                   case Constants.BLeFlag.UNDeviceFounded:
                       //关闭蓝牙选择界面
                       if (mPopupWindow != null && mPopupWindow.isShowing()) {
                           mPopupWindow.dismiss();
                           mPopupWindow = null;
                       }
                       break;
                   // Only when the picker is still showing does a disconnect count as a failed
                   // connection, and only then is the toast shown and the scan restarted.
                   case Constants.EventBusFlag.FLAG_STATUS_DISCONNECTED:
                       //蓝牙连接失败
                       if (mPopupWindow != null && mPopupWindow.isShowing()) {
                           mPopupWindow.dismiss();
                           mPopupWindow = null;
                           ToastUtils.showShortToast(R.string.BlueConnectFail);
                           BleManger.getBleManger().startScan();
                       }
                       break;
                   case Constants.BLeFlag.DeviceFounded:
                       //扫描到的蓝牙列表
                       synchronized (mBleFountSynchronized){
                           IsAutoConnectModeOpen=false;
                           LogUtils.i("onEvent","onEvent");
                           // The message carries a map from key to the devices found under it. The
                           // map must hold at least one key, because the devices of one key are
                           // read below.
                           mListHashMap = (HashMap<String, List<SearchResult>>) message.getMessage();
                           LogUtils.i("onEvent","传递集合的长度"+mListHashMap.size());
                           // Rebuilds keys from scratch on each event, so pages for keys that are
                           // gone disappear and new keys get pages in map order.
                           Iterator<Map.Entry<String,List<SearchResult>>> entryIterator=mListHashMap.entrySet().iterator();
                           if (keys==null)
                               keys=new ArrayList<>();
                           keys.clear();
                           while(entryIterator.hasNext()){
                               Map.Entry<String,List<SearchResult>> entry=entryIterator.next();
                              keys.add(entry.getKey());
                           }
                           //1判断是否需要打开自动连接模式
                           if (keys.size()==1){
                               if (mListHashMap.get(keys.get(0)).size()==1) {
                                   BleManger.getBleManger().stopScan();
                                   IsAutoConnectModeOpen = true;
                               } else {
                                   IsAutoConnectModeOpen=false;
                               }
                           } else {
                               IsAutoConnectModeOpen=false;
                           }
                           //2.弹出蓝牙选择界面
                           LogUtils.i("onEvent","传递Keys集合的长度"+keys.size());
                           // The popup is built once and reused for later events; every path that
                           // dismisses it also sets it to null, so the next event builds a fresh
                           // one.
                           if (mPopupWindow == null) {
                               mPopupWindow = new PopupWindow(mContext);
                               //弹出展示控件的布局
                               View inflate = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_ble, null, false);
                               //获取布局中的控件
                               mMDeviceDes = inflate.findViewById(R.id.lv_devicedes);
                               mViewPagerGif = inflate.findViewById(R.id.vp_gif);
                               mCirclePoint = inflate.findViewById(R.id.circlePoint);
                               //绑定viewpager的适配器
                               mGifpager = new Gifpager(mContext,keys);
                               // A freshly inflated pager has no adapter yet, so this reads page 0
                               // and the list starts with the first key's devices.
                               int currentItem = mViewPagerGif.getCurrentItem();//记录位置
                               List<SearchResult> searchResults = mListHashMap.get(keys.get(currentItem));
                               mBleDeviceDes = new BleDeviceDes(mContext, searchResults);
                               mPopupWindow.setContentView(inflate);
                               // The popup is sized from the screen; for example, 1080x1920 gives
                               // 810x998 pixels (1920 × 0.52 = 998.4, truncated).
                               mPopupWindow.setWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.75f));
                               mPopupWindow.setHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.52f));
                               mPopupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.bg_dialog_confirm));
                               // Without focus or outside touches, the popup cannot be dismissed
                               // by the user; only the handlers in this fragment close it.
                               mPopupWindow.setFocusable(false);
                               mPopupWindow.setOutsideTouchable(false);
                               mPopupWindow.setAnimationStyle(R.style.pop_Splash_animation);
                               mPopupWindow.showAtLocation(mRlDeviceRoot, Gravity.CENTER,0,0);
                               mViewPagerGif.addOnPageChangeListener(this);
                               mMDeviceDes.setOnItemClickListener(this);
                           }
                           // One dot per key; with a single key the dots are hidden because there
                           // is nothing to page through.
                           mCirclePoint.setCount(keys.size());
                           if (keys.size()==1){
                               mCirclePoint.setVisibility(View.GONE);
                           }else if (keys.size()>1){
                               mCirclePoint.setVisibility(View.VISIBLE);
                           }
                       {
                           // Re-reads the devices for the page now shown, kept below the new keys
                           // size.
                           mGifpager.setKeys(keys);
                           int currentItem = Math.min(mViewPagerGif.getCurrentItem(), keys.size() - 1);
                           List<SearchResult> searchResults = mListHashMap.get(keys.get(currentItem));
                           mBleDeviceDes.setSearchResults(searchResults,keys.get(currentItem));
                       }
                           // Setting the adapter after the list was refreshed makes the pager
                           // rebuild its pages for the new keys.
                           mViewPagerGif.setAdapter(mGifpager);
                           // setAdapter moves the pager back to its first page without onPageSelected.
                           mCurrentPosition = mViewPagerGif.getCurrentItem();
                           // The adapter receives the auto-connect flag computed above for this
                           // event, before being attached to the list again.
                           mBleDeviceDes.setIsAutoConnectModeOpen(IsAutoConnectModeOpen);
                           mMDeviceDes.setAdapter(mBleDeviceDes);
                       }

                   break;
        }

    }
    /**
     * Called repeatedly during a drag or settle, so the work here runs many times per page change.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //1要停止定时器
        if (mSounttime!=null){
            mSounttime.cancel();
            mSounttime=null;
        }
        // Forwards the raw scroll progress so the dots indicator can follow the drag.
        mCirclePoint.setonPageScrolled(position,positionOffset,positionOffsetPixels);
        // position is the leftmost visible page, so while dragging the list keeps showing that page
        // until the scroll settles on the next one.
        List<SearchResult> searchResults = mListHashMap.get(keys.get(position));
        mBleDeviceDes.setSearchResults(searchResults,keys.get(position));
    }

    /**
     * Keeps onItemClick reading the page the user settled on, rather than the page under the
     * finger mid-drag.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPosition=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //0.停止扫描
        BleManger.getBleManger().stopScan();
        //1mCurrentPosition获取当前用户选择的key
        String selectedKey = keys.get(mCurrentPosition);
        LogUtils.i(TAG, "keys当前的选择的key==" + selectedKey);
        //2.根据key获取设备集合
        List<SearchResult> searchResults = mListHashMap.get(selectedKey);
        LoggerUtils.d(TAG, mListHashMap);
        //3.连接蓝牙
        SearchResult searchResult = searchResults.get(position);
        BleManger.getBleManger().connectDevice(searchResult);
    }
}
