/*
 * Builds its own list of numbers for a time picker from the type given to the constructor. Type 1
 * gives minutes 0 to 3 and type 2 gives seconds 0 to 59, matching the static mMIN and mSec values.
 * Each row is labelled with its number and a " min" or " sec" suffix.
 */
package com.jalvera.siruiswift.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.SRApplication;

import java.util.ArrayList;

public class LkTimeMinadapater extends BaseAdapter {
    public ArrayList<Integer> mMin;
    public static int mMIN = 1;
    public static int mSec = 2;
    public int mType = -1;

    public LkTimeMinadapater(int type) {
        this.mType = type;
        // Only types 1 and 2 build the list; any other type leaves mMin null.
        if (mType == 1) {
            mMin = new ArrayList<>();
            // Four entries, 0 to 3.
            for (int i = 0; i < 4; i++) {
                mMin.add(i);
            }
        } else if (mType == 2) {
            mMin = new ArrayList<>();
            // Sixty entries, 0 to 59.
            for (int i = 0; i < 60; i++) {
                mMin.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return mMin.size();
    }

    @Override
    public Integer getItem(int i) {
        return mMin.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = LayoutInflater.from(SRApplication.getApplication()).inflate(R.layout.item_timedelay_changetime, null, false);
        TextView textView = view.findViewById(R.id.tv_time);
        // The suffix follows the type; for example, item 2 in type 1 reads "2 min".
        if (mType == 1)
            textView.setText(String.valueOf(mMin.get(i)) + " min");
        else if (mType == 2) {
            textView.setText(String.valueOf(mMin.get(i)) + " sec");
        }
        return view;
    }
}
