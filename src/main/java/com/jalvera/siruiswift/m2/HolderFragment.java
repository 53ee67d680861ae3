/*
 * Fragment that shows one picture, chosen by its arguments, in a single ImageView. onCreateView
 * binds the view and has Glide load the resource into it, and onDestroyView releases the binding.
 */
package com.jalvera.siruiswift.m2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.jalvera.siruiswift.R;

public class HolderFragment extends Fragment
{
    @BindView(R.id.iv_holderpic)
    ImageView mIvHolderpic;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View itemView = inflater.inflate(R.layout.fragment_holder, container, false);
        Bundle arguments = getArguments();
        // Arguments must be set before the fragment is shown; a missing "drawableID" key makes
        // getInt return 0.
        int drawableID = arguments.getInt("drawableID");

        unbinder = ButterKnife.bind(this, itemView);

        // Binding must come first so that mIvHolderpic is set before Glide targets it.
        Glide.with(getActivity()).load(drawableID).into(mIvHolderpic);
        return itemView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }
}
