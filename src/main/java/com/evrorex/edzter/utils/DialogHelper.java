package com.evrorex.edzter.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows a two-button confirmation dialog whose buttons report to a DialogClickListener.
 */
public class DialogHelper {

    /**
     * Returns the dialog already showing. When cancelable, closing it with back or an outside
     * touch calls neither listener method.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positiveText,
                                                String negativeText, boolean cancelable, final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the dialog with no title area.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, both buttons only dismiss the dialog.
                if (listener != null) {
                    listener.onPositiveClick(dialog, which);
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeClick(dialog, which);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
