/*
 * Shows one thumbnail row for each entry of a fixed MagicFilterType array and keeps a single
 * selected index. A tap on an unselected row moves the index, rebinds the old and new rows so the
 * highlight moves, and reports the filter and position to the listener. setItemOrientation rotates
 * every row's root by the same degrees and rebinds all rows.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.m1.helper.FilterTypeHelper;

/**
 * 1.实现滤镜的展示
 * 2.实现对应滤镜的点击后，MagicFilter反馈到修改Fliter的LK
 */
public class LkFilterAdapater extends RecyclerView.Adapter {

    private Context context;
    private onFilterChangeListener onFilterChangeListener;
    /**
     * Index into filters of the highlighted row; 0 is MagicFilterType.NONE. setSelected changes it
     * without redrawing any row.
     */
    private int selected = 0;
    /**
     * Rotation in degrees given to every item root on each bind.
     */
    private int mMRotationDegree=0;
    //filter数组
    private final MagicFilterType[] types = {MagicFilterType.NONE,
            MagicFilterType.FAIRYTALE, MagicFilterType.SUNRISE, MagicFilterType.SUNSET,
            MagicFilterType.WHITECAT, MagicFilterType.BLACKCAT, MagicFilterType.SKINWHITEN,
            MagicFilterType.HEALTHY, MagicFilterType.SWEETS, MagicFilterType.ROMANCE, MagicFilterType.SAKURA,
            MagicFilterType.WARM, MagicFilterType.ANTIQUE, MagicFilterType.NOSTALGIA, MagicFilterType.CALM,
            MagicFilterType.LATTE, MagicFilterType.TENDER, MagicFilterType.COOL, MagicFilterType.EMERALD,
            MagicFilterType.EVERGREEN, MagicFilterType.CRAYON, MagicFilterType.SKETCH, MagicFilterType.AMARO,
            MagicFilterType.BRANNAN, MagicFilterType.BROOKLYN, MagicFilterType.EARLYBIRD, MagicFilterType.FREUD,
            MagicFilterType.HEFE, MagicFilterType.HUDSON, MagicFilterType.INKWELL, MagicFilterType.KEVIN,
            MagicFilterType.N1977, MagicFilterType.NASHVILLE, MagicFilterType.PIXAR, MagicFilterType.RISE,
            MagicFilterType.SIERRA, MagicFilterType.SUTRO, MagicFilterType.TOASTER2, MagicFilterType.VALENCIA,
            MagicFilterType.WALDEN, MagicFilterType.XPROII};
    /**
     * Points at the same array as types, and every adapter position indexes it.
     */
    private MagicFilterType[] filters = types;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public LkFilterAdapater(Context context) {
        this.context = context;
    }


    @Override
    public LkFilterAdapater.FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.filter_item_layout_single,
                parent, false);
        LkFilterAdapater.FilterHolder holder = new LkFilterAdapater.FilterHolder(inflate);
        // The child views are looked up once here and kept in the holder, so binds need no
        // lookups.
        holder.thumbImage = inflate.findViewById(R.id.filter_thumb_image);
        holder.filterName = inflate.findViewById(R.id.filter_thumb_name);
        holder.filterRoot = inflate.findViewById(R.id.filter_root);
        holder.thumbSelected = inflate.findViewById(R.id.filter_thumb_selected);
        holder.thumbSelected_bg = inflate.findViewById(R.id.filter_thumb_selected_bg);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LkFilterAdapater.FilterHolder filterHolder = (LkFilterAdapater.FilterHolder) holder;
        filterHolder.thumbImage.setImageResource(FilterTypeHelper.FilterType2Thumb(filters[position]));
        filterHolder.filterName.setText(FilterTypeHelper.FilterType2Name(filters[position]));
        filterHolder.filterName.setBackgroundColor(context.getResources().getColor(FilterTypeHelper.FilterType2Color(filters[position])));
        // Only the row whose position equals selected shows the overlay, tinted with that filter's
        // color at 70% alpha.
        if (position == selected) {
            filterHolder.thumbSelected.setVisibility(View.VISIBLE);
            filterHolder.thumbSelected_bg.setBackgroundColor(context.getResources().getColor(FilterTypeHelper.FilterType2Color(filters[position])));
            filterHolder.thumbSelected_bg.setAlpha(0.7f);
        } else {
            filterHolder.thumbSelected.setVisibility(View.GONE);
        }
        //动态改变Itemview的方向
        filterHolder.filterRoot.setRotation(mMRotationDegree);
        filterHolder.filterRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected redraws nothing and sends no callback.
                if (selected == position) return;
                // For example, with selected at 2 and a tap on row 5, last becomes 2, rows 2 and 5
                // rebind, and the listener gets filters[5] and 5. setOnFilterChangeListener must
                // have been called first, because the listener is used with no null check.
                int last = selected;
                selected = position;
                notifyItemChanged(last);
                notifyItemChanged(position);
                onFilterChangeListener.onFilterChanged(filters[position], position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.length;
    }

    /**
     * Stores the angle and rebinds every row, because the rotation is only applied in
     * onBindViewHolder.
     */
    public void setItemOrientation(int rotation) {
        mMRotationDegree=rotation;
        notifyDataSetChanged();
    }


    class FilterHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView filterName;
        FrameLayout thumbSelected;
        View thumbSelected_bg;
        FrameLayout filterRoot;

        public FilterHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        onFilterChangeListener = listener;
    }

    public interface onFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType, int position);
    }
}
