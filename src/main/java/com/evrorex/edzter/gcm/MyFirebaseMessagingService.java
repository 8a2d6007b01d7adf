package com.evrorex.edzter.gcm;

import android.content.Intent;

import com.evrorex.edzter.PushBroadcastReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Hands each push's data on as the broadcast com.evrorex.pushreceived, one extra a data key
 * (unqid, type, title, msg, data, media, pd, ed), for PushBroadcastReceiver and HomeActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // setPackage keeps the broadcast within this app, so only its own receivers get the push
        // data.
        Intent intent = new Intent(PushBroadcastReceiver.ACTION).setPackage(getPackageName());
        // A push with no data payload gives an empty map, and the broadcast then carries no
        // extras.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        sendBroadcast(intent);
    }
}
