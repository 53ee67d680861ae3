/*
 * Item click callback taking the same four arguments as AdapterView.OnItemClickListener.
 */
package com.jalvera.siruiswift.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
  void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
