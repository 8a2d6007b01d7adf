/*
 * Two dialog callbacks, each given the DialogInterface and the which value.
 */
package com.evrorex.edzter.utils;

import android.content.DialogInterface;

public interface DialogClickListener {
    void onPositiveClick(DialogInterface dialog, int which);
    void onNegativeClick(DialogInterface dialog, int which);
}
