/*
 * Shows one page of the photo or video gallery, loading grouped file lists from storage with
 * PhotoAndVideoTask and displaying them in a RecyclerView. The page loads once per view, the first
 * time it is both visible and created. Each load shows a loading dialog from onPreExecute.
 * onPostExecute either fills the list or shows the empty image. While the page is visible it
 * subscribes to DataChangeNotification keys for select mode, select all, delete and save. A delete
 * request collects the selected paths, asks for confirmation and runs DeletedAlbumDataTask after a
 * five-second countdown. The delete-end, save-end and bus events each start a fresh load.
 */
package com.jalvera.siruiswift.frament;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.GalleryAdapater;
import com.jalvera.siruiswift.bean.EventBusMessage;
import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.notifition.OnDataChangeObserver;
import com.jalvera.siruiswift.task.DeletedAlbumDataTask;
import com.jalvera.siruiswift.task.PhotoAndVideoTask;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LKMath;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryFrament extends Fragment implements OnDataChangeObserver, PhotoAndVideoTask.onPhotoAndVideoAccessDataListener {

    private static final String TAG = GalleryFrament.class.getSimpleName();
    /**
     * Values for PhotoAndVideoMode. The default of 0 matches neither, so no empty-gallery or
     * select-mode toast names a type until setPhotoAndVideoMode is called.
     */
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    private int PhotoAndVideoMode = 0;//视频和图片的区别
    private FragmentActivity mActivity;
    @BindView(R.id.rv_gallery)
    RecyclerView mRvGallery;
    @BindView(R.id.dividing_line)
    View mDividingLine;
    @BindView(R.id.iv_no)
    ImageView mIvNo;
    Unbinder unbinder;
    private GalleryAdapater mGalleryAdapater;
    /**
     * Latest grouped load result, keyed by group name; the LinkedHashMap keeps the group order the
     * task produced. Both the delete and the select-all handlers walk this map, and the adapter
     * reads from it.
     */
    private LinkedHashMap<String, List<FilePathModel>> mGalleryPathFromSD;
    private PhotoAndVideoTask mPhotoAndVideoTask;
    private LoadingDialog mLoadingDialog;
    private AlertDialog mAlertDialog;
    private boolean mIsDataInited = false;//显示数据是否已经加载完毕了


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i(TAG, "onCreate");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_gallery, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered once per view. onDestroyView unregisters, so events reach onBleEvent only
        // while a view exists.
        EventBusManger.registerEventBus(this);
        LogUtils.i(TAG, "onCreateView");
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data loads once per view. It loads here if the page is already visible when the view is
        // made, otherwise in setUserVisibleHint. mIsDataInited stops a second load.
        if (!mIsDataInited && getUserVisibleHint()) {
            initData();
            mIsDataInited = true;
        }
    }

    /**
     * Passes the current PhotoAndVideoMode to the task, so setPhotoAndVideoMode has to be called
     * before the first load for that load to pick the right type.
     */
    private void initData() {
        mPhotoAndVideoTask = new PhotoAndVideoTask();
        mPhotoAndVideoTask.setOnPhotoAndVideoAccessDataListener(this);
        mPhotoAndVideoTask.execute(PhotoAndVideoMode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so showDeletedialog can build its dialog and strings without calling getActivity
        // again; that method returns early if this is still null.
        mActivity = getActivity();
        LogUtils.i(TAG, "onAttach与activity绑定" + mActivity.toString());
        LogUtils.i(TAG, "onAttach");

    }


    /**
     * 重新设置gralleryframent数据集
     *
     * @param galleryPaths
     */

    public void setData(LinkedHashMap<String, List<FilePathModel>> galleryPaths) {
        // When no adapter exists yet, the map is only stored, and the next non-empty load result
        // replaces it.
        this.mGalleryPathFromSD = galleryPaths;
        if (mGalleryAdapater != null) {
            mGalleryAdapater.setFilePathModes(galleryPaths);
        }
    }

    /**
     * 指向哪种格式
     *
     * @param pVmode
     */
    public void setPhotoAndVideoMode(int pVmode) {
        this.PhotoAndVideoMode = pVmode;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(TAG, "onDetach");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");

    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.i(TAG, "当前的模式==" + PhotoAndVideoMode + "||||" + "setUserVisibleHint的是否在眼前" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is created and shown, so a hint that arrives before
        // onViewCreated leaves the load to onViewCreated.
        if (isVisibleToUser && isVisible() && !mIsDataInited) {//用户可见并且view创建完成初始化数据
            initData();
            mIsDataInited = true;
        }
        // Change notifications are only received while this page is visible. Hiding it removes all
        // five subscriptions.
        if (isVisibleToUser) {
            DataChangeNotification.getInstance().addObserver(MessageKey.KEY_SELECTMODE, this);
            DataChangeNotification.getInstance().addObserver(MessageKey.KEY_PHOTO_DELETE, this);
            DataChangeNotification.getInstance().addObserver(MessageKey.KEY_PHOTO_DELETE_END, this);
            DataChangeNotification.getInstance().addObserver(MessageKey.KEY_PHOTO_SAVE_END, this);
            DataChangeNotification.getInstance().addObserver(MessageKey.PHOTO_SELECT_ALL, this);
        } else {
            DataChangeNotification.getInstance().removeObserver(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        //解注册观察者
        DataChangeNotification.getInstance().removeObserver(this);
        // Both dialogs are dismissed so none is left showing over a page whose views are gone.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        //反注册EventBus
        EventBusManger.unRegisterEventBus(this);
        // A later view of this instance (a pager page made again) loads anew into its own list.
        mGalleryAdapater = null;
        mIsDataInited = false;
        LogUtils.i(TAG, "onDestroyView");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
    }


    @Override
    public void onDataChanged(MessageKey messageKey, Object object) {
        LogUtils.i(TAG, "数据发生变化发送发迪onDataChanged");
        switch (messageKey) {
            case KEY_SELECTMODE://切换选中模式

                // With no adapter there is nothing to toggle: either no load has produced data
                // yet, or the last load came back empty. A toast names photo or video by mode, and
                // mode 0 shows none.
                if (mGalleryAdapater == null) {

                    if (PhotoAndVideoMode == GalleryFrament.PHOTO) {
                        ToastUtils.showShortToast(R.string.Toast_NoPhoto);
                    } else if (PhotoAndVideoMode == GalleryFrament.VIDEO) {
                        ToastUtils.showShortToast(R.string.Toast_NoVideo);
                    }
                    return;
                }

                // Flips select mode and redraws selection state through the adapter's
                // notifySelectDataSetChanged.
                if (mGalleryAdapater.isSelectModeOpen()) {
                    mGalleryAdapater.setSelectModeOpen(false);
                } else {
                    mGalleryAdapater.setSelectModeOpen(true);
                }
                mGalleryAdapater.notifySelectDataSetChanged();
                break;
            case KEY_PHOTO_DELETE:
                LogUtils.i(TAG, "当前的模式是哪个==" + PhotoAndVideoMode);
                // Gathers the path of every selected file across all groups. With no loaded map
                // nothing happens; with zero selected files only a toast is shown, so
                // showDeletedialog always receives at least one path from here.
                ArrayList<String> select = new ArrayList<>();
                if (mGalleryPathFromSD != null) {
                    Set<String> keySet = mGalleryPathFromSD.keySet();
                    if (keySet != null && keySet.size() > 0) {
                        for (String key : keySet) {
                            List<FilePathModel> filePathModels = mGalleryPathFromSD.get(key);
                            for (FilePathModel filePathModel : filePathModels) {
                                if (filePathModel.isSelect()) {
                                    select.add(filePathModel.getPath());
                                }
                            }
                        }
                    }
                    if (select.size() <= 0) {
                        ToastUtils.showShortToast(R.string.Toast_selectDeletFile);
                        break;
                    }
                    showDeletedialog(select);
                }
                break;
            case KEY_PHOTO_DELETE_END:

                // Reloads from storage so the list drops the deleted files, then confirms with a
                // long toast.
                getPhotoAndVideoData();

                ToastUtils.showLongToast(R.string.Toast_deleteOK);
                break;
            case KEY_PHOTO_SAVE_END:
                LogUtils.i("保存成功 刷新页面", "收到重新加载的命令..");
                getPhotoAndVideoData();
                break;
            case PHOTO_SELECT_ALL://全选当前页
                if (mGalleryPathFromSD != null) {
                    // Marks every file in every group selected; the adapter redraws only if one
                    // exists.
                    for (List<FilePathModel> filePathModels : mGalleryPathFromSD.values()) {
                        for (FilePathModel filePathModel : filePathModels) {
                            filePathModel.setSelect(true);
                        }
                    }
                }
                if (mGalleryAdapater != null) {
                    mGalleryAdapater.notifySelectDataSetChanged();
                }
                break;
        }

    }

    /**
     * 重新加载照片和视频
     */
    private void getPhotoAndVideoData() {

        // Uses a new task each time, because an AsyncTask instance can run execute only once.
        PhotoAndVideoTask photoAndVideoTask = new PhotoAndVideoTask();
        photoAndVideoTask.setOnPhotoAndVideoAccessDataListener(this);
        photoAndVideoTask.execute(PhotoAndVideoMode);
    }

    private void showDeletedialog(ArrayList selectpath) {
        if (mActivity == null) {
            return;
        }
        String des = "";
        if (PhotoAndVideoMode == GalleryFrament.PHOTO) {
            if (selectpath.size() <= 0) {
                des = mActivity.getString(R.string.Text_select_Photo_none);
            } else {
                // Message is the delete text, the count and the type word joined with no spaces;
                // three selected photos give Text_delete + "3" + Text_photo.
                des = mActivity.getString(R.string.Text_delete) +
                        selectpath.size() + mActivity.getString(R.string.Text_photo);
            }
        } else if (PhotoAndVideoMode == GalleryFrament.VIDEO) {
            if (selectpath.size() <= 0) {
                des = mActivity.getString(R.string.Text_select_Photo_none);
            } else {
                des = mActivity.getString(R.string.Text_delete) +
                        selectpath.size() + mActivity.getString(R.string.Text_video);
            }

        }


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView title = new TextView(mActivity);
        title.setText(mActivity.getString(R.string.Text_hint));
        title.setTextColor(mActivity.getResources().getColor(R.color.color_black1));
        title.setGravity(Gravity.CENTER);
        // The custom centred TextView title replaces the builder's default title.
        mAlertDialog = builder.setCustomTitle(title).setMessage(des).
                setNegativeButton(mActivity.getString(R.string.Text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                }).
                setPositiveButton(mActivity.getString(R.string.Text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Made before the countdown so the timer's onFinish can run it; the
                        // selected list is passed in only when the timer ends.
                        final DeletedAlbumDataTask deletedAlbumDataTask = new DeletedAlbumDataTask(0);
                        //确认删除
                        mAlertDialog.dismiss();
                        showProcessdialog(R.string.text_delete);
                        // Waits 5000 ms, with ticks every 1000 ms that do nothing, and then starts
                        // the delete. The loading dialog opened just above stays up during the
                        // wait; this method does not dismiss it.
                        CountDownTimer mDeletedTimer = new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                deletedAlbumDataTask.execute(selectpath);
                            }
                        };
                        mDeletedTimer.start();

                    }
                }).create();

        mAlertDialog.show();

    }

    private void showProcessdialog(int message) {
        // Only one loading dialog is kept: an earlier one is dismissed and dropped before the new
        // one is made.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.init();
        mLoadingDialog.setMessage(getActivity().getResources().getString(message));
        mLoadingDialog.show();
        // Window size and background are set after show(), on the dialog's live window: 200 passed
        // through LKMath.dip2px for both width and height.
        WindowManager.LayoutParams params = mLoadingDialog.getWindow().getAttributes();
        params.width = LKMath.dip2px(getActivity(), 200);
        params.height = LKMath.dip2px(getActivity(), 200);
        mLoadingDialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_dialog_bg));
        mLoadingDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onPostExecute(LinkedHashMap<String, List<FilePathModel>> result) {
        // A reload can end after onDestroyView has released the page's views: nothing is left to show it on.
        if (getView() == null) {
            return;
        }
        // A non-empty result makes the adapter on the first load and shows the list in place of
        // the empty image. Later results only swap the adapter's data.
        if (result != null && result.size() > 0) {
            mGalleryPathFromSD = result;
            if (mGalleryAdapater == null) {
                mIvNo.setVisibility(View.GONE);
                mDividingLine.setVisibility(View.VISIBLE);
                mRvGallery.setVisibility(View.VISIBLE);
                mGalleryAdapater = new GalleryAdapater(getActivity(), mGalleryPathFromSD);
                mRvGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                mRvGallery.setAdapter(mGalleryAdapater);
            } else {
                mGalleryAdapater.setFilePathModes(mGalleryPathFromSD);

            }

        } else {
            // A null or empty result clears the old map, drops the adapter and shows the empty
            // image, so select mode later reports that there is nothing to select.
            if (mGalleryPathFromSD != null) {
                mGalleryPathFromSD.clear();
            }
            mGalleryAdapater = null;
            mIvNo.setVisibility(View.VISIBLE);
            mDividingLine.setVisibility(View.GONE);
            mRvGallery.setVisibility(View.GONE);
        }

        // Closes the dialog opened in onPreExecute whether or not the result had data.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCancelled() {
        // Shows that storage could not be read and closes the loading dialog. The current list and
        // adapter stay as they are.
        ToastUtils.showShortToast(R.string.Toast_acessSDfail);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        showProcessdialog(R.string.text_loading);
    }

    /**
     * Delivered on the main thread, so the reload may touch views. Only
     * FLAG_DELETEFROMPHOTOACTIVITY causes a reload; other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(EventBusMessage message) {
        switch (message.getFlag()) {
            case Constants.EventBusFlag.FLAG_DELETEFROMPHOTOACTIVITY://更新相册
                getPhotoAndVideoData();
                break;
        }

    }
}
