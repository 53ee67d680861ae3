/*
 * Lets the user pick a camera model from a swipeable pager, then find and connect to that model
 * over Bluetooth before opening the camera screen. The pager pages, their images and their name
 * strings come from parallel lists built in initData. Pressing the enter button stores the model's
 * Bluetooth name in BleManger and SPUtils and opens a scan dialog. EventBus messages received on
 * the main thread between onResume and onPause move that dialog between its radar, device list,
 * connecting and failure views. Choosing a listed device starts the connection, pairing it first
 * where needed, and once connected the dialog's button opens SRCameraHomeActivity;
 * releaseResources ends the scan and closes the dialog.
 */
package com.jalvera.siruiswift.frament;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.inuker.bluetooth.library.search.SearchResult;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.ApknformationActivty;
import com.jalvera.siruiswift.activity.SRCameraHomeActivity;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.m2.BleDeviceDes2;
import com.jalvera.siruiswift.m2.CustPagerTransformer;
import com.jalvera.siruiswift.m2.HolderFragment;
import com.jalvera.siruiswift.m2.HolderViewpagerAdapater;
import com.jalvera.siruiswift.m2.RadarScanView;
import com.jalvera.siruiswift.m2.ViewPagerIndicator;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.ClientManager;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.task.CheckVersionCodeTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.PermissionsUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own pager listener, version-check listener, item listener for the dialog's
 * device list and click listener for the dialog's exit, rescan and enter buttons.
 */
