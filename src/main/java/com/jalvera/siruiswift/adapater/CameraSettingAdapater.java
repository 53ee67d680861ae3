/*
 * BaseAdapter for a settings list whose rows show a text, an optional icon and a check mark on the
 * selected row. Texts and icon resource ids come from two parallel lists read by position, and the
 * text list sets the row count. mCurrentPosition marks the selected row and is read in each
 * getView, so after setCurrentPosition the list must be redrawn before the mark moves.
 */
package com.jalvera.siruiswift.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.siruiswift.R;

import java.util.List;

public class CameraSettingAdapater extends BaseAdapter {
    private List<Integer> mArrayListimage;
    private List<String> mArrayListext;
    private Context mContext;
    /**
     * Defaults to 0, so the first row shows the check mark until another position is set.
     */
    private int mCurrentPosition;
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }


    /**
     * The raw List arguments go into typed fields without a check; the image list holds drawable
     * resource ids and may be null to hide every icon.
     */
    public CameraSettingAdapater(List arrayListimage, List arrayListext, Context context) {
        mArrayListimage = arrayListimage;
        mArrayListext = arrayListext;
        mContext = context;
    }

    @Override
    public int getCount() {

        return mArrayListext==null? 0: mArrayListext.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in its tag, then read back from the
        // tag when the row is recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.titlebar_setting_item, parent, false);
            viewHolder.mTextView = convertView.findViewById(R.id.tv_description);
            viewHolder.mImageView = convertView.findViewById(R.id.iv_description);
            viewHolder.mImageViewSelect = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextView.setText(mArrayListext.get(position));
        // When an image list is given it needs an entry for every text position, since both lists
        // are read with the same index.
        if (mArrayListimage != null) {
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.mImageView.setImageDrawable(mContext.getResources().getDrawable(mArrayListimage.get
                    (position)));
        } else {
            viewHolder.mImageView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the mark's space, so row text does not shift when the
        // selection moves.
        if (mCurrentPosition == position) {
            viewHolder.mImageViewSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewSelect.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    class ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
        public ImageView mImageViewSelect;
    }

}
