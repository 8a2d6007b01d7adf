package com.evrorex.edzter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver for the content download progress broadcasts of PDFContentDownloadService
 * (extras "type", "resource_id", "process_progress"). Screens extend it and read the extras.
 */
public class DownloadContentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
