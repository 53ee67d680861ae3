/*
 * Shows a two-choice delete prompt as soon as it is constructed, through an inner AlertDialog
 * whose window content is swapped for an inflated layout; the outer AlertDialog is not shown by
 * this class. Both the cancel and confirm texts pass their clicks to one CheckButtonOnclick, so
 * the receiver tells them apart by the view's id, and finish() closes the inner dialog.
 */
package com.jalvera.siruiswift.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvera.siruiswift.R;

public class PhotoAndVideoDeleteDialog extends AlertDialog {
     private AlertDialog mDialog;
     private final LinearLayout mLayout;
     private CheckButtonOnclick buttonListener;
     private Context context;

    public PhotoAndVideoDeleteDialog(Context context) {
        super(context);
        this.context = context;
        this.mDialog = new AlertDialog.Builder(context).create();
        this.mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_delete_video_yes_or_no, null, false);
        // Tapping outside the dialog or pressing back cancels the inner dialog.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mLayout.setBackgroundColor(Color.WHITE);
        final TextView tvCancelDelete = mLayout.findViewById(R.id.tv_canceldelete);
        final TextView tvDetermineDelete = mLayout.findViewById(R.id.tv_determinedelete);
        mDialog.show();
        // Set after show(), once the dialog has built its own layout, so this view replaces it.
        mDialog.getWindow().setContentView(mLayout);

        tvCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onClick(v);
            }
        });

        tvDetermineDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onClick(v);
            }
        });
    }

    /**
     * Must be called before either text is tapped, because both click handlers call the listener
     * without a null check.
     */
    public void setButtonSureOnClick(CheckButtonOnclick buttonListener){
        this.buttonListener = buttonListener;
    }

     public void finish(){
         mDialog.dismiss();
     }

    public interface CheckButtonOnclick{
        void onClick(View v);
    }
}
