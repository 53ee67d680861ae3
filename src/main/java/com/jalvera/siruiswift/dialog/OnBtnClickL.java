/*
 * Argument-free click callback for a single button.
 */
package com.jalvera.siruiswift.dialog;

public interface OnBtnClickL {
  void onBtnClick();
}
