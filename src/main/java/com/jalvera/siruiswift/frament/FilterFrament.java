/*
 * Shows a horizontal picker of filter thumbnails and reports the chosen index to a listener, to
 * the shared Camerainfo object and to DataChangeNotification. The thumbnails are decoded into a
 * Bitmap array when the fragment attaches, the picker is bound when the view is created, and on
 * each resume it is refilled and set to the saved position. A selection goes first to the
 * registered FilterChangerListener, then into Camerainfo.mFilterPosition, then out as a
 * KEY_FILTER_CHANGE broadcast. setFilterChangerListener must be called before the user can select,
 * because onSelected uses the listener without a null check.
 */
package com.jalvera.siruiswift.frament;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.bean.Camerainfo;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.view.BitmapScrollPicker;
import com.jalvera.siruiswift.view.ScrollPickerView;

import java.util.Arrays;

/**
 * The fragment registers itself as the picker's selection listener in onResume.
 */
public class FilterFrament extends Fragment implements ScrollPickerView.OnSelectedListener {

    @BindView(R.id.picker_filter)
    BitmapScrollPicker mPickerFilter;
    /**
     * Holds 40 thumbnails, in the order the filters are indexed, from original at 0 to sunset at
     * 39.
     */
    private Bitmap[] mDrawables;

    public FilterChangerListener getFilterChangerListener() {
        return mFilterChangerListener;
    }

    public void setFilterChangerListener(FilterChangerListener mFilterChangerListener) {
        this.mFilterChangerListener = mFilterChangerListener;

    }

    /**
     * Receives the picker position as the filter index, for example 3 for the sketch thumbnail.
     */
    public interface FilterChangerListener {
        void onFilterChange(int index);
    }

    /**
     * Only one listener is held; each call to setFilterChangerListener replaces the previous one.
     */
    private FilterChangerListener mFilterChangerListener;
    /**
     * Set in onCreateView and used in onDestroyView to null the bound picker field.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frament_filter, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mPickerFilter, so the picker cannot be used again until the next
        // onCreateView binds it.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the array is ready when onResume hands it to the
        // picker; a new array is decoded on every attach.
        mDrawables = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_original),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_inkwell),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_crayon),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sketch),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_whitecat),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_blackcat),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_romance),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sakura),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_amoro),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_brannan),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_brooklyn),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_earlybird),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_freud),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_hefe),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_hudson),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_kevin),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_1977),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_nashville),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_piaxr),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_rise),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sierra),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sutro),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_toastero),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_valencia),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_walden),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_xpro),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_antique),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_calm),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_cool),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_emerald),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_evergreen),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_fairytale),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_healthy),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_nostalgia),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_tender),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sweets),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_latte),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_warm),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sunrise),
                BitmapFactory.decodeResource(getResources(), R.drawable.filter_thumb_sunset)
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arrays.asList wraps the array without copying, so the picker's list indices match
        // mDrawables exactly.
        mPickerFilter.setData(Arrays.asList(mDrawables));
        mPickerFilter.setOnSelectedListener(this);
        // The listener is set before the position is restored, and the position comes from the
        // shared Camerainfo, so the picker shows the last chosen filter when the fragment returns.
        mPickerFilter.setSelectedPosition(Camerainfo.getmCamerainfo().mFilterPosition);
    }

    @Override
    public void onSelected(ScrollPickerView view, int position) {
        // Throws NullPointerException if no FilterChangerListener has been set.
        mFilterChangerListener.onFilterChange(position);
        // The index is stored before the broadcast, so code that reads mFilterPosition when
        // KEY_FILTER_CHANGE arrives sees the new value.
        Camerainfo.getmCamerainfo().mFilterPosition = position;
        DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_FILTER_CHANGE);
    }
}
