/*
 * BaseAdapter that shows a list of integers, one per row, as plain text in
 * item_timedelay_timeratio. A null list reports a count of 0. getView inflates a new row on every
 * call from the application context, with no parent.
 */
package com.jalvera.siruiswift.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.SRApplication;

import java.util.List;

public class LkTimeDelayRatioadapater extends BaseAdapter {
    public List<Integer> mTimeDelays = null;

    public LkTimeDelayRatioadapater(List<Integer> mTimeDelays) {
        this.mTimeDelays = mTimeDelays;
    }

    @Override
    public int getCount() {

        return mTimeDelays == null ? 0 : mTimeDelays.size();
    }

    @Override
    public Integer getItem(int i) {
        // Indexes the list directly, so it expects a non-null list and a position below getCount.
        return mTimeDelays.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }//每个的位置


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(SRApplication.getApplication()).inflate(R.layout.item_timedelay_timeratio, null, false);
        TextView textView = inflate.findViewById(R.id.tv_timedelayratio);
        // Concatenating with the empty string only turns the number into text.
        textView.setText("" + String.valueOf(mTimeDelays.get(i)));
        return inflate;
    }

}
