/*
 * A settings page that lists the guide-line overlay options as icon and label pairs and marks the
 * one stored in Camerainfo. A tap updates Camerainfo, refreshes the highlight and broadcasts the
 * new position on the event bus. The back button swaps the CameraSettingFrament back into the
 * popup container. When the fragment is destroyed, the adapter's current position is saved to
 * SPUtils. The list position is the shared key: it indexes both parallel arrays, the Camerainfo
 * field, the event payload and the saved preference.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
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
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.CameraSettingAdapater;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.manger.EventBusManger;
import com.jalvera.siruiswift.utils.Constants;
import com.jalvera.siruiswift.utils.LogUtils;
import com.jalvera.siruiswift.utils.SPUtils;
import com.jalvera.siruiswift.view.UniversalListView;

import java.util.Arrays;
import java.util.List;

public class Auxiliary_lineFrament extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    private final static String TAG = "Auxiliary_lineFrament";
    Unbinder unbinder;
    @BindView(R.id.lv_auxiliary_line)
    UniversalListView mLvAuxiliaryLine;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;

    /**
     * Icons in list order; they must stay aligned index for index with auxiliary_line_text.
     */
    private Integer[] auxiliary_line = new Integer[]{R.drawable.icon_camerasetting_auxiliaryline_none, R.drawable.icon_camerasetting_auxiliaryline_square, R.drawable.icon_camerasetting_auxiliaryline_squarediagonal,
            R.drawable.icon_camerasetting_auxiliary_centerpoint};
    private String[] auxiliary_line_text;
    private List<Integer> mInts;
    private List<String> mStrings;


    private CameraSettingAdapater mCameraSettingAdapater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Labels are resolved here because getString needs the fragment to be attached to a
        // context.
        auxiliary_line_text = new String[]{getString(R.string.text_none), getString(R.string.text_jiugongge), getString(R.string.Text_diagonal), getString(R.string.Text_Center_point)};

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_auxiliary_line, container, false);
        unbinder = ButterKnife.bind(this, view);
        mIbBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so the highlight always reflects the current
        // Camerainfo value.
        mInts = Arrays.asList(this.auxiliary_line);
        mStrings = Arrays.asList(this.auxiliary_line_text);
        mCameraSettingAdapater = new CameraSettingAdapater(mInts, mStrings, getActivity());
        mLvAuxiliaryLine.setAdapter(mCameraSettingAdapater);
        mLvAuxiliaryLine.setOnItemClickListener(this);
        mCameraSettingAdapater.setCurrentPosition(Camerainfo.getmCamerainfo().mAuxiliary_line_position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCameraSettingAdapater.setCurrentPosition(position);
        Camerainfo.getmCamerainfo().mAuxiliary_line_position = position;
        mCameraSettingAdapater.notifyDataSetChanged();
        // The position itself is the payload, so receivers must interpret it with the same array
        // order.
        EventBusManger.sendEventBusMessage(Constants.EventBusFlag.FLAG_AUXILIARY_LINE, position);

    }

    @Override
    public void onClick(View v) {
        FragmentManager mFmFragmentManager = getActivity().getSupportFragmentManager();
        // The lookup relies on CameraSettingFrament having been added under its simple class name
        // as its tag.
        CameraSettingFrament camerasettingframent = (CameraSettingFrament) mFmFragmentManager.findFragmentByTag(CameraSettingFrament.class.getSimpleName());
        mFmFragmentManager.beginTransaction().setCustomAnimations(R.anim.frament_enter, R.anim.frament_out).replace(R.id.fl_popuwindowContanier, camerasettingframent).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("remove",Auxiliary_lineFrament.class.getCanonicalName());
        // This uses the adapter created in onResume, so it needs onResume to have run at least
        // once.
        int mCameraAuxiliary_line= mCameraSettingAdapater.getCurrentPosition();
        LogUtils.i(TAG,"当前选中的辅助线模式"+mCameraAuxiliary_line);
        SPUtils.put(SPUtils.SPKEY.AUXILIARY_LINE_POSITION, mCameraAuxiliary_line);
    }
}
