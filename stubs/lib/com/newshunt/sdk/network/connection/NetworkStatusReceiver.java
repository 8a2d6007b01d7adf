package com.newshunt.sdk.network.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.network.NetworkUtils;

/**
 * Stands in for the outside network SDK's connectivity receiver
 * (com.newshunt.sdk.network.connection.NetworkStatusReceiver, served by no registry).
 * NetworkSdk only constructs it; on a connectivity broadcast it refreshes NetworkUtils' state.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.refreshNetworkState(context);
    }
}
