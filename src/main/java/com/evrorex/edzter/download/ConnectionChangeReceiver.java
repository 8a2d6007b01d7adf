/*
 * Turns each connectivity broadcast into one online flag and passes it to the listener given to
 * the constructor. Each instance holds only one of the two listener types. The other field stays
 * null, and onReceive skips it.
 */
package com.evrorex.edzter.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION broadcasts and tells its owner whether the device is online.
 * Services register it as a ConnectivityListener, screens as a NetworkChangeListener.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isOnline);
    }

    public interface NetworkChangeListener {
        void onNetworkChange(boolean isConnected);
    }

    private ConnectivityListener connectivityListener;
    private NetworkChangeListener networkChangeListener;

    public ConnectionChangeReceiver(ConnectivityListener listener) {
        this.connectivityListener = listener;
    }

    public ConnectionChangeReceiver(NetworkChangeListener listener) {
        this.networkChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A connecting network counts as online. A missing ConnectivityManager or no active
        // network gives false.
        boolean online = info != null && info.isConnectedOrConnecting();
        if (connectivityListener != null)
            connectivityListener.onConnectivityChanged(online);
        if (networkChangeListener != null)
            networkChangeListener.onNetworkChange(online);
    }
}
