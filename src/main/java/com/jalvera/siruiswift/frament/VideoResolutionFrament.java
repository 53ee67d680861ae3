/*
 * Shows the camera's supported video sizes as a selectable list and keeps the chosen index in step
 * with shared camera state. onCreateView inflates the layout, fetches the sizes from CameraEngine
 * and binds the views. onResume then builds "widthXheight" labels, installs a fresh adapter and
 * highlights the index held in Camerainfo. A tap writes the new index to the adapter and to
 * Camerainfo and broadcasts it over the event bus. The back button swaps the settings fragment
 * back into the popup container, and onDestroy saves the adapter's index to preferences.
 */
package com.jalvera.siruiswift.frament;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.view.UniversalListView;

import java.util.ArrayList;
import java.util.List;

public class VideoResolutionFrament extends Fragment implements AdapterView.OnItemClickListener
{


    private static final String TAG = VideoResolutionFrament.class.getSimpleName();
    Unbinder unbinder;
    private CameraSettingAdapater mCameraSettingAdapater;
    private List<Camera.Size> mVideoResolution;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.lv_videoResolution)
    UniversalListView mLvideoResolution;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.videoresoluton, null, false);
        // The list is captured once per view creation. List positions, not sizes, are what get
        // stored, so a stored index only matches while this list keeps the same order.
        mVideoResolution = CameraEngine.getVideoResolution();

        unbinder = ButterKnife.bind(this, ret);
        return ret;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Labels are rebuilt and a new adapter is installed on every resume; for example, a 1920
        // by 1080 size shows as "1920X1080".
        List<String> list = new ArrayList<>();
        for (Camera.Size size : mVideoResolution)
        {
            list.add(size.width + "X" + size.height);
        }
        mCameraSettingAdapater = new CameraSettingAdapater(null, list, getActivity());
        mLvideoResolution.setAdapter(mCameraSettingAdapater);

        mLvideoResolution.setOnItemClickListener(this);

        // Restores the highlight from the shared index, so the list shows a choice made earlier in
        // the session.
        mCameraSettingAdapater.setCurrentPosition(Camerainfo.getmCamerainfo().mVideoResolution);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked()
    {

        // The settings fragment must still be registered under its simple class name; the lookup
        // reuses that instance instead of creating a new one.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        CameraSettingFrament cameraSettingFrament = (CameraSettingFrament) supportFragmentManager.findFragmentByTag(CameraSettingFrament.class.getSimpleName());
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.frament_enter, R.anim.frament_out).replace(R.id.fl_popuwindowContanier, cameraSettingFrament).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        mCameraSettingAdapater.setCurrentPosition(position);
        // The adapter and shared state are updated before the refresh and the broadcast, so
        // listeners reading Camerainfo see the new index.
        Camerainfo.getmCamerainfo().mVideoResolution = position;
        mCameraSettingAdapater.notifyDataSetChanged();
        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_VIDEO_RESOLUTION_CHANGE, position);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The index is saved under the "VideoResolution" key when the fragment is destroyed, not
        // on each tap.
        SPUtils.put("VideoResolution",mCameraSettingAdapater.getCurrentPosition());
    }
}
