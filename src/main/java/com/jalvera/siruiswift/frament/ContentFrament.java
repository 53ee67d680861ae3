/*
 * Runs the main camera screen. It hosts the filtered camera preview, starts photo and video
 * capture according to the modes held in Camerainfo, and turns frames from a connected Bluetooth
 * device into zoom, focus, shortcut, panorama and firmware-update steps. Input comes in on several
 * paths: EventBus messages reach onEvent and onBleEvent, DataChangeNotification calls reach
 * onDataChanged, and the two vertical bars report to onProgressChanged. Each path reads or changes
 * state shared with other screens in Camerainfo, BleManger and the static Constants fields before
 * it touches the views. The Handler field runs the delayed work: hiding the focus and zoom
 * widgets, saving a cropped image, and pacing the Bluetooth OTA packet loop. Views are bound in
 * onCreateView and unbound in onDestroyView, and onDestroy cancels the timers and view messages
 * that could fire after that.
 */
package com.jalvera.siruiswift.frament;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.edmodo.cropper.CropImageView;
import com.orhanobut.logger.Logger;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.filter.advanced.blur.MagicBlurFilter;
import com.ixnono.magicfilter.filter.base.MagicCameraInputFilter;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.helper.SavePictureTask;
import com.ixnono.magicfilter.utils.MagicParams;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.activity.PPhotoFilterActivity;
import com.jalvera.siruiswift.adapater.LkTimeMinadapater;
import com.jalvera.siruiswift.adapater.lkTimeDelayPicShow;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.bean.Camerainfo.CameraSettingField;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.bean.OtaPacketParser;
import com.jalvera.siruiswift.camera.CameraHelperSurface;
import com.jalvera.siruiswift.camera.CameraSufaceView;
import com.jalvera.siruiswift.dialog.Jelly;
import com.jalvera.siruiswift.dialog.NormalDialog;
import com.jalvera.siruiswift.dialog.OnBtnClickL;
import com.jalvera.siruiswift.dialog.UpDataBLEVersionPop;
import com.jalvera.siruiswift.dialog.UpDataFireAlertDialog;
import com.jalvera.siruiswift.m1.listener.TimeDelayIntervalScrollListener;
import com.jalvera.siruiswift.manger.BleManger;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.manger.LKSensorManger;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.notifition.OnDataChangeObserver;
import com.jalvera.siruiswift.task.CheckVersionTask;
import com.jalvera.siruiswift.task.DownLoadApkTask;
import com.jalvera.siruiswift.task.SaveNbbPhotoTask;
import com.jalvera.siruiswift.task.StitcherTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.CountDownTImerUtils;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.LoggerUtils;
import com.jalvera.siruiswift.utils.PermissionsUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.TimerHelper;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.AuxiliaryLineView;
import com.jalvera.siruiswift.view.CircletView;
import com.jalvera.siruiswift.view.DelayRatioPickerView;
import com.jalvera.siruiswift.view.DrawablePickerView;
import com.jalvera.siruiswift.view.NumberPicker;
import com.jalvera.siruiswift.view.ScrollPickerView;
import com.jalvera.siruiswift.view.SeekBarTextTop;
import com.jalvera.siruiswift.view.StringScrollPicker;
import com.jalvera.siruiswift.view.VerticalSeekBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides being the fragment, it is the listener for its own tools: photo save results arrive in
 * onSaved, bar moves in onProgressChanged, version checks in
 * onCheckVersionSuccessful/onCheckVersionFail, OTA read results in onResponse and stitch results
 * in onSticherPostExecute. Capture modes, connection state and the focus/zoom switch come from
 * Camerainfo, BleManger and static Constants fields that other screens also write, so a branch
 * here can depend on a value set elsewhere before the call.
 */
