package com.evrorex.edzter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver for the issue download broadcasts ("com.dci.evrorex") of PDFDownloadServiceNew and
 * PDFDownloadService (extras "type", "zero_pdf_position", "process_progress"). Screens and the
 * services extend it and read the extras.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
