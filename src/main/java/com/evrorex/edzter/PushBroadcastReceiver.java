package com.evrorex.edzter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.database.MagazineDatabase;

/**
 * Receives a push (action com.evrorex.pushreceived), keeps one with a link (the centre's rows read
 * each link's host) in the notification centre's table unread and shows it; tapping it opens its
 * link. HomeActivity.PushReceiver extends this.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.evrorex.pushreceived";
    static final String CHANNEL = "edzter_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String unqid = intent.getStringExtra("unqid");
        // Without "unqid" nothing is stored or shown, because its hash is both the notification id
        // and the PendingIntent request code.
        if (unqid == null) return;
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        String data = intent.getStringExtra("data");
        // This is seconds since the epoch, as text. It stands in for "ed" or "pd" when the push
        // carries none.
        String now = System.currentTimeMillis() / 1000 + "";
        String ed = intent.getStringExtra("ed") != null ? intent.getStringExtra("ed") : now;
        // Only a push whose link has a host is saved to the centre's table. Every push is still
        // shown as a notification.
        if (data != null && Uri.parse(data).getHost() != null) {
            MagazineDatabase db = new MagazineDatabase(context);
            if (!db.getDatabase().isOpen())
                db.open();
            // A missing "type" is stored as the text "null", since string concatenation turns null
            // into that word. The final "0" stores it unread.
            db.saveNotification(intent.getStringExtra("type") + "", intent.getStringExtra("media"), msg, title, data, unqid,
                    intent.getStringExtra("pd") != null ? intent.getStringExtra("pd") : now, ed, "0");
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so doing
            // it on every push is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // One request code per unqid means FLAG_UPDATE_CURRENT only replaces the extras of the
        // same push. A repeated unqid reuses its notification.
        PendingIntent open = PendingIntent.getActivity(context, unqid.hashCode(), openIntent(context, data, unqid),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(unqid.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.notification_type1)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(open)
                .build());
    }

    /**
     * The screen a notification's link opens: a magazine link (host "magazine", or a publisher
     * page whose second path segment is "mag") opens that title's issue page; any other link is
     * viewed; no link opens the notification centre.
     */
    public static Intent openIntent(Context context, String data, String unqid) {
        Uri url = data == null || data.isEmpty() ? null : Uri.parse(data);
        Intent intent;
        if (url == null || url.getHost() == null) {
            intent = new Intent(context, NotificationCenterActivity.class);
        } else {
            List<String> segments = url.getPathSegments();
            if (url.getHost().equalsIgnoreCase("magazine") && segments.size() > 0) {
                intent = new Intent(context, IssueActivityNew.class).putExtra("magazine_id", segments.get(0));
            } else if (segments.size() > 2 && segments.get(1).equalsIgnoreCase("mag")) {
                intent = new Intent(context, IssueActivityNew.class).putExtra("magazine_id", segments.get(2));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, url);
            }
        }
        // NEW_TASK is set because the intent is started from outside an activity, from a
        // notification or a receiver's context.
        return intent.putExtra("uniqId", unqid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
