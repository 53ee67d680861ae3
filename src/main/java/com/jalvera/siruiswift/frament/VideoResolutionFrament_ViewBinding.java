/*
 * Connects VideoResolutionFrament's annotated fields and back-button handler to views in an
 * inflated layout. The constructor looks up each required view by id, casts it and stores it on
 * the target. It also wires the back button through a debouncing listener. unbind reverses all of
 * this and may run only once.
 */
package com.jalvera.siruiswift.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.view.UniversalListView;

public class VideoResolutionFrament_ViewBinding<T extends VideoResolutionFrament> implements Unbinder
{
    protected T target;

    private View ibBackView;

    @UiThread
    public VideoResolutionFrament_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the message names the field
        // and method that needed it.
        view = Utils.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'onViewClicked'");
        target.mIbBack = Utils.castView(view, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
        ibBackView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so onViewClicked does not run
        // again for a click that arrives while one is being handled.
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(View p0)
                    {
                        target.onViewClicked();
                    }
                });
        target.mLvideoResolution = Utils.findRequiredViewAsType(source, R.id.lv_videoResolution, "field 'mLvideoResolution'", UniversalListView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIbBack = null;
        target.mLvideoResolution = null;

        // Removing the listener means the button no longer reaches the fragment through the
        // anonymous class.
        ibBackView.setOnClickListener(null);
        ibBackView = null;

        this.target = null;
    }
}
