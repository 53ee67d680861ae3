/*
 * Attaches the views of a photo and video mode selection layout to fields of a
 * PhotoAndVideoModeFrment, then detaches them again. The constructor looks up each view by its
 * resource id under the given root view, casts it to the field's widget type and assigns it to the
 * target's field. The fields are radio buttons for photo, panorama and video choices, the radio
 * groups and layouts that hold them, and the outer containers. unbind() sets every one of those
 * fields back to null and drops the target, so it can run only once per binding.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;

/**
 * The type parameter lets the same binding serve PhotoAndVideoModeFrment or any subclass of it.
 * The target's fields are assigned directly, so they must be visible from this package.
 */
public class PhotoAndVideoModeFrment_ViewBinding<T extends PhotoAndVideoModeFrment> implements Unbinder {
  /**
   * Non-null from construction until unbind(). A null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread, after the layout under source has been inflated, because every
   * lookup searches that view tree.
   */
  @UiThread
  public PhotoAndVideoModeFrment_ViewBinding(T target, View source) {
    this.target = target;

    // Each Butterknife lookup finds the view by id under source and casts it to the given class.
    // If the id is absent or the view has the wrong type, it fails with an exception whose message
    // includes the quoted field description. A layout that lacks any of these views therefore
    // fails here rather than later with a null field.
    target.mRbtnPhotoSingleNormal = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_normal, "field 'mRbtnPhotoSingleNormal'", RadioButton.class);
    target.mRbtnPhotoSingleDelayed1 = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_delayed1, "field 'mRbtnPhotoSingleDelayed1'", RadioButton.class);
    target.mRbtnPhotoSingleDelayed2 = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_delayed2, "field 'mRbtnPhotoSingleDelayed2'", RadioButton.class);
    target.mRbtnPhotoSingleDelayed3 = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_delayed3, "field 'mRbtnPhotoSingleDelayed3'", RadioButton.class);
    target.mRbtnPhotoSingleDelayed4 = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_delayed4, "field 'mRbtnPhotoSingleDelayed4'", RadioButton.class);
    target.mRbtnPhotoSingleDelayed5 = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_delayed5, "field 'mRbtnPhotoSingleDelayed5'", RadioButton.class);
    target.mRbtnPhotoSingleDelayed10 = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_single_delayed10, "field 'mRbtnPhotoSingleDelayed10'", RadioButton.class);
    // The radio groups are bound as separate fields from the buttons they contain.
    target.mRgPhotomodeTimedisplay = Utils.findRequiredViewAsType(source, R.id.rg_photomode_timedisplay, "field 'mRgPhotomodeTimedisplay'", RadioGroup.class);
    target.mRbtnPanoramaModeNbbLine = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_mode_nbb_line, "field 'mRbtnPanoramaModeNbbLine'", RadioButton.class);
    target.mRbtnPanoramaModeNbbNine = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_mode_nbb_nine, "field 'mRbtnPanoramaModeNbbNine'", RadioButton.class);
    target.mRgPotomodeNbb = Utils.findRequiredViewAsType(source, R.id.rg_photo_nbb, "field 'mRgPotomodeNbb'", RadioGroup.class);
    target.mRbtnPanoramic90 = Utils.findRequiredViewAsType(source, R.id.rbtn_panoramic_90, "field 'mRbtnPanoramic90'", RadioButton.class);
    target.mRbtnPanoramic180 = Utils.findRequiredViewAsType(source, R.id.rbtn_panoramic_180, "field 'mRbtnPanoramic180'", RadioButton.class);
    target.mRbtnPanoramic360 = Utils.findRequiredViewAsType(source, R.id.rbtn_panoramic_360, "field 'mRbtnPanoramic360'", RadioButton.class);
    target.mRbtnPanoramic3X3 = Utils.findRequiredViewAsType(source, R.id.rbtn_panoramic_3X3, "field 'mRbtnPanoramic3X3'", RadioButton.class);
    target.mRgPhotomodePanoramic = Utils.findRequiredViewAsType(source, R.id.rg_photomode_panoramic, "field 'mRgPhotomodePanoramic'", RadioGroup.class);
    // Layout containers are bound the same way, with RelativeLayout or LinearLayout as the
    // expected type.
    target.mRlPhotomodeSecondmenu = Utils.findRequiredViewAsType(source, R.id.rl_photomode_secondmenu, "field 'mRlPhotomodeSecondmenu'", RelativeLayout.class);
    target.mRbtnSinglePhotoMode = Utils.findRequiredViewAsType(source, R.id.rbtn_single_photo_mode, "field 'mRbtnSinglePhotoMode'", RadioButton.class);
    target.mRbtnPanoramaPhotoMode = Utils.findRequiredViewAsType(source, R.id.rbtn_panorama_photo_mode, "field 'mRbtnPanoramaPhotoMode'", RadioButton.class);
    target.mRbtnPanoramaModeNbb = Utils.findRequiredViewAsType(source, R.id.rbtn_photo_mode_nbb, "field 'mRbtnPanoramaModeNbb'", RadioButton.class);
    target.mRgPhotomodeFristmenu = Utils.findRequiredViewAsType(source, R.id.rg_photomode_fristmenu, "field 'mRgPhotomodeFristmenu'", RadioGroup.class);
    target.mRbtnVideoAuto = Utils.findRequiredViewAsType(source, R.id.rbtn_video_auto, "field 'mRbtnVideoAuto'", RadioButton.class);
    target.mRbtnVideoMovingzoom = Utils.findRequiredViewAsType(source, R.id.rbtn_video_movingzoom, "field 'mRbtnVideoMovingzoom'", RadioButton.class);
    target.mRbtnVideoSlomo = Utils.findRequiredViewAsType(source, R.id.rbtn_video_slomo, "field 'mRbtnVideoSlomo'", RadioButton.class);
    target.mRbtnVideoTrackdelayed = Utils.findRequiredViewAsType(source, R.id.rbtn_video_trackdelayed, "field 'mRbtnVideoTrackdelayed'", RadioButton.class);
    target.mRbtnVideoMotionlessDelayed = Utils.findRequiredViewAsType(source, R.id.rbtn_video_motionless_delayed, "field 'mRbtnVideoMotionlessDelayed'", RadioButton.class);
    target.mRgVideomodeFristmenu = Utils.findRequiredViewAsType(source, R.id.rg_videomode_fristmenu, "field 'mRgVideomodeFristmenu'", RadioGroup.class);
    target.mRlModeControllerFristmenu = Utils.findRequiredViewAsType(source, R.id.rl_mode_controller_fristmenu, "field 'mRlModeControllerFristmenu'", RelativeLayout.class);
    target.mLlModesContorller = Utils.findRequiredViewAsType(source, R.id.ll_modes_contorller, "field 'mLlModesContorller'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, which exposes double unbinding instead
    // of letting it pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null stops the fragment from holding views after its view hierarchy is
    // gone. The fields must be cleared in the same set that the constructor assigned.
    target.mRbtnPhotoSingleNormal = null;
    target.mRbtnPhotoSingleDelayed1 = null;
    target.mRbtnPhotoSingleDelayed2 = null;
    target.mRbtnPhotoSingleDelayed3 = null;
    target.mRbtnPhotoSingleDelayed4 = null;
    target.mRbtnPhotoSingleDelayed5 = null;
    target.mRbtnPhotoSingleDelayed10 = null;
    target.mRgPhotomodeTimedisplay = null;
    target.mRbtnPanoramaModeNbbLine = null;
    target.mRbtnPanoramaModeNbbNine = null;
    target.mRgPotomodeNbb = null;
    target.mRbtnPanoramic90 = null;
    target.mRbtnPanoramic180 = null;
    target.mRbtnPanoramic360 = null;
    target.mRbtnPanoramic3X3 = null;
    target.mRgPhotomodePanoramic = null;
    target.mRlPhotomodeSecondmenu = null;
    target.mRbtnSinglePhotoMode = null;
    target.mRbtnPanoramaPhotoMode = null;
    target.mRbtnPanoramaModeNbb = null;
    target.mRgPhotomodeFristmenu = null;
    target.mRbtnVideoAuto = null;
    target.mRbtnVideoMovingzoom = null;
    target.mRbtnVideoSlomo = null;
    target.mRbtnVideoTrackdelayed = null;
    target.mRbtnVideoMotionlessDelayed = null;
    target.mRgVideomodeFristmenu = null;
    target.mRlModeControllerFristmenu = null;
    target.mLlModesContorller = null;

    // Cleared last, after all the fields, so a repeated call reaches the check above.
    this.target = null;
  }
}
