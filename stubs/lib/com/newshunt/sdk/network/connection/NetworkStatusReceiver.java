// Stand-in for com.newshunt.sdk.network.connection.NetworkStatusReceiver, a receiver class of an
// outside network SDK that no registry serves. The app only constructs it (network/sdk/NetworkSdk)
// and never registers it, so it does nothing on a broadcast.
package com.newshunt.sdk.network.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