public class ContentFrament extends Fragment implements OnDataChangeObserver, SavePictureTask.OnPictureSaveListener, SeekBar.OnSeekBarChangeListener, CheckVersionTask.onCheckVersionListener, BleManger.BleReadCallBack, StitcherTask.SticheronPostExecuteListenter {
    private static final String TAG = ContentFrament.class.getSimpleName();
    /**
     * Preview surface through which capture, recording, zoom, focus, filter and tracking calls
     * pass; onCreateView stretches it to the full display size in pixels.
     */
    @BindView(R.id.CameraSufaceView)
    CameraSufaceView mCameraSufaceView;
    /**
     * Bar whose progress runs from 0 to mMaxProcessValues. In zoom mode onProgressChanged turns
     * its value into a zoom percent. In focus mode the roller steps only write a position readout
     * into it. ZOOM_GONE fades it out after idle time.
     */
    @BindView(R.id.vs_blur)
    VerticalSeekBar mVsBlur;
    Unbinder unbinder;
    /**
     * Tracking overlay laid over the preview. It is created by startFaceTracing or
     * startFeatureTracing, is also the preview's tracing listener, and is set back to null by the
     * stop calls.
     */
    private CameraHelperSurface cameraHelperSurface;
    @BindView(R.id.rl_contain)
    RelativeLayout rlContain;
    private FragmentActivity mActivity;
    /**
     * Panorama start countdown created in showdelayTimeTakePANOPictrue; onDestroy cancels it if it
     * is still running.
     */
    private CountDownTimer mCountDownTimerDelayPic;
    /**
     * Roller ramp timers: mZoomStart lowers the zoom and mZooomSmallStart raises it. Each zoom
     * step method cancels both before starting its own, so only one ramp moves the bar at a time.
     */
    private CountDownTimer mZoomStart;
    private CountDownTimer mZooomSmallStart;
    /**
     * Ramps that move the zoom during a moving-zoom recording; stopVideo cancels and clears them
     * together with the two pre-record countdowns.
     */
    private CountDownTimer mCountDownTimerZoomBigRecordStart;
    private CountDownTimer mCountDownTimerZoomSmallRecordStart;
    @BindView(R.id.tv_timedelay)
    TextView mTvTimedelay;
    @BindView(R.id.tv_timedes)
    TextView mTvTimedes;
    @BindView(R.id.number_time_min_picker)
    NumberPicker mNumberTimeMinPicker;
    @BindView(R.id.number_time_sec_picker)
    NumberPicker mNumberTimeSecPicker;
    @BindView(R.id.lv_time_min)
    ListView mLvTimeMin;
    @BindView(R.id.lv_time_sec)
    ListView mLvTimeSec;
    @BindView(R.id.btn_change_time_interval_OK)
    Button mBtnChangeTimeIntervalOK;
    @BindView(R.id.btn_change_time_interval_destroy)
    Button mBtnChangeTimeIntervalDestroy;
    @BindView(R.id.lk_ts_timedwlay_layout)
    LinearLayout mLkTsTimedwlayLayout;
    @BindView(R.id.btn_start_locusTimelapse)
    Button mBtnStartLocusTimelapse;
    @BindView(R.id.lv_pic_show)
    ListView mLvPicShow;
    @BindView(R.id.sbt_time_interval)
    SeekBarTextTop mSbtTimeInterval;
    @BindView(R.id.sbt_Holder_speed)
    SeekBarTextTop mSbtHolderSpeed;
    @BindView(R.id.btn_setting_timedelay_destroy)
    Button mBtnSettingTimedelayDestroy;
    @BindView(R.id.rl_change_time_interval)
    RelativeLayout mRlChangeTimeInterval;
    @BindView(R.id.btn_change_timedelay_interval_destroy)
    Button mBtnChangeTimedelayIntervalDestroy;
    @BindView(R.id.rl_change_timedelay_interval)
    RelativeLayout mRlChangeTimedelayInterval;
    @BindView(R.id.delayRatio_timelapse)
    DelayRatioPickerView mDelayRatioPickerViewTimelapse;
    @BindView(R.id.rl_zoomSetting)
    RelativeLayout mRlZoomSetting;
    /**
     * The minute and second list adapters and the track-delay thumbnail adapter are created anew
     * by initTimeLapseLayout on each onResume.
     */
    private LkTimeMinadapater mLkTimeMinadapater;
    private LkTimeMinadapater mLkTimeMinadapaterSec;
    private lkTimeDelayPicShow mLkTimeDelayPicShow;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.vs_brightness)
    VerticalSeekBar vsBrightness;
    @BindView(R.id.iv_focus)
    ImageView ivFocus;
    @BindView(R.id.rl_focus_mode)
    RelativeLayout rlFocusMode;
    @BindView(R.id.tv_countDowntime)
    TextView mTvCountDowntime;
    @BindView(R.id.btn_stop_pitch_axis)
    Button mBtnStopPitchAxis;
    @BindView(R.id.btn_stop_Horizontal_roller)
    Button mBtnStopHorizontalRoller;
    @BindView(R.id.auxiliary_line)
    AuxiliaryLineView mAuxiliaryLine;
    @BindView(R.id.tv_recordtime)
    TextView tvRecordtime;
    /**
     * Shortcut picker popup. While it is showing, roller frames move its selection instead of
     * zooming or focusing, and Rollercommandprohibited lets those frames through.
     */
    private PopupWindow mShortKeyPopupWindow;
    /**
     * Fifteen shortcut descriptions built in onAttach. The picker pairs them by index with the
     * icons in mShortCutKeyPicList, and the chosen index is what goes to the device and to the
     * dispatch switch in onBleEvent, so all three arrays must keep the same order.
     */
    String[] shortCutKeyDes;
    private CountDownTimer mCountDownTimerZoomBig;
    private CountDownTimer mCountDownTimerZoomSmall;
    @BindView(R.id.zoommode)
    StringScrollPicker mZoommode;
    private UpDataFireAlertDialog mUpDataFireAlertDialog;
    private UpDataBLEVersionPop mUpDataBLEVersionPop;
    private CheckVersionTask mCheckVersionTask;
    @BindView(R.id.circleViewPano)
    CircletView mCircleViewPano;
    /**
     * Chunks for the main firmware update. send35UpFirdata reads bytes 0 to 15 of a chunk and
     * send36UpFirdata reads bytes 16 to 31, so each chunk needs at least 32 bytes.
     */
    private List<byte[]> mFirmwareData;
    /**
     * Packet source for the Bluetooth OTA update. It is created for each FLAG_BLEUPDATA event from
     * the device's init bytes, then read by the BLEUPDATANOR handler step and by onResponse.
     */
    private OtaPacketParser mOtaPacketParser;
    private DrawablePickerView mDrawablePickerView;
    private List<String> mStringList;
    /**
     * The zoom bar's fade animator; showAlphaAnimator checks it so a running fade is not
     * restarted.
     */
    private ObjectAnimator mZoomAlpha;
    /**
     * animatorSet and alpha are the focus ring's scale pulse and fade. They are kept in fields so
     * the next tap can cancel a run that is still going.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator alpha;
    /**
     * Crop view read by handler message 100. That case removes the view from rlContain on the
     * success path, on a null crop and when the crop throws.
     */
    private CropImageView mCropImageView;

    private Bundle mBundle;
    /**
     * Index of the track-delay point captured last. FLAY_TIMEDELAY_TAKEPIC sets it, and the
     * interval OK and cancel buttons use it to retime or remove that point.
     */
    private int mLocusLapsePosition = 0;
    /**
     * Requested all at once in onAttach with request code REQUSTPERMISSIONS_SCUESS.
     * onRequestPermissionsResult counts the request as granted only when every entry was granted.
     */
    public String[] mPermission = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    /**
     * Gap in milliseconds between OTA packets in the handler loop, so at most one packet goes out
     * per 20 ms, not counting the read pauses.
     */
    private int delaytime = 20;
    private Integer mCheckID;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. Its cases are posted
     * with delays, and callers use removeMessages before re-posting so that only the latest
     * timeout of each kind is pending.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted 900 ms after a focus tap, so the brightness bar appears only after the
                // focus ring has pulsed.
                case Constants.HandlerMessageFlag.BRIGHT_VISIABLE:
                    vsBrightness.setVisibility(View.VISIBLE);
                    break;
                // Posted 3000 ms after the last focus tap or brightness change. The null checks
                // cover a message delivered after the views were unbound.
                case Constants.HandlerMessageFlag.FOCUS_GONE:
                    if(vsBrightness!=null && rlFocusMode!=null){
                        vsBrightness.setVisibility(View.INVISIBLE);
                        rlFocusMode.setVisibility(View.GONE);
                    }
                    break;
                // Writes the cropped bitmap as a JPEG at quality 100 to a new photo path and hands
                // the path to FileUtls.sendFileToMeiuPic. A missing card or a null path gets its
                // own toast, and other failures show the panorama error toast.
                case 100:
                    try {
                        Bitmap jCropImage = mCropImageView.getCroppedImage();
                        if (jCropImage != null) {
                            // The crop view is taken off the screen before the write begins, so it
                            // is gone whether or not the save then succeeds.
                            rlContain.removeView(mCropImageView);
                            LogUtils.i("onSticherPostExecute", "");
                            File photoFilePath = FileUtls.getPhotoFilePathToSD();
                            BufferedOutputStream outputStream = null;
                            boolean written = false;
                            try {
                                // Writing needs mounted external storage and a non-null path. The
                                // early returns still pass through the finally block, which
                                // recycles the bitmap even though nothing was written.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    if (photoFilePath != null) {
                                        outputStream = new BufferedOutputStream(new FileOutputStream(photoFilePath));
                                        written = jCropImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    } else {
                                        ToastUtils.showShortToast(R.string.save_pano_pic);
                                        return;
                                    }
                                } else {
                                    ToastUtils.showShortToast(R.string.no_memory_card);
                                    return;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                ToastUtils.showShortToast(R.string.panorama_ps1);
                                return;
                            } finally {
                                try {
                                    if (outputStream != null) {
                                        outputStream.flush();
                                        outputStream.close();
                                    }
                                    // After this the bitmap cannot be drawn or compressed again,
                                    // so all uses of jCropImage must come before this point.
                                    jCropImage.recycle();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    written = false;
                                }
                            }
                            if (written) {
                                FileUtls.sendFileToMeiuPic(photoFilePath.toString());
                            } else {
                                ToastUtils.showShortToast(R.string.panorama_ps1);
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.panorama_ps1);
                            rlContain.removeView(mCropImageView);
                            LogUtils.i("onSticherPostExecute", "");
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortToast(R.string.panorama_ps1);
                        rlContain.removeView(mCropImageView);
                    }
                    break;
                // Fades the zoom bar from opaque to clear over one second. onProgressChanged posts
                // this 4000 ms after the bar's last change.
                case Constants.HandlerMessageFlag.ZOOM_GONE:
                    showAlphaAnimator(mVsBlur, 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);
                    break;
                case TimerHelper.MSG_RECORD_TIME:
                    //显示录像时间
                    String recordtime = (String) msg.obj;
                    // The record timer can post after the view is unbound, so a null view is
                    // skipped.
                    if (tvRecordtime != null) {
                        tvRecordtime.setText(recordtime);
                    }
                    break;
                // One OTA step. It sends the next packet and re-posts itself every delaytime ms.
                // Every fifth packet it pauses for a read instead, and onResponse restarts the
                // loop when the read returns code 0.
                case Constants.HandlerMessageFlag.BLEUPDATANOR:
                    if (mOtaPacketParser != null) {
                        final int curIndex = mOtaPacketParser.getCurIndex();
                        // When curIndex is 4, 9, 14 and so on, (curIndex + 1) % 5 is 0, so a read
                        // is posted instead of a packet. A negative index skips this check and a
                        // packet is sent.
                        if (curIndex > -1) {
                            if ((curIndex + 1) % 5 == 0) {
                                LogUtils.i(TAG, "curIndex==" + curIndex);
                                //每发送5个包获取一次
                                handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.BLEUPDATAREAD, delaytime);
                                return;
                            }
                        }
                        // The last packet is sent at once, but the end command built here goes out
                        // only 200 ms later through a BLEUPDATA_ISLAST message that carries it in
                        // obj.
                        byte[] data = mOtaPacketParser.getNextPacket();
                        if (mOtaPacketParser.isLast()) //表示是否发送完毕数据
                        {
                            byte[] endUpdataBLODATA = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x42, 0x00}, 5);
                            BleManger.getBleManger().sendToOtaBle(data);
                            //此刻不能立即发送停止设备更新命令
                            Message message1 = Message.obtain();
                            message1.what = Constants.HandlerMessageFlag.BLEUPDATA_ISLAST;
                            message1.obj = endUpdataBLODATA;
                            handler.sendMessageDelayed(message1, 200);
                        } else {
                            // The popup's bar gets the parser's progress before each packet.
                            // mUpDataBLEVersionPop is set at this point, because FLAG_BLEUPDATA
                            // only starts the loop when the popup exists.
                            final int progress = mOtaPacketParser.getProgress();
                            //发送数据更新进度
                            mUpDataBLEVersionPop.mSbtFirwareUpdata.setProgress(progress);
                            BleManger.getBleManger().sendToOtaBle(data);
                            handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.BLEUPDATANOR, delaytime);
                        }
                    }
                    break;
                case Constants.HandlerMessageFlag.BLEUPDATAREAD:
                    // The read result comes back through this fragment's onResponse, which decides
                    // whether the packet loop goes on.
                    BleManger.getBleManger().readFromOtaBle(ContentFrament.this);
                    break;
                case Constants.HandlerMessageFlag.BLEUPDATA_ISLAST:
                    // Sends the deferred end command, fills the progress bar to 100, closes the
                    // popup and shows the success toast.
                    byte[] bledata = (byte[]) msg.obj;
                    BleManger.getBleManger().sendToOtaBle(bledata);
                    Logger.t("bledata").d(bledata);
                    mUpDataBLEVersionPop.mSbtFirwareUpdata.setProgress(100);
                    if (mUpDataBLEVersionPop != null) {
                        mUpDataBLEVersionPop.dismiss();
                    }
                    ToastUtils.showShortToast(R.string.Toast_bleupdatasuccessful);
                    break;
            }
        }
    };
    /**
     * At most one of the two tracking flags is true: each start method clears the other flag
     * before it sets its own, and sendStopTrakingEventMessge checks them in the same order.
     */
    public boolean isFaceStartTracking = false;
    public boolean isFeatureTracking = false;
    private float motionEventDownX;
    private float motionEventDownY;
    /**
     * Zoom position in bar units. The ramp timers change it and copy it into mVsBlur, and it is
     * the bar's listener that applies the zoom to the camera.
     */
    public float mCurrentZoom;
    /**
     * Range of mVsBlur. onProgressChanged maps progress p to a zoom percent of p × 0.2 / 30, so
     * 4500 gives 30 and 8999 gives about 59.99. The end values 0 and 9000 are never applied.
     */
    private int mMaxProcessValues = 9000;
    private int mFocusDIFValues = 50;
    /**
     * Units per ramp tick: 50 every 25 ms in the roller ramps, and 50 every 15 ms while a
     * moving-zoom recording runs.
     */
    private int mZoomDIFValues = 50;
    public boolean isfirUpdataNow = false;
    private int mSize;
    /**
     * Index of the firmware chunk being sent. It rises only on the second-half reply, and the
     * update is finished once it reaches mSize.
     */
    private int McurrentFirwarDataindex = 0;
    /**
     * Makes sure only the first start reply resets to chunk 0; the completion reply sets it back
     * to true for a later update.
     */
    private boolean isStartUpDataFirware = true;
    /**
     * The two flags alternate so a reply sends only the half that is due. After a first half,
     * isSend36UOdata allows the second-half send. After the second half, isSend35UOdata allows the
     * next chunk's first half.
     */
    private boolean isSend36UOdata = false;
    private boolean isSend35UOdata = false;
    /**
     * Display size in pixels captured in onCreateView. The focus tap uses it for the right-hand
     * band where no ring is drawn and for the bottom-edge test.
     */
    private Point deviceSize;
    /**
     * Picker index moved by the roller while the popup is open. The zoom step methods clamp it to
     * 0..14, and it is stored under the "shortcuts" key.
     */
    int mSelectShortCutKeyIndex = 0;
    private CountDownTImerUtils mCountDownTImerUtils=null;
    /**
     * Short labels handed to sendShortCutKeyOrder together with the chosen index. Several entries
     * are empty strings, and the array is indexed like the other two shortcut arrays.
     */
    private String[] mStrings;
    /**
     * Icons for the fifteen shortcuts, decoded into mShortCutKeyPicList in onCreateView. Position
     * i here, in shortCutKeyDes and in mStrings describes the same shortcut.
     */
    Integer[] shortCutKeyPicint = {R.drawable.phone_camera_switch, R.mipmap.shut_key_video, R.drawable.single_flash_auto, R.drawable.pic_beauty_no, R.drawable.cam_filter, R.mipmap.pic_featruetracking_no, R.mipmap.lp_pano_90_off, R.mipmap.lp_pano_180_off, R.mipmap.lp_pano_360_off, R.mipmap.lp_pano_3x3nor, R.mipmap.pano_nbb_line_nor, R.mipmap.pano_nbb_night_nor, R.mipmap.lp_mode_video_zoom_nor, R.mipmap.lp_mode_video_timelapse_off, R.mipmap.video_motion_timelapse_nor};
    private List<Bitmap> mShortCutKeyPicList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Only the camera-setting key is observed from here; the filter and beauty keys are added
        // in onResume.
        DataChangeNotification.getInstance().addObserver(MessageKey.KEY_CAMERA_SETTING_CHANGE, this);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // The preview is sized to the full display before any capture, and deviceSize keeps the
        // same width and height for placing the focus ring.
        deviceSize = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCameraSufaceView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        mCameraSufaceView.setLayoutParams(layoutParams);
        // Both bars report to this fragment's onProgressChanged, which tells them apart by view
        // id.
        mVsBlur.setOnSeekBarChangeListener(this);
        EventBusManger.registerEventBus(this);
        vsBrightness.setOnSeekBarChangeListener(this);

        mStrings = new String[]{"","","Flash","Facial","Filter","X - Track","","","","Wide Shot","Sudoku 1","Sudoku 2","Hitchcock","Timelapse",""};

        // Cleared first because the view can be created again for the same fragment instance,
        // which would otherwise append a second set of fifteen icons.
        if (mShortCutKeyPicList != null) {
            mShortCutKeyPicList.clear();
        }
        for (int i = 0; i < shortCutKeyPicint.length; i++) {
            // mActivity is set in onAttach, which runs before onCreateView, so the host's
            // resources are available here.
            Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(),shortCutKeyPicint[i]);
            mShortCutKeyPicList.add(icon);
        }

        // The bar starts invisible at alpha 0. Focus or zoom steps set alpha to 1, and ZOOM_GONE
        // fades it out again.
        mVsBlur.setMax(mMaxProcessValues);
        mVsBlur.setAlpha(0.0f);
        // Restores the guide type saved in Camerainfo; showAuxiliaryLine acts on values 0 to 4.
        showAuxiliaryLine(Camerainfo.getmCamerainfo().mAuxiliary_line_position);
        LogUtils.i(TAG, "oncreateView");
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.zoomsmall));
        data.add(getString(R.string.Zoombig));
        mZoommode.setData(data);
        mZoommode.setSelectedPosition(0);
        // Position 0 sets isZoomBIG and parks the zoom at 8999, so the recording ramp in takeVideo
        // runs downward. Position 1 parks it at 1 for an upward ramp.
        mZoommode.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                LogUtils.i(TAG, position + "");
                if (position == 0) {
                    Constants.isZoomBIG = true;
                    mCurrentZoom = mMaxProcessValues - 1;
                    mVsBlur.setProgress((int) mCurrentZoom);
                } else {
                    Constants.isZoomBIG = false;
                    mCurrentZoom = 1;
                    mVsBlur.setProgress(1);
                }
            }
        });
        return view;
    }
    /**
     * Blocks a second capture in the delay and NBB root modes until onSaved clears it; other root
     * modes never check it.
     */
    private boolean istakePhotoNow = false;//相机是否在拍照,true为正在拍照,false为可以拍照

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LogUtils.i(TAG, "onAttach");
        // Runs before onCreateView. The host activity is taken here, and all permissions are
        // requested before the camera view is built.
        mActivity = getActivity();
        if (mActivity != null) {
                PermissionsUtils.requstPermissions(mActivity, mPermission, REQUSTPERMISSIONS_SCUESS);
        }
        // The resource numbers skip 6 and 14 and place 17 tenth. It is the order in this array,
        // not the resource numbers, that gives each description its index.
        shortCutKeyDes =new String[]{
                mActivity.getString(R.string.shortCutkeyDes1),
                mActivity.getString(R.string.shortCutkeyDes2),
                mActivity.getString(R.string.shortCutkeyDes3),
                mActivity.getString(R.string.shortCutkeyDes4),
                mActivity.getString(R.string.shortCutkeyDes5),
                mActivity.getString(R.string.shortCutkeyDes7),
                mActivity.getString(R.string.shortCutkeyDes8),
                mActivity.getString(R.string.shortCutkeyDes9),
                mActivity.getString(R.string.shortCutkeyDes10),
                mActivity.getString(R.string.shortCutkeyDes17),
                mActivity.getString(R.string.shortCutkeyDes11),
                mActivity.getString(R.string.shortCutkeyDes12),
                mActivity.getString(R.string.shortCutkeyDes13),
                mActivity.getString(R.string.shortCutkeyDes15),
                mActivity.getString(R.string.shortCutkeyDes16),
        };

    }

    /**
     * Starts a capture for the current photo mode. Delay modes count down first. Panorama modes
     * either start the device's panorama run or save a frame into a running one. NBB modes save
     * through SaveNbbPhotoTask, or through the preview's listener in the MoonDog branch.
     */
    public void takePhoto() {
        // Only the delay and NBB root modes use the capture lock: while a save is pending, further
        // calls return without doing anything.
        if (Camerainfo.getmCamerainfo().mCurrentPhotorootMode == CameraSettingField.PHOTO_MODE_DELAYS || Camerainfo.getmCamerainfo().mCurrentPhotorootMode == CameraSettingField.PHOTO_MODE_NBB) {
            if (istakePhotoNow) {
                return;
            } else {
                istakePhotoNow = true;//标示相机开始拍
            }
        }
        switch (Camerainfo.getmCamerainfo().mCurrentPhotoMode) {
            // Each delay mode maps to a number of seconds: NORMAL is 0, then 1 to 5, and 10.
            case CameraSettingField.PHOTO_MODE_NORMAL:
                takeDelayPhoto(0);
                break;
            case CameraSettingField.PHOTO_MODE_DELAY1S:
                takeDelayPhoto(1);
                break;
            case CameraSettingField.PHOTO_MODE_DELAY2S:
                takeDelayPhoto(2);
                break;
            case CameraSettingField.PHOTO_MODE_DELAY3S:
                takeDelayPhoto(3);
                break;
            case CameraSettingField.PHOTO_MODE_DELAY4S:
                takeDelayPhoto(4);
                break;
            case CameraSettingField.PHOTO_MODE_DELAY5S:
                takeDelayPhoto(5);
                break;
            case CameraSettingField.PHOTO_MODE_DELAY10S:
                takeDelayPhoto(10);
                break;
            case CameraSettingField.PHOTO_MODE_PANORAMIC90:
                // With no panorama run on the device, a 3.1 s countdown starts one. Once
                // BleManger.mIsPanoMode is set, each call saves a frame with a null task instead.
                if (!BleManger.getBleManger().mIsPanoMode) {
                    showdelayTimeTakePANOPictrue(3100);
                } else {
                    mCameraSufaceView.savePicture(null);
                }
                break;
            case CameraSettingField.PHOTO_MODE_PANORAMIC180:
                if (!BleManger.getBleManger().mIsPanoMode) {
                    showdelayTimeTakePANOPictrue(3100);
                } else {
                    mCameraSufaceView.savePicture(null);
                }
                break;
            case CameraSettingField.PHOTO_MODE_PANORAMIC360:
                if (!BleManger.getBleManger().mIsPanoMode) {
                    showdelayTimeTakePANOPictrue(3100);
                } else {
                    mCameraSufaceView.savePicture(null);
                }
                break;
            case CameraSettingField.PHOTO_MODE_PANORAMIC3X3:
                if (!BleManger.getBleManger().mIsPanoMode) {
                    showdelayTimeTakePANOPictrue(3100);
                } else {
                    mCameraSufaceView.savePicture(null);
                }
                break;
            case CameraSettingField.PHOTO_MODE_NBB_NINE:
                // The MoonDog branch gives the preview this fragment as save listener together
                // with the target file. Otherwise SaveNbbPhotoTask saves the frame and reports
                // back to this fragment.
                if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog") {
                    mCameraSufaceView.setOnPictureSaveListener(ContentFrament.this, FileUtls.getPhotoFilePathToSD());
                } else {
                    mCameraSufaceView.savePicture(new SaveNbbPhotoTask(FileUtls.getPhotoFilePathToSD(), ContentFrament.this));
                }
                break;
            case CameraSettingField.PHOTO_MODE_NBB_WELL:
                if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog") {
                    mCameraSufaceView.setOnPictureSaveListener(ContentFrament.this, FileUtls.getPhotoFilePathToSD());
                } else {
                    mCameraSufaceView.savePicture(new SaveNbbPhotoTask(FileUtls.getPhotoFilePathToSD(), ContentFrament.this));
                }
                break;
        }
    }

    /**
     * Stops any tracking, requires a connected device, then counts down delayMills with one-second
     * ticks before sending the panorama start. With 3100 ms the ticks show about 3, 2 and 1 (3100
     * / 1000, 2100 / 1000, 1100 / 1000 in integer division). onFinish sends 90, 180 or 360 for
     * those modes and 0 for 3x3.
     */
    private void showdelayTimeTakePANOPictrue(int delayMills) {
        if (isTracing()) {
            stopFeatureTracing();
            stopFaceTracing();
        }
        // Without a connection no countdown starts and nothing is captured, although tracking was
        // already stopped above.
        if (!BleManger.getBleManger().isBleConnect_State()) {
            return;
        }
        mTvCountDowntime.setVisibility(View.VISIBLE);
        mCountDownTimerDelayPic = new CountDownTimer(delayMills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountDowntime.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                mCircleViewPano.setVisibility(View.VISIBLE);
                mTvCountDowntime.setVisibility(View.INVISIBLE);
                if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC90) {
                    BleManger.getBleManger().sendEnterPanoModeBLeData(90);
                    mCircleViewPano.setCentterText("");
                } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC180) {
                    BleManger.getBleManger().sendEnterPanoModeBLeData(180);
                    mCircleViewPano.setCentterText("");
                } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC360) {
                    mCircleViewPano.setCentterText("");
                    BleManger.getBleManger().sendEnterPanoModeBLeData(360);
                } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC3X3) {
                    mCircleViewPano.setCentterText("");
                    BleManger.getBleManger().sendEnterPanoModeBLeData(0);
                }
                if (mCountDownTimerDelayPic != null) {
                    mCountDownTimerDelayPic.cancel();
                    mCountDownTimerDelayPic = null;
                }
            }
        };
        mCountDownTimerDelayPic.start();
    }

    /**
     * With 0 seconds the picture is saved at once. Otherwise CountDownTImerUtils runs for second ×
     * 1000 + 500 ms in 1000 ms steps and saves when it finishes; 3 seconds, for example, gives
     * 3500 ms. The path is taken before the countdown, and a null path means nothing is saved and
     * onSaved never runs.
     */
    private void takeDelayPhoto(int second) {
        final File photoFilePathToSD = FileUtls.getPhotoFilePathToSD();
         if (second == 0) {
            if (photoFilePathToSD != null) {
                if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog") {
                    mCameraSufaceView.setOnPictureSaveListener(ContentFrament.this, photoFilePathToSD);
                } else {
                    mCameraSufaceView.savePicture(new SavePictureTask(photoFilePathToSD, this));
                }
            }
        } else {
            mCountDownTImerUtils = new CountDownTImerUtils(mTvCountDowntime, mCameraSufaceView, second * 1000 + 500,1000) {
                @Override
                public void onCounDownTimeFinsh() {
                    LogUtils.i("", String.valueOf(photoFilePathToSD));
                    if (photoFilePathToSD != null) {
                        if (Camerainfo.CameraSettingField.mCurrentPreMode == "MoonDog") {
                            mCameraSufaceView.setOnPictureSaveListener(ContentFrament.this, photoFilePathToSD);
                        } else {
                            mCameraSufaceView.savePicture(new SavePictureTask(photoFilePathToSD, ContentFrament.this));
                        }
                    }
                }
            };
            mCountDownTImerUtils.start();
        }
    }

    /**
     * Request code sent with the permission request in onAttach and matched in
     * onRequestPermissionsResult.
     */
    public final int REQUSTPERMISSIONS_SCUESS = 1;

    /**
     * Set back to false when the device reports that a panorama run has ended.
     */
    public boolean isStartPanorama = false;

    /**
     * Starts recording for the current video mode after closing the setting panels. Track delay
     * records at once after clearing old thumbnails. Moving zoom waits 3 s, then records while a 3
     * s ramp moves the zoom. Every other mode records at once.
     */
    public void takeVideo(boolean isStart) {
        // Show or hide related widgets
        tvRecordtime.setText("");
        tvRecordtime.setVisibility(View.VISIBLE);
        if (mLkTsTimedwlayLayout.isShown()) {
            mLkTsTimedwlayLayout.setVisibility(View.GONE);
        }
        if (mRlChangeTimedelayInterval.isShown()) {
            mRlChangeTimedelayInterval.setVisibility(View.GONE);
        }
        if (mRlZoomSetting.isShown()) {
            mRlZoomSetting.setVisibility(View.GONE);
        }

        // Both time-lapse modes stop tracking first. Only track delay returns early; time delay
        // falls through to the plain start at the end.
        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TIMEDELAY || Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
            sendStopTrakingEventMessge();

            if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
                mLkTimeDelayPicShow.cleanBitmaps();
                // Start recording
                mCameraSufaceView.startRecord();
                // The record timer's MSG_RECORD_TIME messages are what the handler writes into
                // tvRecordtime.
                TimerHelper.getInstace().scheduleAtFixedRate(handler, 0, 1000);
                return;
            }
        }

        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_MOVINGZOOM) {
            mVsBlur.setAlpha(1.0f);
            mTvCountDowntime.setVisibility(View.VISIBLE);
            // When isZoomBIG is set (picker position 0), the zoom starts at 8999 and ramps down;
            // otherwise it starts at 1 and ramps up. 3000 ms at 15 ms a tick is about 200 ticks,
            // and 200 × 50 = 10000 units, enough to cross the whole 9000 range.
            if (Constants.isZoomBIG) {
                mCountDownTimerZoomSmall = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTvCountDowntime.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        mTvCountDowntime.setVisibility(View.GONE);
                        // Start recording
                        mCameraSufaceView.startRecord();
                        TimerHelper.getInstace().scheduleAtFixedRate(handler, 0, 1000);
                        mCountDownTimerZoomSmallRecordStart = new CountDownTimer(3000, 15) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mCurrentZoom -= mZoomDIFValues;
                                // The downward ramp stops at 0, and the listener does not apply
                                // that end value, so the camera keeps the last value it applied.
                                if (mCurrentZoom < 0) {
                                    mCurrentZoom = 0;
                                }
                                mVsBlur.setProgress((int) mCurrentZoom);
                            }

                            @Override
                            public void onFinish() {
                                // The end of the ramp is announced on the bus; this timer does not
                                // stop the recording itself.
                                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_MOVINGZOOM, 0);
                            }
                        };
                        mCountDownTimerZoomSmallRecordStart.start();
                    }
                };
                mCountDownTimerZoomSmall.start();
            } else {
                mCountDownTimerZoomBig = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTvCountDowntime.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        mTvCountDowntime.setVisibility(View.GONE);
                        // Start recording
                        mCameraSufaceView.startRecord();
                        TimerHelper.getInstace().scheduleAtFixedRate(handler, 0, 1000);
                        mCountDownTimerZoomBigRecordStart = new CountDownTimer(3000, 15) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mCurrentZoom += mZoomDIFValues;
                                // No cap is applied here; SeekBar.setProgress clamps to the bar's
                                // max of 9000, and the listener does not apply that end value.
                                mVsBlur.setProgress((int) mCurrentZoom);
                            }

                            @Override
                            public void onFinish() {
                                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_MOVINGZOOM, 0);

                            }
                        };
                        mCountDownTimerZoomBigRecordStart.start();
                    }
                };
                mCountDownTimerZoomBig.start();
            }
        } else {
            mCameraSufaceView.startRecord();
            TimerHelper.getInstace().scheduleAtFixedRate(handler, 0, 1000);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (mCountDownTImerUtils!=null){
            mCountDownTImerUtils.cancel();
            mCountDownTImerUtils = null;
        }
        // The panorama and zoom countdowns and the focus/exposure/zoom messages touch views that are unbound by now.
        for (CountDownTimer timer : new CountDownTimer[]{mCountDownTimerDelayPic, mZoomStart, mZooomSmallStart, mCountDownTimerZoomBig,
                mCountDownTimerZoomSmall, mCountDownTimerZoomBigRecordStart, mCountDownTimerZoomSmallRecordStart}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        // Only the view-hiding messages are removed here; OTA and record-time messages stay
        // queued.
        handler.removeMessages(Constants.HandlerMessageFlag.BRIGHT_VISIABLE);
        handler.removeMessages(Constants.HandlerMessageFlag.FOCUS_GONE);
        handler.removeMessages(Constants.HandlerMessageFlag.ZOOM_GONE);
        DataChangeNotification.getInstance().removeObserver(this);
        CameraEngine.releaseCamera();
        super.onDestroy();
    }

    /**
     * Cancels any moving-zoom countdown or ramp, stops the record timer and the recording, then
     * parks the zoom at the picker's start end. That way the next moving-zoom run starts from the
     * same place: 8999 for position 0 and 1 for position 1.
     */
    public void stopVideo() {
        if (mCountDownTimerZoomBig != null) {
            mCountDownTimerZoomBig.cancel();
            mTvCountDowntime.setVisibility(View.GONE);
            mCountDownTimerZoomBig = null;
        }
        if (mCountDownTimerZoomSmall != null) {
            mTvCountDowntime.setVisibility(View.GONE);
            mCountDownTimerZoomSmall.cancel();
            mCountDownTimerZoomSmall = null;
        }
        if (mCountDownTimerZoomSmallRecordStart != null) {
            mTvCountDowntime.setVisibility(View.GONE);
            mCountDownTimerZoomSmallRecordStart.cancel();
            mCountDownTimerZoomSmallRecordStart = null;
        }
        if (mCountDownTimerZoomBigRecordStart != null) {
            mTvCountDowntime.setVisibility(View.GONE);
            mCountDownTimerZoomBigRecordStart.cancel();
            mCountDownTimerZoomBigRecordStart = null;
        }
        TimerHelper.getInstace().cancel();
        tvRecordtime.setText("");
        tvRecordtime.setVisibility(View.GONE);
        mCameraSufaceView.stopRecord();
        // The zoom is reset only in moving-zoom mode; other video modes keep whatever zoom the bar
        // shows.
        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_MOVINGZOOM) {
            if (mZoommode.getSelectedPosition() == 0) {
                mCurrentZoom = mMaxProcessValues - 1;
                mVsBlur.setProgress((int) mCurrentZoom);
            } else if (mZoommode.getSelectedPosition() == 1) {
                mCurrentZoom = 1;
                mVsBlur.setProgress((int) mCurrentZoom);
            }
        }

    }

    @Override
    public void onDataChanged(MessageKey key, Object message) {
        switch (key) {
            case KEY_CAMERA_SETTING_CHANGE: {
                // Tracking is stopped through the bus before the camera is switched, so the
                // tracking receivers act before the preview changes cameras.
                sendStopTrakingEventMessge();
                mCameraSufaceView.switchCamera();
                break;
            }
            case KEY_FILTER_CHANGE:
                // The filter is read from Camerainfo rather than from the notification's message
                // object.
                mCameraSufaceView.setFilter(Camerainfo.getmCamerainfo().mFilter);
                break;
            case KEY_BEAUTY_OPEN:
                mCameraSufaceView.onBeautyLevelChanged();
                break;
        }
    }

    /**
     * Sends at most one stop message: face tracking is checked first, then feature tracking, and
     * with neither flag set nothing is sent.
     */
    private void sendStopTrakingEventMessge() {
        if (isFaceStartTracking) {
            //关闭人脸追踪
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_FACETRAKING, 1);
        } else if (isFeatureTracking) {
            //关闭点追踪
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_FEATURETRAKING, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUSTPERMISSIONS_SCUESS:
                // Granted only when there is at least one result and every result is 0, which is
                // PackageManager.PERMISSION_GRANTED. An empty result array counts as denied.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == 0;
                }
                if (granted) {
                    ToastUtils.showLongToast(mActivity.getResources().getString(R.string.permisson_OK));
                } else {
                    ToastUtils.showLongToast(mActivity.getResources().getString(R.string.permisson_cancel));
                    // On denial the user is sent to the app's settings screen, where the
                    // permissions can be granted by hand.
                    PermissionsUtils.getAppDetailSettingIntent(mActivity);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaved(boolean isSave, String filePath) {
        // Clears the capture lock whether or not the save worked, so a failed save does not block
        // the next shot.
        istakePhotoNow = false;
        if (isSave) {
            ToastUtils.showLongToast(mActivity.getResources().getString(R.string.Toast_Text_picSave_ok));
            // Only a successful save with a path is passed to FileUtls.sendFileToMeiuPic.
            if (filePath != null) {
                FileUtls.sendFileToMeiuPic(filePath);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.vs_brightness:
                // Brightness sets exposure from the raw progress and pushes FOCUS_GONE back to 3 s
                // after the latest change.
                mCameraSufaceView.setExposureCompensation(progress);
                if (handler != null) {
                    while (handler.hasMessages(Constants.HandlerMessageFlag.FOCUS_GONE)) {
                        handler.removeMessages(Constants.HandlerMessageFlag.FOCUS_GONE);
                    }
                    handler.removeMessages(Constants.HandlerMessageFlag.FOCUS_GONE);
                    handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.FOCUS_GONE, 3000);
                }
                break;
            case R.id.vs_blur:
                // Zoom is applied only in zoom mode and only for progress strictly between 0 and
                // 9000; at either end isZOOMStop is set and no call is made. For example, 150 ×
                // 0.2 / 30 gives 1.0 and 4500 gives 30.0.
                if (Constants.isFocusingOrZoom_Mode != Constants.isFocusingNow) {
                    if (Constants.isFocusingOrZoom_Mode == Constants.isZoomNow) {
                        if (progress == mMaxProcessValues || progress == 0) {
                            isZOOMStop = true;
                        } else {
                            isZOOMStop = false;
                        }
                        if (!isZOOMStop) {
                            float v = progress * 0.2f / 30;
                            mCameraSufaceView.setZoomPercent(v);
                        }
                    }
                }
                // Each change of the blur bar, from the user or a ramp, re-posts ZOOM_GONE, so the
                // fade starts only 4 s after the last change.
                if (handler != null) {
                    while (handler.hasMessages(Constants.HandlerMessageFlag.ZOOM_GONE)) {
                        handler.removeMessages(Constants.HandlerMessageFlag.ZOOM_GONE);
                    }
                    handler.removeMessages(Constants.HandlerMessageFlag.ZOOM_GONE);
                    handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.ZOOM_GONE, 4000);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Stops the preview's face detection, removes and drops the overlay, clears the preview's
     * tracing listener, and always sends the tracking stop to the device, even when nothing was
     * tracking.
     */
    public void stopFaceTracing() {
        isFaceStartTracking = false;
        mCameraSufaceView.stopFaceTracing();
        if (cameraHelperSurface != null) {
            cameraHelperSurface.setFaceStartTracking(isFaceStartTracking);
            rlContain.removeView(cameraHelperSurface);
            cameraHelperSurface = null;
            mCameraSufaceView.setTracingListener(cameraHelperSurface);
        }
        BleManger.getBleManger().send2BleTrakingStop();
    }

    /**
     * Any running feature overlay is removed and a new face overlay is created. The preview must
     * already be laid out, because the overlay takes its current width and height.
     */
    public void startFaceTracing() {
        isFaceStartTracking = true;
        if (isFeatureTracking) {//人脸追踪替换正在进行的特征追踪的图层
            isFeatureTracking = false;
            cameraHelperSurface.setFeatureTracking(isFeatureTracking);
            rlContain.removeView(cameraHelperSurface);
        }
        // The overlay gets the preview's exact size and is centred, so its coordinates line up
        // with the preview it draws over.
        cameraHelperSurface = new CameraHelperSurface(mActivity, isFaceStartTracking, isFeatureTracking, mCameraSufaceView.getWidth(), mCameraSufaceView.getHeight());
        //追踪图层与预览同大小并居中
        RelativeLayout.LayoutParams trackingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trackingLayoutParams.height = mCameraSufaceView.getHeight();
        trackingLayoutParams.width = mCameraSufaceView.getWidth();
        trackingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraHelperSurface.setLayoutParams(trackingLayoutParams);
        rlContain.addView(cameraHelperSurface);
        mCameraSufaceView.setTracingListener(cameraHelperSurface);
        mCameraSufaceView.startFaceTracing();
        //发送蓝牙人脸追踪开启命令
        BleManger.send2BleTrakingStart();
    }

    public boolean isTracing() {
        return isFaceStartTracking || isFeatureTracking;
    }

    /**
     * Any face overlay is removed and face detection stopped. The camera is then put into the
     * preview's focus mode, and the new overlay is flagged for feature tracking before it becomes
     * the tracing listener.
     */
    public void startFeatureTracing() {
        isFeatureTracking = true;
        if (isFaceStartTracking) {//特征追踪替换正在进行的人脸追踪的图层
            isFaceStartTracking = false;
            mCameraSufaceView.stopFaceTracing();
            rlContain.removeView(cameraHelperSurface);
        }
        mCameraSufaceView.setFocusMode();
        cameraHelperSurface = new CameraHelperSurface(mActivity, isFaceStartTracking, isFeatureTracking, mCameraSufaceView.getWidth(), mCameraSufaceView.getHeight());
        //追踪图层与预览同大小并居中
        RelativeLayout.LayoutParams trackingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trackingLayoutParams.height = mCameraSufaceView.getHeight();
        trackingLayoutParams.width = mCameraSufaceView.getWidth();
        trackingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraHelperSurface.setLayoutParams(trackingLayoutParams);
        rlContain.addView(cameraHelperSurface);
        cameraHelperSurface.setFeatureTracking(isFeatureTracking);
        mCameraSufaceView.setTracingListener(cameraHelperSurface);
        //发送蓝牙点跟踪开启命令
        BleManger.send2BleTrakingStart();
    }

    /**
     * Clears the feature flag on the overlay before removing it, then sends the tracking stop to
     * the device even when no overlay existed.
     */
    public void stopFeatureTracing() {
        isFeatureTracking = false;
        //移除追踪图层
        if (cameraHelperSurface != null) {
            cameraHelperSurface.setFeatureTracking(isFeatureTracking);
            rlContain.removeView(cameraHelperSurface);
            cameraHelperSurface = null;
            mCameraSufaceView.setTracingListener(cameraHelperSurface);
        }
        BleManger.getBleManger().send2BleTrakingStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        // Main-thread bus handler. Each flag carries a payload of a different type that is cast
        // here, so a sender must pair each flag with the payload type its case expects.
        switch (message.getFlag()) {
            case Constants.EventBusFlag.FLASH_MODE://执行闪光灯模式切换
                String mode = (String) message.getMessage();
                CameraEngine.setFlashMode(mode);
                break;
            case Constants.EventBusFlag.FLAG_AUXILIARY_LINE://显示辅助线
                Integer auxiliaryLineType = (Integer) message.getMessage();
                showAuxiliaryLine(auxiliaryLineType);
                break;
            case Constants.EventBusFlag.FLAG_GESTURE_SINGLETAPUP://触屏事件
                // A single tap focuses at the tap point, closes the interval and zoom panels, and
                // drops a blur filter if one is active.
                MotionEvent motionEvent = (MotionEvent) message.getMessage();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                LogUtils.i(TAG, x + "|||" + y);
                Gesture1pointOnClickLister(motionEvent);
                if (mRlChangeTimedelayInterval.isShown()) {
                    mRlChangeTimedelayInterval.setVisibility(View.GONE);
                }
                if (mRlZoomSetting.isShown()) {
                    mRlZoomSetting.setVisibility(View.GONE);
                }
                if (mCameraSufaceView.getFilter() instanceof MagicBlurFilter) {
                    mCameraSufaceView.setFilter(MagicFilterType.NONE);
                }

                break;
            case Constants.EventBusFlag.FLAY_TIMEDELAY_TAKEPIC:
                // Captures one track-delay point and sends the device its one-based position,
                // mLocusLapsePosition + 1.
                mLocusLapsePosition = (Integer) message.getMessage();
                mCameraSufaceView.savePicture(null);
                byte[] sendLocusTimeLapse = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x28, 0x02, (byte) (mLocusLapsePosition + 1), 0x00}, 7);
                BleManger.getBleManger().sendToBle(sendLocusTimeLapse);
                break;
            case Constants.EventBusFlag.FLAG_PHOTOANDVIDEOMODECHANGED://切换相机模式
                // Switches widgets by radio-button id. The video cases hide the panels the new
                // mode does not use and leave track delay on the device when moving to another
                // mode. Every video case other than moving zoom also resets the moving zoom if it
                // was on.
                mCheckID = (Integer) message.getMessage();
                // Widgets show / hide management
                switch (mCheckID) {
                    case R.id.rbtn_video_auto:
                        LogUtils.i(TAG, "rbtn_video_auto");
                        if (BleManger.getBleManger().isTrackDelayed) {
                            //退出轨迹延时摄影
                            BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
                        }
                        mLkTsTimedwlayLayout.setVisibility(View.INVISIBLE);
                        mRlChangeTimedelayInterval.setVisibility(View.GONE);
                        mRlZoomSetting.setVisibility(View.GONE);
                        if (Constants.isMovingZoom) {
                            restartZoom();
                        }
                        break;
                    case R.id.rbtn_video_slomo:
                        sendStopTrakingEventMessge();
                        if (BleManger.getBleManger().isTrackDelayed) {
                            //退出轨迹延时摄影
                            BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
                        }
                        mLkTsTimedwlayLayout.setVisibility(View.INVISIBLE);
                        mRlChangeTimedelayInterval.setVisibility(View.GONE);
                        mRlZoomSetting.setVisibility(View.GONE);
                        if (Constants.isMovingZoom) {
                            restartZoom();
                        }
                        break;
                    // Track delay runs without filters: the filter is dropped, other screens are
                    // told to close filter and beauty, and tracking is stopped before the device
                    // enters track-delay mode.
                    case R.id.rbtn_video_trackdelayed:
                        //关闭滤镜
                        if (Camerainfo.getmCamerainfo().mFilter != MagicFilterType.NONE) {
                            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_COLSEFILTERANDBEAUTY, 0);
                            mCameraSufaceView.setFilter(MagicFilterType.NONE);
                        }
                        sendStopTrakingEventMessge();
                        if (mCameraSufaceView.getFilter() instanceof MagicCameraInputFilter) {
                            mCameraSufaceView.setFilter(MagicFilterType.NONE);
                        }
                        //轨迹延时摄影显示矩阵
                        LogUtils.i(TAG, "进入移动延时摄影");
                        mLkTsTimedwlayLayout.setVisibility(View.VISIBLE);
                        mRlChangeTimedelayInterval.setVisibility(View.GONE);
                        mRlZoomSetting.setVisibility(View.GONE);
                        if (Constants.isMovingZoom) {
                            restartZoom();
                        }

                        BleManger.getBleManger().sendEnterTrackDelayedOrder();
                        break;
                    // Moving zoom parks the zoom at the picker's start end. The zoom mode is set
                    // before setProgress, so the listener applies that start value: 8999 rather
                    // than 9000, because the bar ignores its end values.
                    case R.id.rbtn_video_movingzoom:
                        sendStopTrakingEventMessge();
                        if (BleManger.getBleManger().isTrackDelayed) {
                            BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
                        }
                        mLkTsTimedwlayLayout.setVisibility(View.INVISIBLE);
                        mRlChangeTimedelayInterval.setVisibility(View.GONE);
                        mRlZoomSetting.setVisibility(View.VISIBLE);
                        int selectedPosition = mZoommode.getSelectedPosition();
                        LogUtils.i(TAG, "当前选中的索引===" + selectedPosition + "档案的mCurrentZoom");
                        if (mZoommode.getSelectedPosition() == 0) {
                            mCurrentZoom = mMaxProcessValues - 1;
                        } else if (mZoommode.getSelectedPosition() == 1) {
                            mCurrentZoom = 1;
                        }
                        Constants.isFocusingOrZoom_Mode = Constants.isZoomNow;
                        Constants.isMovingZoom = true;
                        mVsBlur.setProgress((int) mCurrentZoom);

                        break;
                    // Time delay closes filters when either a filter or a non-zero beauty level is
                    // on, then shows the interval panel.
                    case R.id.rbtn_video_motionless_delayed:
                        //关闭滤镜和人脸识别
                        //关闭滤镜
                        if (Camerainfo.getmCamerainfo().mFilter != MagicFilterType.NONE || MagicParams.beautyLevel != 0) {
                            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_COLSEFILTERANDBEAUTY, 0);
                            mCameraSufaceView.setFilter(MagicFilterType.NONE);
                        }
                        sendStopTrakingEventMessge();

                        if (BleManger.getBleManger().isTrackDelayed) {
                            BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
                        }

                        mRlChangeTimedelayInterval.setVisibility(View.VISIBLE);
                        mRlZoomSetting.setVisibility(View.GONE);
                        mLkTsTimedwlayLayout.setVisibility(View.INVISIBLE);
                        if (Constants.isMovingZoom) {
                            restartZoom();
                        }

                        break;
                    // Photo modes undo what the video mode still held in Camerainfo set up: track
                    // delay is exited on the device, the time-delay panel is closed, and the
                    // moving zoom is reset. Panorama and NBB root modes also stop tracking.
                    case R.id.rbtn_photo_single_normal:
                    case R.id.rbtn_photo_single_delayed1:
                    case R.id.rbtn_photo_single_delayed2:
                    case R.id.rbtn_photo_single_delayed3:
                    case R.id.rbtn_photo_single_delayed4:
                    case R.id.rbtn_photo_single_delayed5:
                    case R.id.rbtn_photo_single_delayed10:
                    case R.id.rbtn_panoramic_90:
                    case R.id.rbtn_panoramic_180:
                    case R.id.rbtn_panoramic_360:
                    case R.id.rbtn_panoramic_3X3:
                    case R.id.rbtn_photo_mode_nbb_nine:
                    case R.id.rbtn_photo_mode_nbb_line:
                        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TRACKDELAY) {
                            BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
                            mLkTsTimedwlayLayout.setVisibility(View.GONE);
                        }
                        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_TIMEDELAY) {
                            mRlChangeTimedelayInterval.setVisibility(View.GONE);
                        }
                        //视频移动变焦改回默认
                        if (Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_MOVINGZOOM) {
                            if (Constants.isMovingZoom) {
                                restartZoom();
                            }
                            mRlZoomSetting.setVisibility(View.GONE);
                        }
                        if (Camerainfo.getmCamerainfo().mCurrentPhotorootMode == CameraSettingField.PHOTO_MODE_PANORAMIC || Camerainfo.getmCamerainfo().mCurrentPhotorootMode == CameraSettingField.PHOTO_MODE_NBB) {
                            sendStopTrakingEventMessge();
                        }
                        break;
                }
                break;
            case Constants.EventBusFlag.FLAY_TIMEDELAY_TAKEPIC_SUCCESSFUL://添加延时摄影图片
                // The thumbnail is added and the list refreshed at once, on the main thread this
                // handler runs on.
                Bitmap bitmap = (Bitmap) message.getMessage();
                mLkTimeDelayPicShow.addbitmap(bitmap);
                mLkTimeDelayPicShow.notifyDataSetChanged();
                break;
            case Constants.EventBusFlag.FLAG_STOPPANO://取消全景
                // Cancelling a panorama hides the progress ring and drops the frames collected so
                // far.
                mCircleViewPano.setVisibility(View.GONE);
                if (mCameraSufaceView.mPanoBitmaps != null)
                    mCameraSufaceView.mPanoBitmaps.clear();
                break;
            case Constants.EventBusFlag.FLAG_MOONDOG:
                boolean isMoonDogOpen = (boolean) message.getMessage();
                if (isMoonDogOpen) {
                    openMoondog();
                } else {
                    colseMoondog();
                }
                break;
            case Constants.EventBusFlag.FLAG_FIRMWAREUODATA://开始固件升级
                // Stores the chunks and asks the device to enter update mode. The device's replies
                // then drive the transfer in onBleEvent.
                mFirmwareData = (List<byte[]>) message.getMessage();
                if (mFirmwareData != null) {
                    BleManger.getBleManger().sendEnterFirewmareUpdataOrder();
                }
                break;
            case Constants.EventBusFlag.FLAG_UPDATAFIREVERSION://显示固件版本
                String newFirmwareVersion = (String) message.getMessage();
                mUpDataFireAlertDialog = new UpDataFireAlertDialog();
                mUpDataFireAlertDialog.initFireAlertDialog(mActivity, newFirmwareVersion, rlContain);
                break;
            case Constants.EventBusFlag.FLAG_UPAPKVERSION://更新APP
                // The build channel read from app metadata picks the route: one channel downloads
                // the APK directly, the store channel opens the store page through a market URI,
                // and any other value does nothing.
                String channal = FileUtls.getAppMetaData(getActivity(), "channel");
                if ("siruiservice".equals(channal)) {
                    DownLoadApkTask downLoadApkTask = new DownLoadApkTask(getActivity());
                    downLoadApkTask.execute(Constants.APKUPDATAURL,Constants.APKUPDATANAME);
                } else {
                    if ("Google".equals(channal)) {
                        String pkgName = getActivity().getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + pkgName));
                        getActivity().startActivity(i);
                    }
                }
                break;
            case Constants.EventBusFlag.FLAG_BLEVERSION_UPDATA://显示蓝牙版本更新
                String bleLatestVersion = (String) message.getMessage();
                mUpDataBLEVersionPop = new UpDataBLEVersionPop();
                mUpDataBLEVersionPop.initpopu(mActivity, bleLatestVersion, rlContain);
                break;
            case Constants.EventBusFlag.FLAG_BLEUPDATA://开始蓝牙OTA升级
                // The init bytes start the OTA loop only if the update popup exists. The first
                // packet goes out 2000 ms after the start command. Empty or null bytes turn the
                // popup's button into OK and clear Constants.isBLEUpdataNow.
                if (mUpDataBLEVersionPop != null) {
                    byte[] initiResult = (byte[]) message.getMessage();
                    if (initiResult != null && initiResult.length > 0) {
                        mOtaPacketParser = new OtaPacketParser();
                        mOtaPacketParser.set(initiResult);
                        BleManger.getBleManger().sendOtaStartCommand();
                        handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.BLEUPDATANOR, 2000);
                        mUpDataBLEVersionPop.mSbtFirwareUpdata.setVisibility(View.VISIBLE);
                        mUpDataBLEVersionPop.mLlBottomButtonsLayout.setVisibility(View.GONE);
                        mUpDataBLEVersionPop.mSbtFirwareUpdata.setProgress(0);
                    } else {
                        mUpDataBLEVersionPop.mCommot_ok.setText(getString(R.string.Text_ok));
                        Constants.isBLEUpdataNow = false;
                    }
                }
                break;
            case Constants.EventBusFlag.FLAG_MEDIASTORE://保存照片文件
                String filePath = (String) message.getMessage();
                FileUtls.sendFileToMeiuPic(filePath);
                break;
        }
    }

    private void showAuxiliaryLine(Integer auxiliaryLineType) {
        // Applies guide types 0 to 4, and other values change nothing. Type 4, the square, is
        // shown only in the NBB_WELL photo mode and is hidden in every other mode.
        switch (auxiliaryLineType) {
            case 0://关闭辅助线
                mAuxiliaryLine.setNoneAuxiliaryline();
                mAuxiliaryLine.setVisibility(View.GONE);
                break;
            case 1://显示矩阵线
                mAuxiliaryLine.setVisibility(View.VISIBLE);
                mAuxiliaryLine.setIsopenGridline(true);
                break;
            case 2://显示对角线
                mAuxiliaryLine.setVisibility(View.VISIBLE);
                mAuxiliaryLine.setOpenDiagonal(true);
                break;
            case 3://显示中心点
                mAuxiliaryLine.setVisibility(View.VISIBLE);
                mAuxiliaryLine.setIsopenCenter(true);
                break;
            case 4://显示选取线
                if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_NBB_WELL) {
                    mAuxiliaryLine.setVisibility(View.VISIBLE);
                    mAuxiliaryLine.setOpenSquare(true);
                } else {
                    mAuxiliaryLine.setVisibility(View.GONE);
                    mAuxiliaryLine.setOpenSquare(false);
                }
                break;
        }
    }

    /**
     * 处理蓝牙设备返回的指令
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(byte[] bleEvent) {
        // Frames are compared as hex strings: exact matches for fixed replies, prefixes for
        // families. Because ff40 is tested after its longer prefixes, only unlisted ff40 frames
        // reach the empty branch.
        String bledata = BleManger.getBleManger().bytesToHexString(bleEvent);
        // Handled only once until onDestroyView. For one device name the zoom mode is sent. Other
        // devices get back the shortcut index saved under "shortcuts", 0 if none was saved,
        // together with mStrings.
        if ("ff3b003b76".equals(bledata)) {
            if (isSend3BOK == false) {
                isSend3BOK = true;
                if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                    BleManger.getBleManger().sendZoomMode2Device();
                } else {
                    //缓存的数值
                    mSelectShortCutKeyIndex = (int) SPUtils.get("shortcuts", 0);
                    Constants.shutKeyPosition = mSelectShortCutKeyIndex;
                    LogUtils.i(TAG,"当前选中的索引==="+Constants.shutKeyPosition);
                    BleManger.getBleManger().sendShortCutKeyOrder(mStrings, mSelectShortCutKeyIndex);
                }
            }
        } else if (bledata.startsWith("ff1c")) {
            //该指令不做处理
        } else if (bledata.startsWith("ff400104")) {
            //roller right
            if (Rollercommandprohibited()) return;
            if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                if (Constants.SWITCH_FOCUSORZOOM) {
                    Constants.isFocusingOrZoom_Mode = Constants.isFocusingNow;
                } else {
                    Constants.isFocusingOrZoom_Mode = Constants.isZoomNow;
                }
                zoom_00_Small();
            } else {
                Constants.isFocusingOrZoom_Mode = Constants.isZoomNow;
                zoom_00_Small();
            }
        } else if (bledata.startsWith("ff400105")) {
            //roller right
            if (Rollercommandprohibited()) return;
            if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                if (Constants.SWITCH_FOCUSORZOOM) {
                    Constants.isFocusingOrZoom_Mode = Constants.isFocusingNow;
                } else {
                    Constants.isFocusingOrZoom_Mode = Constants.isZoomNow;
                }
                zoom_01_Big();
            } else {
                Constants.isFocusingOrZoom_Mode = Constants.isZoomNow;
                zoom_01_Big();
            }
        } else if (bledata.startsWith("ff400106")) {
            //roller left
            if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift P1") {
                return;
            }
            if (Rollercommandprohibited()) return;
            if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {
                    return;
                }
            } else {
                if (Constants.isFocusingOrZoom_Mode != Constants.isFocusingNow) {
                    Constants.isFocusingOrZoom_Mode = Constants.isFocusingNow;
                }
                zoom_00_Small();
            }

        } else if (bledata.startsWith("ff400107")) {
            //roller left
            if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift P1") {
                return;
            }
            if (Rollercommandprohibited()) return;
            if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {
                    return;
                }
            } else {
                if (Constants.isFocusingOrZoom_Mode != Constants.isFocusingNow) {
                    Constants.isFocusingOrZoom_Mode = Constants.isFocusingNow;
                }
                zoom_01_Big();
            }
        } else if (bledata.startsWith("ff400102")) {
            //快门键弹出popWindow
            if (mTvCountDowntime.isShown()) return;
            if (mLkTsTimedwlayLayout.isShown() || mRlChangeTimedelayInterval.isShown() || mRlZoomSetting.isShown()) {
                return;
            }
            if (BleManger.getBleManger().isTrackDelayed || BleManger.getBleManger().mIsPanoMode) {
                return;
            }
            if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {
                mShortKeyPopupWindow.dismiss();
                LogUtils.i(TAG,"");
                if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                    Constants.SHORTUIOPEN = false;
                }
            } else {
                if (CameraSufaceView.isRecord()) {
                    ToastUtils.showShortToast(R.string.Toast_UnUse_Shortcut_key);
                } else {
                    EventBusManger.sendEventBusMessage(Constants.EventBusFlag.CLEAN_TITLE_POPU, -1);
                    // Each description is paired with the icon at the same index, and the picker
                    // opens at Constants.shutKeyPosition.
                    mStringList = Arrays.asList(shortCutKeyDes);
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_content_layout, null, false);
                    mDrawablePickerView = view.findViewById(R.id.popu_pickerView);
                    DrawablePickerView.DrawableAdapter drawableAdapter = new DrawablePickerView.DrawableAdapter(mStringList, mShortCutKeyPicList);
                    mDrawablePickerView.setAdapter(drawableAdapter, mSelectShortCutKeyIndex);
                    mDrawablePickerView.setValueIndex(Constants.shutKeyPosition);
                    Button btn_cancle = view.findViewById(R.id.btn_cancle);
                    btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mShortKeyPopupWindow != null) {
                                mShortKeyPopupWindow.dismiss();
                            }
                        }
                    });
                    Button btn_ok = view.findViewById(R.id.btn_ok);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK stores the picker's index for the roller and the next start, but
                            // does not send it to the device or run the shortcut.
                            mSelectShortCutKeyIndex = mDrawablePickerView.getValueIndex();
                            SPUtils.put("shortcuts", mSelectShortCutKeyIndex);
                            mShortKeyPopupWindow.dismiss();
                        }
                    });
                    // The popup is focusable and sized to a square 80% of the screen width; a
                    // screen 1080 px wide gives 864 × 864.
                    mShortKeyPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mShortKeyPopupWindow.setWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
                    mShortKeyPopupWindow.setHeight((int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
                    mShortKeyPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwidow_confirm));
                    mShortKeyPopupWindow.setOutsideTouchable(false);
                    mShortKeyPopupWindow.setFocusable(true);
                    mShortKeyPopupWindow.setTouchable(true);
                    // The popup's entry animation depends on whether the screen orientation is 0;
                    // the sensor manager then applies the popup's rotation.
                    if (LKSensorManger.mScreenOrientation == 0) {
                        mShortKeyPopupWindow.setAnimationStyle(R.style.pop_left_animation);
                    } else {
                        mShortKeyPopupWindow.setAnimationStyle(R.style.pop_Splash_animation);
                    }
                    LKSensorManger.getInstance(getActivity()).changePopuWindowRotation(mShortKeyPopupWindow);
                    mShortKeyPopupWindow.showAtLocation(rlContain, Gravity.CENTER, 0, 0);
                    if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                        Constants.SHORTUIOPEN = true;
                    }
                }
            }
        } else if (bledata.startsWith("ff400103")) {
            // Confirm-and-run frame. If the picker was built, its index is saved, sent to the
            // device and the popup closed. Then the shortcut at Constants.shutKeyPosition runs: 0
            // switches camera, 2 toggles the torch, and the rest are sent as FLAG_SHUTKEY with
            // their own index.
            if (mTvCountDowntime.isShown()) return;
            if (CameraSufaceView.isRecord()) {
                ToastUtils.showShortToast(R.string.Toast_UnUse_Shortcut_key);
            } else {
                if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {
                    LogUtils.i(TAG,"");
                    if (BleManger.getBleManger().mCurrentBleName == "JalveRa Swift M2") {
                        Constants.SHORTUIOPEN = false;
                    }
                } else {
                    //弹起状态选中才可以执行
                    if (BleManger.getBleManger().mIsPanoMode || CameraSufaceView.isRecord() || BleManger.getBleManger().isTrackDelayed) {
                        LogUtils.i(TAG, BleManger.getBleManger().mIsPanoMode + "||" + CameraSufaceView.isRecord() + "||" + BleManger.getBleManger().isTrackDelayed);
                        ToastUtils.showShortToast(R.string.toast_ff30);
                        return;
                    }
                }
                if (mDrawablePickerView != null) {
                    int selectPostion = mDrawablePickerView.getValueIndex();
                    SPUtils.put("shortcuts", selectPostion);
                    Constants.shutKeyPosition = selectPostion;
                    BleManger.getBleManger().sendShortCutKeyOrder(mStrings, selectPostion);
                    mShortKeyPopupWindow.dismiss();
                }

                // The index saved by the block above is the one dispatched, so a confirm from the
                // popup also runs the newly chosen shortcut at once.
                switch (Constants.shutKeyPosition) {
                    case 0:
                        DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_CAMERA_SETTING_CHANGE);
                        break;
                    case 1:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 1);
                        break;
                    case 2:
                        // Reads the live camera parameters: torch turns off, and any other flash
                        // mode turns the torch on, through the same FLASH_MODE event that onEvent
                        // handles.
                        String flashMode = CameraEngine.getCamera().getParameters().getFlashMode();
                        if (CameraEngine.getCamera().getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            LogUtils.i("bledata", flashMode);
                            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF);
                        } else {
                            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLASH_MODE, Camera.Parameters.FLASH_MODE_TORCH);
                        }
                        break;
                    case 3:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 3);
                        break;
                    case 4:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 4);
                        break;
                    case 5:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 5);
                        break;
                    case 6:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 6);
                        break;
                    case 7:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 7);
                        break;
                    case 8:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 8);
                        break;
                    case 9:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 9);
                        break;
                    case 10:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 10);
                        break;
                    case 11:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 11);
                        break;
                    case 12:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 12);
                        break;
                    case 13:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 13);
                        break;
                    case 14:
                        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_SHUTKEY, 14);
                        break;
                }
            }
        } else if (bledata.startsWith("ff40")) {
            //该指令不做处理
        } else if ("ff08000810".equals(bledata)) {
            //主机全景模式退出事件
            mCircleViewPano.setVisibility(View.GONE);
            isStartPanorama = false;
            BleManger.getBleManger().mIsPanoMode = false;
            // Stitching starts only if frames were saved and the photo mode is one of the four
            // panorama modes. StitcherTask reports to onSticherPostExecute.
            List<String> panoPicList = mCameraSufaceView.getPanoPicList();
            LogUtils.i("bledata", "拍摄照片的樟树====" + panoPicList.size());
            if (panoPicList.size() == 0) {
                return;
            }
            if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC90) {
                new StitcherTask(getActivity(), this).execute(panoPicList);
            } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC180) {
                new StitcherTask(getActivity(), this).execute(panoPicList);
            } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC360) {
                new StitcherTask(getActivity(), this).execute(panoPicList);
            } else if (Camerainfo.getmCamerainfo().mCurrentPhotoMode == CameraSettingField.PHOTO_MODE_PANORAMIC3X3) {
                new StitcherTask(getActivity(), this).execute(panoPicList);
            }
            //进入固件升级模式
        } else if ("ff34003468".equals(bledata)) {
            // On the first start reply only, the transfer resets to chunk 0, takes the chunk
            // count, shows the progress bar at 0 and sends chunk 0's first half.
            isfirUpdataNow = true;
            if (isStartUpDataFirware) {
                McurrentFirwarDataindex = 0;
                isStartUpDataFirware = false;
                mSize = mFirmwareData.size();
                LoggerUtils.d("bledata", "数据集合的长度==" + mSize);
                isSend35UOdata = true;
                isSend36UOdata = true;
                mUpDataFireAlertDialog.mSbtFirwareUpdata.setVisibility(View.VISIBLE);
                mUpDataFireAlertDialog.mLlBottomButtonsLayout.setVisibility(View.GONE);
                mUpDataFireAlertDialog.mSbtFirwareUpdata.setProgress(0);
                send35UpFirdata();
            }
        } else if ("ff3500356a".equals(bledata)) {
            // Reply to a first half: the second half of the same chunk is sent when it is due.
            if (isSend36UOdata) {
                isSend35UOdata = true;
                isSend36UOdata = false;
                send36UpFirdata();
            }
        } else if ("ff3600366c".equals(bledata)) {
            // Reply to a second half: the transfer moves to the next chunk. Past the last chunk it
            // shows 100, closes the dialog and sends the closing frame; otherwise it reports
            // progress and sends the next first half. With 3 of 12 chunks done, progress is 3 ×
            // 100 / 12 = 25.
            McurrentFirwarDataindex += 1;
            if (McurrentFirwarDataindex >= mSize) {
                mUpDataFireAlertDialog.mSbtFirwareUpdata.setProgress(100);
                mUpDataFireAlertDialog.mSbtFirwareUpdata.setVisibility(View.INVISIBLE);
                mUpDataFireAlertDialog.dismiss();
                ToastUtils.showShortToast(R.string.fir);
                BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x38, 0x00, 0x38, 0x70});
            } else {
                if (isSend35UOdata) {
                    isSend36UOdata = true;
                    isSend35UOdata = false;
                    int pro = (int) (McurrentFirwarDataindex * 100 * 1.0f / mSize * 1.0f);
                    mUpDataFireAlertDialog.mSbtFirwareUpdata.setProgress(pro);
                    send35UpFirdata();
                }
            }
        } else if (bledata.startsWith("ff39")) {
            // Completion resets the update state so another update can start, empties the chunk
            // list, and shows a one-button dialog whose button sends a final frame to the device.
            mUpDataFireAlertDialog.mSbtFirwareUpdata.setVisibility(View.GONE);
            mUpDataFireAlertDialog.mLlBottomButtonsLayout.setVisibility(View.VISIBLE);
            isfirUpdataNow = false;
            Constants.isfirUpdataNow = false;
            isStartUpDataFirware = true;
            mUpDataFireAlertDialog.dismiss();
            mFirmwareData.clear();
            final NormalDialog show = new NormalDialog(mActivity);
            try {
                // The show animation is created through reflection with Jelly.class.newInstance(),
                // which is why the two reflection exceptions are caught here.
                show.isTitleShow(false)
                        .bgColor(getResources().getColor(R.color.white))
                        .cornerRadius(5)
                        .content(getResources().getString(R.string.Text_Firmware_upgradeOK))
                        .contentGravity(Gravity.CENTER)
                        .contentTextColor(getResources().getColor(R.color.colorBalck))
                        .dividerColor(Color.parseColor("#DCDCDC"))
                        .btnNum(1)
                        .btnText(getResources().getString(R.string.txt_ok))
                        .btnTextSize(15.5f, 15.5f)
                        .btnPressColor(Color.parseColor("#85D3EF"))
                        .widthScale(0.5f)
                        .heightScale(0.5f)
                        .showAnim(Jelly.class.newInstance())
                        .show();
                show.setCanceledOnTouchOutside(false);
                show.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        BleManger.getBleManger().sendToBle(new byte[]{(byte) 0xFF, 0x3A, 0x00, 0x3A, 0x74});
                        show.dismiss();
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
            show.show();

            ToastUtils.showShortToast(R.string.fir);


        } else if ("ff3700376e".equals(bledata)) {
            // This reply sends the first half of the current chunk again without advancing the
            // index, and reports the same progress.
            if (isSend35UOdata) {
                isSend36UOdata = true;
                isSend35UOdata = false;
                int pro = (int) (McurrentFirwarDataindex * 100 * 1.0f / mSize * 1.0f);
                mUpDataFireAlertDialog.mSbtFirwareUpdata.setProgress(pro);
                send35UpFirdata();
            }
        }
    }

    private void openMoondog() {
        // Narrows the preview and the guide view to width / 1.33 at full height, centred; a 1920 ×
        // 1080 preview gives a width of 1443. The preview gets both sizes after
        // LKMath.transformEven, and any tracking is paused through the bus.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = mCameraSufaceView.getWidth();
        int height = mCameraSufaceView.getHeight();
        final int auxiliarylineWidth = (int) (width / 1.33f);
        ll.width = auxiliarylineWidth;
        ll.height =height;
        ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        int toEven = LKMath.transformEven(auxiliarylineWidth);
        int toEven2 = LKMath.transformEven(height);
        mCameraSufaceView.resize(toEven, toEven2);
        if (isFaceStartTracking) {
            //追踪不能用暂时停止
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_FACETRAKING, 0);
        }
        if (isFeatureTracking) {
            //追踪不能用暂时停止
            EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAY_FEATURETRAKING, 0);
        }
        mAuxiliaryLine.setLayoutParams(ll);
        mAuxiliaryLine.setScreenWidth(ll.width);
    }

    private void colseMoondog() {
        // Gives the guide view the full display size again and resizes the preview back through
        // resize(-1, -1).
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.width = displayMetrics.widthPixels;
        ll.height = displayMetrics.heightPixels;
        ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCameraSufaceView.resize(-1, -1);
        mAuxiliaryLine.setLayoutParams(ll);
        mAuxiliaryLine.setScreenWidth(ll.width);
    }

    private void send35UpFirdata() {
        // Builds a 19-byte frame: three fixed header bytes, then bytes 0 to 15 of the current
        // chunk.
        byte[] data = mFirmwareData.get(McurrentFirwarDataindex);
        byte[] sendData = new byte[19];
        sendData[0] = (byte) 0xff;
        sendData[1] = (byte) 0x35;
        sendData[2] = (byte) 0x10;
        for (int i = 3; i < sendData.length; i++) {
            int dateindex = i - 3;
            sendData[i] = data[dateindex];
        }
        BleManger.getBleManger().sendNorBledata(sendData);
    }

    private void send36UpFirdata() {
        // Same frame layout with a different second byte, carrying chunk bytes 16 to 31. A chunk
        // shorter than 32 bytes makes the copy throw an ArrayIndexOutOfBoundsException.
        byte[] data = mFirmwareData.get(McurrentFirwarDataindex);
        byte[] sendData = new byte[19];
        sendData[0] = (byte) 0xff;
        sendData[1] = (byte) 0x36;
        sendData[2] = (byte) 0x10;
        for (int i = 3; i < sendData.length; i++) {
            int dateindex = i - 3;
            sendData[i] = data[dateindex + 16];
        }
        BleManger.getBleManger().sendNorBledata(sendData);
    }

    //判断是否滚动轴命令是否被禁止掉
    private boolean Rollercommandprohibited() {
        // Returns true, with a toast, when a roller step must be dropped: in video mode during
        // track delay or moving zoom, and in photo mode during a panorama run. While the shortcut
        // popup is showing it returns false, so the roller can move the selection.
        if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {

        } else {
            if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.VIDEO_MODE) {
                if (BleManger.getBleManger().isTrackDelayed || Camerainfo.getmCamerainfo().mCurrentVideoMode == CameraSettingField.VIDEO_MODE_MOVINGZOOM) {
                    ToastUtils.showShortToast(R.string.Toast_unpulleyMove);
                    return true;
                }
            } else {
                if (Camerainfo.getmCamerainfo().mCurrentCameraMode == CameraSettingField.PHOTO_MODE) {
                    if (BleManger.getBleManger().mIsPanoMode) {
                        ToastUtils.showShortToast(R.string.Toast_unpulleyMove);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 实现触屏聚焦的核心代码
     */
    private void Gesture1pointOnClickLister(MotionEvent event) {
        // Focus runs wherever the tap lands, but the ring is shown only for taps more than 60 dp
        // from the left edge and 110 dp from the right edge.
        motionEventDownX = event.getX();
        motionEventDownY = event.getY();
        mCameraSufaceView.setfocusDatumPoint(motionEventDownX, motionEventDownY);
        mCameraSufaceView.onFocus(motionEventDownX, motionEventDownY);
        int leftTitleX = deviceSize.x - LKMath.dip2px(getActivity(), 110);
        if (motionEventDownX > LKMath.dip2px(getActivity(), 60) && motionEventDownX < leftTitleX) {
            final int width = rlFocusMode.getMeasuredWidth();
            final int height = rlFocusMode.getMeasuredHeight();
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(rlFocusMode.getLayoutParams());
            // Within half the ring's height of the top or bottom edge, the ring is pinned to that
            // edge and rotated −90, except in orientation 90 at the top and 270 at the bottom.
            // Anywhere else it is centred on the tap with a 20 px offset.
            if (motionEventDownY < height / 2) {
                if (LKSensorManger.mScreenOrientation == 90) {
                    rlFocusMode.setVisibility(View.VISIBLE);
                } else {
                    rlFocusMode.setVisibility(View.VISIBLE);
                    rlFocusMode.setRotation(-90);
                }
                ll.setMargins((int) motionEventDownX - width / 2 + 20, 0, 0, 0);
                rlFocusMode.setLayoutParams(ll);
            } else if ((deviceSize.y - motionEventDownY) < height / 2) {
                if (LKSensorManger.mScreenOrientation == 270) {
                    rlFocusMode.setVisibility(View.VISIBLE);
                } else {
                    rlFocusMode.setVisibility(View.VISIBLE);
                    rlFocusMode.setRotation(-90);
                }
                ll.setMargins((int) motionEventDownX - width / 2 + 20, (int) (motionEventDownY - width / 2 - 60), 0, 0);
                rlFocusMode.setLayoutParams(ll);
            } else {
                rlFocusMode.setVisibility(View.VISIBLE);
                ll.setMargins((int) motionEventDownX - width / 2 + 20, (int) motionEventDownY - height / 2 + 20, 0, 0);
                rlFocusMode.setLayoutParams(ll);
            }
            rlFocusMode.setVisibility(View.VISIBLE);
            // The brightness bar is hidden now and shown after 900 ms; the ring is hidden 3 s
            // after the last tap.
            vsBrightness.setVisibility(View.INVISIBLE);
            if (handler != null) {
                handler.removeMessages(Constants.HandlerMessageFlag.BRIGHT_VISIABLE);
                handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.BRIGHT_VISIABLE, 900);
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            if (alpha != null) {
                alpha.cancel();
            }
            // A scale pulse over 500 ms, then a 400 ms alpha flicker started when the pulse ends.
            // Earlier runs are cancelled first so quick taps do not stack animations.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivFocus, "scaleX", 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivFocus, "scaleY", 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);
            alpha = ObjectAnimator.ofFloat(ivFocus, "alpha", 1f, 0.4f, 1.0f);
            alpha.setDuration(400);
            alpha.setInterpolator(new LinearInterpolator());
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    alpha.start();
                }
            });
            if (handler != null) {
                while (handler.hasMessages(Constants.HandlerMessageFlag.FOCUS_GONE)) {
                    handler.removeMessages(Constants.HandlerMessageFlag.FOCUS_GONE);
                }
                handler.removeMessages(Constants.HandlerMessageFlag.FOCUS_GONE);
                handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.FOCUS_GONE, 3000);
            }
        }
    }

    private float startDistanceValue = 0;
    private boolean isZoomNowSmall = true;
    private boolean isZoomNow = true;
    private float mCurrentFocusVau;
    private int mCunrentShortcutCount = 0;

    /**
     * 双指缩放
     */
    private void Gesture2pointOnClickLister(MotionEvent event) {
        // The first call only records the finger distance. Later calls with a distance over 5 px
        // step the zoom by +1 when the fingers moved apart and −1 when they moved together, or 0
        // when the distance is unchanged, and then store the new distance.
        float nowdistance = getDistance(event);
        Camera.Parameters parameters = CameraEngine.getCamera().getParameters();
        if (startDistanceValue == 0) {
            startDistanceValue = nowdistance;
            return;
        }
        if (nowdistance > 5) {
            int value = 0;
            if (nowdistance > startDistanceValue) {
                value = 1;
            } else if (nowdistance < startDistanceValue) {
                value = -1;
            }
            mCameraSufaceView.setCameraZoomPercent(value);
            startDistanceValue = nowdistance;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The shared camera is released when the fragment leaves its host, as well as in
        // onDestroy.
        CameraEngine.releaseCamera();
    }

    /**
     * 计算两指间的距离
     */
    private float getDistance(MotionEvent event) {
        // Needs at least two pointers in the event. It returns the straight-line distance, so
        // fingers 3 px and 4 px apart give 5.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void zoom_00_Small() {
        LogUtils.i(TAG,"");
        // With the popup open, the selection moves one step left and stops at 0, and nothing else
        // happens.
        if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {
            LogUtils.i("mSelectShortCutKeyIndex","当前的mSelectShortCutKeyIndex--值==="+mSelectShortCutKeyIndex);
            mSelectShortCutKeyIndex--;
            if (mSelectShortCutKeyIndex <= 0) {
                mSelectShortCutKeyIndex = 0;
            }
            mDrawablePickerView.setValueIndex(mSelectShortCutKeyIndex);
            return;
        }

        // In focus mode the focus point moves by ZoomValus − 35 and is shown on the bar as point.y
        // × 9000 / screen height, computed in integer math; 540 on a 1080 px screen gives 4500. In
        // zoom mode the zoom ramps down 50 every 25 ms for 600 ms, about 24 ticks or 1200 units,
        // stopping at 0.
        if (Constants.isFocusingOrZoom_Mode == Constants.isFocusingNow) {
            ZoomValus -= 35;
            Point areas = mCameraSufaceView.getAreas(getActivity());
            LogUtils.i("areas", areas.x + "||" + "获取small的宽和高" + "||" + areas.y);
            Point point = mCameraSufaceView.adjustAreasPoint(getActivity(), ZoomValus);
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            float heightvau = point.y * mMaxProcessValues / displayMetrics.heightPixels;
            LogUtils.i("areas", point.x + "||" + "传入small的宽和高" + "||" + point.y);

            mCameraSufaceView.onFocus(point.x, point.y);
            mVsBlur.setAlpha(1.0f);
            mVsBlur.setProgress((int) heightvau);
        } else if (Constants.isFocusingOrZoom_Mode == Constants.isZoomNow) {
            mVsBlur.setAlpha(1.0f);
            // Both ramps are cancelled before starting, so two ramps never move the bar at once.
            if (mZooomSmallStart != null) {
                mZooomSmallStart.cancel();
                isZoomNowSmall = true;
            }
            if (mZoomStart != null) {
                mZoomStart.cancel();
                mZoomStart = null;
            }
            mZoomStart = new CountDownTimer(600, 25) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mCurrentZoom -= mZoomDIFValues;
                    if (mCurrentZoom < 0) {
                        mCurrentZoom = 0;
                    }
                    mVsBlur.setProgress((int) mCurrentZoom);
                }

                @Override
                public void onFinish() {
                    isZoomNow = true;
                }
            };
            mZoomStart.start();
        }
    }

    private void zoom_01_Big() {
        LogUtils.i(TAG,"");
        // With the popup open, the selection moves one step right and stops at 14, the last icon
        // index.
        if (mShortKeyPopupWindow != null && mShortKeyPopupWindow.isShowing()) {
            mSelectShortCutKeyIndex++;
            LogUtils.i("mSelectShortCutKeyIndex","当前的mSelectShortCutKeyIndex++值==="+mSelectShortCutKeyIndex);
            if (mSelectShortCutKeyIndex >= mShortCutKeyPicList.size() - 1) {
                mSelectShortCutKeyIndex = mShortCutKeyPicList.size() - 1;
            }
            mDrawablePickerView.setValueIndex(mSelectShortCutKeyIndex);
            return;
        }

        // In focus mode ZoomValus grows by 35 and the bar shows mMaxProcessValues × point.y /
        // screen height. In zoom mode the zoom ramps up 50 every 25 ms for 600 ms, capped at 9000.
        // The listener skips that end value, so the camera keeps the last value it applied.
        if (Constants.isFocusingOrZoom_Mode == Constants.isFocusingNow) {
            mVsBlur.setAlpha(1.0f);
            Point areas = mCameraSufaceView.getAreas(getActivity());
            ZoomValus += 35;
            LogUtils.i("areas", areas.x + "" + areas.y);
            Point point = mCameraSufaceView.adjustAreasPoint(getActivity(), ZoomValus);
            LogUtils.i("areas", point.x + "" + point.y);
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int heightvau = mMaxProcessValues * point.y / displayMetrics.heightPixels;
            LogUtils.i("areas", "当前的进度值===" + heightvau);
            mCameraSufaceView.onFocus(point.x, point.y);
            mVsBlur.setProgress(heightvau);
        } else if (Constants.isFocusingOrZoom_Mode == Constants.isZoomNow) {
            if (isZoomNowSmall) {
                mVsBlur.setAlpha(1.0f);
                if (mZoomStart != null) {
                    mZoomStart.cancel();
                    isZoomNow = true;
                }
                if (mZooomSmallStart != null) {
                    mZooomSmallStart.cancel();
                    mZooomSmallStart = null;
                }
                mZooomSmallStart = new CountDownTimer(600, 25) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mCurrentZoom += mZoomDIFValues;
                        if (mCurrentZoom > mMaxProcessValues) {
                            mCurrentZoom = mMaxProcessValues;
                        }
                        mVsBlur.setProgress((int) mCurrentZoom);
                    }

                    @Override
                    public void onFinish() {
                        isZoomNowSmall = true;
                    }
                };
                mZooomSmallStart.start();
            }
        }
    }


    /**
     * Set by the first handshake reply in onBleEvent and cleared in onDestroyView.
     */
    private boolean isSend3BOK = false;

    /**
     * Focus offset changed by ±35 on each roller step and passed to adjustAreasPoint; this class
     * sets no bound on it.
     */
    private int ZoomValus = 0;

    /**
     * Wires the track-delay and time-lapse controls. It runs on every onResume, so the adapters
     * and listeners are replaced each time.
     */
    private void initTimeLapseLayout() {
        mLkTimeMinadapater = new LkTimeMinadapater(LkTimeMinadapater.mMIN);
        mLvTimeMin.setAdapter(mLkTimeMinadapater);
        mLvTimeMin.setOnScrollListener(new TimeDelayIntervalScrollListener(mLvTimeMin, mLkTimeMinadapater));
        mLkTimeMinadapaterSec = new LkTimeMinadapater(LkTimeMinadapater.mSec);
        mLvTimeSec.setAdapter(mLkTimeMinadapaterSec);
        mLvTimeSec.setOnScrollListener(new TimeDelayIntervalScrollListener(mLvTimeSec, mLkTimeMinadapaterSec));
        mLvTimeMin.setVerticalScrollBarEnabled(false);
        mLvTimeMin.setFastScrollEnabled(false);
        mLvTimeSec.setVerticalScrollBarEnabled(false);
        mLvTimeSec.setFastScrollEnabled(false);
        mSbtTimeInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The interval never goes below 15: a progress of 10 stores 15, and releasing the
                // bar below 15 snaps it back to 15.
                if (progress <= 15) {
                    Constants.CAMERA_VIDEO_TIMELAPSE_VAU = 15;
                } else {
                    Constants.CAMERA_VIDEO_TIMELAPSE_VAU = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() <= 15) {
                    seekBar.setProgress(15);
                }
            }
        });
        mSbtHolderSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's raw progress is stored as the speed value, with no floor.
                Constants.CAMERA_VIDEO_HOLDER_SPEED = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The ratio picker writes the same constant as the interval bar, so whichever was changed
        // last wins.
        mDelayRatioPickerViewTimelapse.setOnValueChangeListener(new DelayRatioPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(DelayRatioPickerView picker, int oldVal, int newVal) {
                Constants.CAMERA_VIDEO_TIMELAPSE_VAU = newVal;
            }
        });

        // A new, empty thumbnail adapter is set on each resume, so thumbnails added before a pause
        // are not shown afterwards.
        mLkTimeDelayPicShow = new lkTimeDelayPicShow();
        mLvPicShow.setAdapter(mLkTimeDelayPicShow);
    }

    private void restartZoom() {
        // Order matters. The zoom mode is set before setProgress(1), so the listener that SeekBar
        // calls during setProgress applies 1 × 0.2 / 30 ≈ 0.0067. The mode is then set to -1 so
        // later bar moves do not zoom. If the bar already shows 1, no callback fires.
        Constants.isMovingZoom = false;
        mCurrentZoom = 1;
        Constants.isFocusingOrZoom_Mode = Constants.isZoomNow;
        mVsBlur.setProgress((int) mCurrentZoom);
        Constants.isFocusingOrZoom_Mode = -1;
    }

    @Override

    public void onResume() {
        super.onResume();
        // Filter and beauty observers are added on each resume; the camera-setting observer was
        // added in onCreateView.
        DataChangeNotification.getInstance().addObserver(MessageKey.KEY_FILTER_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(MessageKey.KEY_BEAUTY_OPEN, this);
        LogUtils.i(TAG, "onResume");
        EventBusManger.registerEventBus(this);
        initTimeLapseLayout();
        // Registers the overlay panels, the focus ring, the panorama ring and the zoom panel with
        // LKSensorManger.
        LKSensorManger.getInstance(mActivity).putChangedregssView(mTvCountDowntime);
        LKSensorManger.getInstance(mActivity).putChangedregssView(mRlChangeTimedelayInterval);
        LKSensorManger.getInstance(mActivity).putChangedregssView(mRlChangeTimeInterval);
        LKSensorManger.getInstance(mActivity).putChangedregssView(mLkTsTimedwlayLayout);
        //焦距布局
        LKSensorManger.getInstance(mActivity).putChangedregssView(rlFocusMode);
        LKSensorManger.getInstance(mActivity).putChangedregssView(mCircleViewPano);
        //当前缩放
        LKSensorManger.getInstance(mActivity).putChangedregssView(mRlZoomSetting);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
        // Each time the fragment stops, the zoom picker returns to its first entry.
        mZoommode.setSelectedPosition(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // Bus events stop while the fragment is paused; onResume registers again.
        EventBusManger.unRegisterEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(TAG, "onDestroyView");
        EventBusManger.unRegisterEventBus(this);
        unbinder.unbind();
        // After unbinding, the next handshake reply is handled again, and the shared Camerainfo
        // modes go back to the photo and normal defaults so a new view starts in the default photo
        // mode.
        isSend3BOK = false;
        Camerainfo.getmCamerainfo().mCurrentCameraMode = CameraSettingField.PHOTO_MODE;
        Camerainfo.getmCamerainfo().mCurrentVideoMode = CameraSettingField.VIDEO_MODE_NORMAL;
        Camerainfo.getmCamerainfo().mCurrentPhotoMode = CameraSettingField.PHOTO_MODE_NORMAL;
        //摄影主页模式
        Camerainfo.getmCamerainfo().mCurrentPhotorootMode = CameraSettingField.PHOTO_MODE_DELAYS;
    }

    @OnClick({R.id.btn_change_time_interval_OK, R.id.btn_change_time_interval_destroy, R.id.btn_setting_timedelay_destroy, R.id.btn_stop_pitch_axis, R.id.btn_stop_Horizontal_roller, R.id.btn_change_timedelay_interval_destroy, R.id.btn_start_locusTimelapse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_setting_timedelay_destroy:
                mLkTsTimedwlayLayout.setVisibility(View.INVISIBLE);
                BleManger.getBleManger().sendExitLocusTimeLapaseOrder();
                break;
            case R.id.btn_change_timedelay_interval_destroy:
                mRlChangeTimedelayInterval.setVisibility(View.GONE);
                break;
            //取消修改时间间隔
            case R.id.btn_change_time_interval_destroy:
                mRlChangeTimeInterval.setVisibility(View.INVISIBLE);
                mLkTsTimedwlayLayout.setVisibility(View.VISIBLE);
                // Cancel removes the thumbnail of the point last captured and returns to the
                // track-delay panel.
                mLkTimeDelayPicShow.removebitmap(mLocusLapsePosition);
                break;
            //保存时间间隔修改
            case R.id.btn_change_time_interval_OK:
                // The interval is in seconds: 1 min 30 s gives 90. The byte cast keeps only the
                // low eight bits, so 300 s would go out as 44. The device also receives the
                // one-based position.
                int timeLapse = mNumberTimeMinPicker.getValue() * 60 + mNumberTimeSecPicker.getValue();
                mLkTimeDelayPicShow.setpicStopTime(mLocusLapsePosition, timeLapse);
                byte[] bledata = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x29, 0x02, (byte) (mLocusLapsePosition + 1), (byte) timeLapse}, 7);
                BleManger.getBleManger().sendToBle(bledata);
                mRlChangeTimeInterval.setVisibility(View.INVISIBLE);
                mLkTsTimedwlayLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private boolean isZOOMStop = false;

    private void showAlphaAnimator(View view, float... values) {
        // A fade that is still running is left alone, so repeated ZOOM_GONE messages do not
        // restart it.
        if (mZoomAlpha != null) {
            if (mZoomAlpha.isRunning()) {
                return;
            }
        }
        mZoomAlpha = ObjectAnimator.ofFloat(view, "alpha", values);
        mZoomAlpha.setDuration(1000);
        mZoomAlpha.start();
    }

    @Override
    public void onCheckVersionSuccessful(int lastestVersionNbb, String newFirmwareVersion) {
        if (lastestVersionNbb == -1) {
        } else {
            if (newFirmwareVersion.equals("")) {
            }
        }
        // An empty stored version counts as -1, so any latest number above -1 counts as newer. The
        // up-to-date toast appears only when the latest number is not greater than the stored one.
        int currentNowversionCode = Camerainfo.getmCamerainfo().mFirmwareVersion.equals("") ? -1 : Integer.parseInt(Camerainfo.getmCamerainfo().mFirmwareVersion);
        if (lastestVersionNbb > currentNowversionCode) {
        } else {
            ToastUtils.showShortToast(R.string.newversion);
        }
    }

    @Override
    public void onCheckVersionFail() {
        ToastUtils.showShortToast(R.string.Taost_FirmareDataFail);
    }

    @Override
    public void onResponse(int code, byte[] data) {
        LogUtils.i("bledata", "code==" + code);
        // Code 0 resumes the packet loop with the next packet, like the BLEUPDATANOR step but
        // without updating the progress bar. On the last packet the end command follows after 100
        // ms. Code -1 shows a failure toast and nothing is rescheduled, so the loop stops; other
        // codes are ignored.
        if (code == 0) {
            byte[] bytes = mOtaPacketParser.getNextPacket();
            if (mOtaPacketParser.isLast()) //表示是否发送完毕数据
            {
                byte[] endUpdataBLODATA = BleManger.getBledata(new byte[]{(byte) 0xFF, 0x42, 0x00}, 5);
                BleManger.getBleManger().sendToOtaBle(bytes);
                //此刻不能立即发送停止设备更新命令
                Message message1 = Message.obtain();
                message1.what = Constants.HandlerMessageFlag.BLEUPDATA_ISLAST;
                message1.obj = endUpdataBLODATA;
                handler.sendMessageDelayed(message1, 100);
            } else {
                BleManger.getBleManger().sendToOtaBle(bytes);
                handler.sendEmptyMessageDelayed(Constants.HandlerMessageFlag.BLEUPDATANOR, delaytime);
            }
        } else if (code == -1) {
            ToastUtils.showShortToast(R.string.UpdataFail);
        }
    }

    @Override
    public void onSticherPostExecute(String filePath) {
        // A non-empty result path is passed to the media scan and opened in PPhotoFilterActivity,
        // and the panorama frames are cleared either way.
        if (!"".equals(filePath)) {
            FileUtls.sendFileToMeiuPic(filePath);
            PPhotoFilterActivity.startWithUri(getActivity(),filePath,true);
        }
        if (mCameraSufaceView.mPanoBitmaps!=null){
            mCameraSufaceView.mPanoBitmaps.clear();
        }
    }
}
