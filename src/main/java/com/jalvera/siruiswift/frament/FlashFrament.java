/*
 * Shows the flash settings panel as a three-row list (off, torch, auto) and keeps the choice in
 * step with the camera. onResume builds the list adapter and highlights the row that matches the
 * mode held in the Camerainfo singleton. A row click writes the new mode into Camerainfo and posts
 * it on the event bus, unless the camera engine is in mirror mode. The back button swaps this
 * panel for the CameraSettingFrament found by tag, and onDestroy saves the last selected mode with
 * SPUtils.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.CameraSettingAdapater;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.UniversalListView;

import java.util.Arrays;
import java.util.List;

/**
 * 闪光灯设置
 */
public class FlashFrament extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = FlashFrament.class.getSimpleName();
    /**
     * Row icons. Index 0, 1 and 2 line up with mFlashDes and with the off, torch and auto
     * positions used in onResume, chooseFlashMode and onDestroy.
     */
    private Integer[] drawableID = {R.drawable.icon_camerasetting_flash_off, R.drawable.icon_camerasetting_flash_on, R.drawable.icon_camerasetting_flash_auto};
    @BindView(R.id.ib_flash_back)
    ImageButton mIbFlashBack;
    @BindView(R.id.lv_Flash)
    UniversalListView mLvFlash;
    Unbinder unbinder;

    private String[] mFlashDes;
    private CameraSettingAdapater mCameraSettingAdapater;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_flash, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here, not as a field initializer, because getString needs the fragment attached to
        // a context. onResume reads this array, so onAttach must run first.
        mFlashDes = new String[]{getString(R.string.Text_Flash_Off), getString(R.string.Text_flash_On), getString(R.string.Text_flash_Auto)};
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is made on every resume, so the highlighted row comes back only from the
        // mode stored in Camerainfo, not from the adapter.
        List<Integer> flashImgs = Arrays.asList(drawableID);
        List<String> flashDes = Arrays.asList(mFlashDes);
        mCameraSettingAdapater = new CameraSettingAdapater(flashImgs, flashDes, getActivity());
        mLvFlash.setAdapter(mCameraSettingAdapater);
        mLvFlash.setOnItemClickListener(this);
        // Maps the shared mode string to a row: off to 0, torch to 1, auto to 2. For any other
        // string setCurrentPosition is not called.
        switch (Camerainfo.getmCamerainfo().mFlash_Mode) {

            case Camera.Parameters.FLASH_MODE_OFF:
                mCameraSettingAdapater.setCurrentPosition(0);
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                mCameraSettingAdapater.setCurrentPosition(1);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                mCameraSettingAdapater.setCurrentPosition(2);
                break;
        }
    }

    @OnClick(R.id.ib_flash_back)
    public void onViewClicked() {

        // Replace is handed whatever fragment is registered under CameraSettingFrament's simple
        // class name, so one must have been added under that tag beforehand.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        CameraSettingFrament mCameraSettingFrament = (CameraSettingFrament) manager.findFragmentByTag(CameraSettingFrament.class.getSimpleName());
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.frament_enter, R.anim.frament_out).replace(R.id.fl_popuwindowContanier, mCameraSettingFrament).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In mirror mode a click only shows a toast; the highlighted row, the Camerainfo mode and
        // the broadcast all stay as they were.
        if (!CameraEngine.isMirror()) {
            mCameraSettingAdapater.setCurrentPosition(position);
            mCameraSettingAdapater.notifyDataSetChanged();
            chooseFlashMode(position);
        } else {
            ToastUtils.showShortToast(R.string.Toast_text_unflash);
        }

    }

    /**
     * Stores the mode in Camerainfo and then sends the same string under the FLASH_MODE flag, so
     * bus listeners and later readers of Camerainfo agree. For example, position 2 stores and
     * sends FLASH_MODE_AUTO. Positions outside 0 to 2 change nothing.
     */
    private void chooseFlashMode(int position) {
        switch (position) {

            case 0:
                Camerainfo.getmCamerainfo().mFlash_Mode = Camera.Parameters.FLASH_MODE_OFF;
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF);
                break;
            case 1:
                Camerainfo.getmCamerainfo().mFlash_Mode = Camera.Parameters.FLASH_MODE_TORCH;
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLASH_MODE, Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case 2:
                Camerainfo.getmCamerainfo().mFlash_Mode = Camera.Parameters.FLASH_MODE_AUTO;
                EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("remove", FlashFrament.class.getCanonicalName());
        // Saves the mode string, not the row index, under FLASH_POSITION: if row 1 was last
        // chosen, FLASH_MODE_TORCH is stored. It reads the adapter that onResume created.
        switch (mCameraSettingAdapater.getCurrentPosition()) {

            case 0:
                SPUtils.put(SPUtils.SPKEY.FLASH_POSITION, Camera.Parameters.FLASH_MODE_OFF);
                break;
            case 1:
                SPUtils.put(SPUtils.SPKEY.FLASH_POSITION, Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case 2:
                SPUtils.put(SPUtils.SPKEY.FLASH_POSITION, Camera.Parameters.FLASH_MODE_AUTO);
                break;
        }

    }
}