public class DeviceFramentPro extends Fragment implements ViewPager.OnPageChangeListener, CheckVersionCodeTask.onCheckVersionCodesuccessfulListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = DeviceFramentPro.class.getSimpleName();
    Unbinder unbinder;
    @BindView(R.id.rl_blehalftransparent)
    RelativeLayout mRlBlehalftransparent;
    @BindView(R.id.rl_devicecontent)
    RelativeLayout mRlDevicecontent;
    @BindView(R.id.rl_Device2Root)
    RelativeLayout mRlDevice2Root;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.rl_devicebottom)
    RelativeLayout mRlDevicebottom;
    @BindView(R.id.rl_devicetitle)
    RelativeLayout mRlDevicetitle;
    @BindView(R.id.vp_holder)
    ViewPager mVpHolder;
    @BindView(R.id.indicator_line)
    ViewPagerIndicator mIndicatorLine;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_devieceName)
    TextView mTvDevieceName;
    /**
     * Parallel lists: index i of mDeviceresID, mDeviceStrings and mFragments all describe the same
     * model, so they must be filled together and kept the same length.
     */
    private List<Integer> mDeviceresID;
    private List<Integer> mDeviceStrings;
    private List<Fragment> mFragments;
    private boolean isCheckVersion = false;
    @BindView(R.id.btn_enterCamera)
    Button mBtnEnterCamera;
    @BindView(R.id.iv_apk)
    ImageView mIvApk;
    @BindView(R.id.tv_use_tutorial)
    TextView mTvUseTutorial;
    private Context mContext;
    private ImageView mIvExit;
    private RadarScanView mRadarScanView;
    private ListView mBledevicesView;
    /**
     * This is the enter button inside the scan dialog, not the bound one on the page, even though
     * both use the id btn_enterCamera; only the dialog's button reaches onClick.
     */
    private Button mBtnEnterCamera1;
    private RelativeLayout mRlConnectBle;
    private RelativeLayout mRlConnectBLeFail;
    private ImageView mIvBLeConnecting;
    private TextView mTvReScan, mTvConnectDes;
    private BleDeviceDes2 mBleDeviceDes;
    /**
     * Backs the dialog's device list and is rebuilt from scratch on each DeviceFounded event.
     */
    private List<SearchResult> mBleSearchResults = new ArrayList<>();
    private BluetoothAdapter mDefaultAdapter;
    /**
     * Scan results from the event, keyed by Bluetooth name; only the entry for mCurrentBleName is
     * read.
     */
    private HashMap<String, List<SearchResult>> mBleFoundHashMap;
    private AlertDialog mAlertDialog;
    private PopupWindow mPopupWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frament_deviceframent2, container, false);
        // Views must be bound before initView touches them, and initData must fill the lists
        // before initView reads mFragments and mDeviceStrings.
        unbinder = ButterKnife.bind(this, rootView);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.i(TAG, "onAttach");
        this.mContext = context;
        // The version check runs only with a network connection and only on the "siruiservice"
        // channel; the other listed channels and the offline case just set isCheckVersion.
        if (FileUtls.isNet(context)) {
            //获取自定义标签中的属性值
            String channelName = FileUtls.getAppMetaData(context, "channel");
            if ("siruiservice".equals(channelName)) {
                CheckVersionCodeTask checkVersionCodeTask = new CheckVersionCodeTask(context, false);
                checkVersionCodeTask.setOnCheckVersionCodesuccessfulListener(this);
                String appVersionName = FileUtls.getAppVersionName(context);
                // The task receives the installed version name and reports back through the
                // listener set just above.
                checkVersionCodeTask.execute(appVersionName);
            } else if ("Google".equals(channelName)) {
                isCheckVersion = true;
            } else if ("yingyongbao".equals(channelName)) {
                isCheckVersion = true;
            }
        } else {
            //无网络情况下
            isCheckVersion = true;

        }

    }

    private void initView() {
        mVpHolder.setPageMargin(10);
        // With only two pages, a limit of 3 keeps both page fragments alive while swiping.
        mVpHolder.setOffscreenPageLimit(3);
        HolderViewpagerAdapater holderViewpagerAdapater = new HolderViewpagerAdapater(getChildFragmentManager(), mFragments);
        mVpHolder.setAdapter(holderViewpagerAdapater);
        mIndicatorLine.setViewPager(mVpHolder, mFragments.size());
        // Constants.DevicePosition picks both the first page and the name shown, so it must be a
        // valid index into mDeviceStrings (0 or 1 here).
        mVpHolder.setCurrentItem(Constants.DevicePosition);
        mVpHolder.addOnPageChangeListener(this);
        mVpHolder.setPageTransformer(false, new CustPagerTransformer(mContext));
        mTvDevieceName.setText(getActivity().getResources().getText(mDeviceStrings.get(Constants.DevicePosition)));
        // A long press skips the scan dialog: it records the model's Bluetooth name and opens the
        // camera screen without checking for a connection.
        mBtnEnterCamera.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int currentItem = mVpHolder.getCurrentItem();
                String usBleName = getResources().getString(mDeviceStrings.get(currentItem));
                setDeviceNameToBLe(usBleName);
                Intent intent = new Intent(mContext, SRCameraHomeActivity.class);
                mContext.startActivity(intent);
                return true;
            }
        });

    }

    private void initData() {
        mDeviceresID = new ArrayList<>();
        mDeviceStrings = new ArrayList<>();
        mFragments = new ArrayList<>();
        mDeviceresID.add(R.drawable.swiftm1);
        mDeviceresID.add(R.drawable.swiftp1);
        mDeviceStrings.add(R.string.tv_M1);
        mDeviceStrings.add(R.string.tv_P1);
        // One HolderFragment per drawable, given that drawable under the "drawableID" argument.
        for (int i = 0; i < mDeviceresID.size(); i++) {
            HolderFragment deviceFrament = new HolderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("drawableID", mDeviceresID.get(i));
            deviceFrament.setArguments(bundle);
            mFragments.add(deviceFrament);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusManger.registerEventBus(this);
        // The adapter is fetched on each resume; getBondDevices reads it when scan events arrive.
        mDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Each resume with location services off shows the prompt again.
        if (!PermissionsUtils.isLocationEnabled(getActivity())) {
            showDialog();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // While paused the fragment gets no scan or connection events, so the dialog is not
        // updated until onResume registers it again.
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onDestroyView() {
        LogUtils.i(TAG, "onDestroyView");
        super.onDestroyView();
        unbinder.unbind();
        // releaseResources uses only dialog and Bluetooth fields, not the bound views, so it still
        // works after unbind.
        releaseResources();
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps any page position onto a model; for example position 3 with two names
        // gives index 1, the P1 string.
        int deviceIndex = position % (mDeviceStrings.size());
        Integer nameResId = mDeviceStrings.get(deviceIndex);
        mTvDevieceName.setText(getActivity().getResources().getText(nameResId));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @OnClick({R.id.btn_enterCamera, R.id.iv_apk, R.id.tv_use_tutorial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_enterCamera:
                // An existing connection is dropped first so the new scan starts with nothing
                // connected.
                if (BleManger.getBleManger().isBleConnect_State()) {
                    BleManger.getBleManger().disconnectBle();
                }
                int currentItem = mVpHolder.getCurrentItem();
                // The name must be set before the dialog opens, because the scan results are
                // filtered by mCurrentBleName.
                setDeviceNameToBLe(getResources().getString(mDeviceStrings.get(currentItem)));
                showBlePopuWindow();
                break;
            case R.id.iv_apk:
                startActivity(new Intent(getActivity(), ApknformationActivty.class));
                break;
            case R.id.tv_use_tutorial:
                ToastUtils.showLongToast("进入使用教程");
                break;
        }
    }

    /**
     * Matches the shown name string against the model strings and stores the Bluetooth name both
     * in BleManger and through SPUtils; if nothing matches, the earlier name stays.
     */
    private void setDeviceNameToBLe(String usBleName) {
        if (getResources().getString(R.string.tv_devicessdesM2).equals(usBleName)) {
            BleManger.getBleManger().mCurrentBleName = "JalveRa Swift M2";
            SPUtils.setSpName("JalveRa Swift M2");
        } else if (getResources().getString(R.string.tv_P1).equals(usBleName)) {
            BleManger.getBleManger().mCurrentBleName = "JalveRa Swift P1";
            SPUtils.setSpName("JalveRa Swift P1");
        } else if (getResources().getString(R.string.tv_M1).equals(usBleName)) {
            BleManger.getBleManger().mCurrentBleName = "JalveRa Swift M1";
            SPUtils.setSpName("JalveRa Swift M1");
        }
    }

    private List<SearchResult> getBondDevices() {
        // Starts with an empty list over the adapter's bonded devices, filtered by the model
        // chosen last; mDefaultAdapter is set in onResume.
        return getBondDevices(new ArrayList<SearchResult>(), mDefaultAdapter.getBondedDevices().iterator(), BleManger.getBleManger().mCurrentBleName);
    }

    /**
     * Keeps only devices that are already paired and whose advertised name fits the selected
     * model. "JalveRa Swift M2" expects the same name, M1 expects "Swift M1 Plus" and P1 expects
     * "Swift P1 Plus". The connect status is fetched only for logging.
     */
    private List<SearchResult> getBondDevices(ArrayList<SearchResult> bondResults, Iterator<BluetoothDevice> iter, String mCurrentBleName) {
        while (iter.hasNext()) {
            BluetoothDevice device = iter.next();
            LogUtils.i(TAG, device.getName());
            if ("JalveRa Swift M2".equals(mCurrentBleName)) {
                if ("JalveRa Swift M2".equals(device.getName())) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        SearchResult searchResult = new SearchResult(device, 0, null);
                        int connectStatus = ClientManager.getClient().getConnectStatus(device.getAddress());
                        LogUtils.i(TAG, "connectStatus===" + connectStatus);
                        bondResults.add(searchResult);

                    }
                }
            } else if ("JalveRa Swift M1".equals(mCurrentBleName)) {
                if ("Swift M1 Plus".equals(device.getName())) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        SearchResult searchResult = new SearchResult(device, 0, null);
                        int connectStatus = ClientManager.getClient().getConnectStatus(device.getAddress());
                        LogUtils.i(TAG, "connectStatus===" + connectStatus);
                        bondResults.add(searchResult);
                    }
                }


            } else if ("JalveRa Swift P1".equals(mCurrentBleName)) {
                if ("Swift P1 Plus".equals(device.getName())) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        SearchResult searchResult = new SearchResult(device, 0, null);
                        int connectStatus = ClientManager.getClient().getConnectStatus(device.getAddress());
                        LogUtils.i(TAG, "connectStatus===" + connectStatus);
                        bondResults.add(searchResult);
                    }
                }
            }

        }
        return bondResults;
    }

    /**
     * Each call builds a new dialog, list adapter and set of dialog views, replacing the fields
     * from any earlier call.
     */
    private void showBlePopuWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_m2ble, null, false);
        builder.setView(contentView);
        mIvExit = contentView.findViewById(R.id.iv_exit);
        mRadarScanView = contentView.findViewById(R.id.radarScanBle);
        mBledevicesView = contentView.findViewById(R.id.lv_bleDevices);
        mBtnEnterCamera1 = contentView.findViewById(R.id.btn_enterCamera);
        mRlConnectBle = contentView.findViewById(R.id.rlconnectBle);
        mRlConnectBLeFail = contentView.findViewById(R.id.rlconnectBle_fail);
        mIvBLeConnecting = contentView.findViewById(R.id.iv_bleconnecting);
        mTvReScan = contentView.findViewById(R.id.tv_rescan);
        mTvConnectDes = contentView.findViewById(R.id.tv_connectdes);
        // The fragment handles the rescan, exit and enter clicks in onClick and list taps in
        // onItemClick.
        mTvReScan.setOnClickListener(this);
        mBleDeviceDes = new BleDeviceDes2(getActivity());
        mBledevicesView.setAdapter(mBleDeviceDes);
        mBledevicesView.setOnItemClickListener(this);
        mIvExit.setOnClickListener(this);
        mBtnEnterCamera1.setOnClickListener(this);

        mAlertDialog = builder.create();
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setBackground(mContext.getDrawable(R.drawable.bg_white_rounded_rectangle));
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // The dialog covers 80% of the screen width and 61.8% of its height; on a 1080x1920 screen
        // that is 864 by 1186 pixels after the int casts.
        lp.width = (int) (width * 0.8f);
        lp.height = (int) (height * 0.618f);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // Touching outside does not close the dialog, so the scan ends through the exit button or
        // the back key, which call releaseResources.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                releaseResources();
            }
        });
        // Showing the dialog before the scan starts means the isShowing check in the DeviceFounded
        // handler passes for the first results.
        mAlertDialog.show();
        mRadarScanView.start();
        BleManger.getBleManger().startScan();
    }

    /**
     * Sets the alpha of the host activity's whole window, from 0 transparent to 1 opaque.
     */
    private void bgAlpha(float v) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = v;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onNegativeButtonCilck() {

    }

    @Override
    public void CheckVersionFail() {

    }

    /**
     * Asks the user to turn on location services; the positive button opens the system location
     * settings with request code 0x377, and touching outside does not close the prompt.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Text_hint));
        builder.setMessage(getString(R.string.Text_openpositional_information));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0x377);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs on the main thread because every branch changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        switch (message.getFlag()) {
            // device connected
            case Constants.EventBusFlag.FLAG_CONNECTBLE:
                String bleName = (String) message.getMessage();
                // Connected: the status icon shows success, the dialog's enter button turns blue
                // and the hint text is hidden.
                mIvBLeConnecting.setImageResource(R.mipmap.connect_ok);
                mBtnEnterCamera1.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_blue_cornerrec));
                mTvConnectDes.setVisibility(View.GONE);
                break;
            // scan results
            case Constants.BLeFlag.DeviceFounded:
                // The list is cleared before the visibility check, so a hidden dialog still loses
                // its old results; when mAlertDialog is null the handler carries on and the UI
                // helpers check for null themselves.
                mBleSearchResults.clear();//清空集合重新搜索
                if (mAlertDialog != null) {
                    if (!mAlertDialog.isShowing()) return;
                }
                mBleFoundHashMap = (HashMap<String, List<SearchResult>>) message.getMessage();
                // Merges two sources: scan results for the chosen name first, then paired devices
                // not already in the list by equals. For example, scanned A and B plus paired B
                // and C give A, B, C when the two B entries are equal.
                List<SearchResult> devices = getBondDevices();
                List<SearchResult> results = mBleFoundHashMap.get(BleManger.getBleManger().mCurrentBleName);
                if (results != null) {
                    if (results.size() > 0)
                        mBleSearchResults.addAll(results);
                }
                if (devices != null) {
                    if (devices.size() > 0)
                        for (SearchResult result : devices) {
                            if (!mBleSearchResults.contains(result))
                                mBleSearchResults.add(result);
                        }
                }
                // An empty merge shows the failure view and anything else fills the list; a name
                // outside these three leaves the dialog as it is.
                if (BleManger.getBleManger().mCurrentBleName.equals("JalveRa Swift M2")) {
                    if (mBleSearchResults.size() == 0) {
                        showConnectedFailUI();
                    } else {
                        showBleFoundDevices(mBleSearchResults, "JalveRa Swift M2");
                    }
                } else if (BleManger.getBleManger().mCurrentBleName.equals("JalveRa Swift P1")) {
                    if (mBleSearchResults.size() == 0) {
                        showConnectedFailUI();
                    } else {
                        showBleFoundDevices(mBleSearchResults, "JalveRa Swift P1");
                    }
                } else if (BleManger.getBleManger().mCurrentBleName.equals("JalveRa Swift M1")) {
                    if (mBleSearchResults.size() == 0) {
                        showConnectedFailUI();
                    } else {
                        showBleFoundDevices(mBleSearchResults, "JalveRa Swift M1");
                    }
                }
                break;
            // scan finished
            case Constants.EventBusFlag.FLAG_STATUS_DISCONNECTED:
                // Failure is shown only once BleManger reports that scanning has stopped.
                if (BleManger.getBleManger().isIsbleScan() == false)
                    showConnectedFailUI();
                break;
        }
    }

    /**
     * Stops the radar, hides the radar and failure views, shows the list and hands the results and
     * model name to the adapter; nothing happens if the dialog views were never built.
     */
    private void showBleFoundDevices(List<SearchResult> searchResults, String deviceName) {
        if (mRadarScanView != null && mBledevicesView != null) {
            mRadarScanView.stop();
            mRlConnectBLeFail.setVisibility(View.GONE);
            mRadarScanView.setVisibility(View.GONE);
            mBledevicesView.setVisibility(View.VISIBLE);
            mBleDeviceDes.setSearchResults(searchResults, deviceName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With a device already connected, a tap only shows the connected toast and no second
        // connection starts.
        if (BleManger.getBleManger().isBleConnect_State()) {
            ToastUtils.showLongToast(R.string.BlueConnectSuccess);
            return;
        }
        LogUtils.i(TAG, "mBleSearchResults===" + "前后" + mBleSearchResults.size());
        // The scan is stopped before connecting so later DeviceFounded events do not rebuild the
        // list during the connection.
        BleManger.getBleManger().stopScan();//停止扫描
        LogUtils.i(TAG, "mBleSearchResults===" + mBleSearchResults.size());
        String mCurrentDeviceName = BleManger.getBleManger().mCurrentBleName;
        if (mBleSearchResults != null) {
            SearchResult searchResult = mBleDeviceDes.getItem(position);
            // For M1 and P1, "Plus" devices, the names getBondDevices accepts for those models, go
            // through the pairing path and other names connect directly; every M2 device goes
            // through the pairing path.
            if (mCurrentDeviceName.equals("JalveRa Swift M1") || mCurrentDeviceName.equals("JalveRa Swift P1")) {
                if ("Swift M1 Plus".equals(searchResult.getName()) || "Swift P1 Plus".equals(searchResult.getName())) {
                    //连接
                    connectBondDevice(searchResult);
                } else {
                    BleManger.getBleManger().connectDevice(searchResult);
                }
            } else if (mCurrentDeviceName.equals("JalveRa Swift M2")) {
                connectBondDevice(searchResult);
            }
            // The connecting view appears as soon as the request is made; the result arrives later
            // as a FLAG_CONNECTBLE event.
            showConnectingUI();
        }
    }

    /**
     * A bonded device is connected at once; an unbonded one gets a bond listener and a pairing
     * request. A device that is still pairing (BOND_BONDING) falls through both branches and
     * nothing is done.
     */
    private void connectBondDevice(SearchResult searchResult) {
        int bondstate = BleManger.getBleManger().getBondState(searchResult.device);
        LogUtils.i("connectBondDevice", "bondstate是否绑定==" + bondstate);
        if (bondstate == BluetoothDevice.BOND_BONDED) {
            BleManger.getBleManger().connectDevice(searchResult);
        } else if (bondstate == BluetoothDevice.BOND_NONE) {
            // The listener is registered before createBond so the bond state change that
            // createBond starts can reach it.
            BleManger.getBleManger().registerBluetoothBondListener(searchResult);
            if ((searchResult.device.createBond())) {
                LogUtils.i(TAG, "成功开启配配对");
            } else {
                LogUtils.i(TAG, "失败开启配配对");
            }
        }
    }

    private void showConnectingUI() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mBledevicesView.setVisibility(View.GONE);
            mRlConnectBle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the failure view, stopping the radar if it is still on screen; does nothing when
     * the dialog is missing or hidden.
     */
    private void showConnectedFailUI() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            if (mRadarScanView.isShown()) {
                mRadarScanView.setVisibility(View.GONE);
                mRadarScanView.stop();
            }
            mBledevicesView.setVisibility(View.GONE);
            mRlConnectBle.setVisibility(View.GONE);
            mRlConnectBLeFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from the rescan text in the failure view: hides the failure and list views and
     * restarts the radar and the scan.
     */
    private void showConnectedRescanUI() {
        if (mAlertDialog.isShowing()) {
            mRlConnectBLeFail.setVisibility(View.GONE);
            mBledevicesView.setVisibility(View.GONE);
            mRadarScanView.setVisibility(View.VISIBLE);
            mRadarScanView.start();
            BleManger.getBleManger().startScan();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                releaseResources();
                break;
            case R.id.btn_enterCamera:
                // The camera screen opens only while a device is connected and the chosen name is
                // one of the three models; otherwise the user is told to connect first.
                if (BleManger.getBleManger().isBleConnect_State()) {
                    if (BleManger.getBleManger().mCurrentBleName.equals("JalveRa Swift P1") || BleManger.getBleManger().mCurrentBleName.equals("JalveRa Swift M1")) {
                        Intent intent = new Intent(mContext, SRCameraHomeActivity.class);
                        getActivity().startActivity(intent);
                    } else if (BleManger.getBleManger().mCurrentBleName.equals("JalveRa Swift M2")) {
                        Intent intent = new Intent(mContext, SRCameraHomeActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    ToastUtils.showLongToast(R.string.Toast_ConnectBle);
                }
                break;
            case R.id.tv_rescan:
                showConnectedRescanUI();
                break;
        }
    }

    /**
     * Runs from the exit button, the back key and onDestroyView. The null checks let it run more
     * than once, and nulling the dialog lets the next showBlePopuWindow build a fresh one.
     */
    private void releaseResources() {
        LogUtils.i(TAG, "releaseResources释放资源");
        BleManger.getBleManger().stopScan();
        if (mRadarScanView != null)
            mRadarScanView.stop();
        if (BleManger.getBleManger().isBleConnect_State()) {
            BleManger.getBleManger().disconnectBle();
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

}
