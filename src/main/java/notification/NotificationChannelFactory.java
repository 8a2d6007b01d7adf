package notification;

import android.app.NotificationChannel;

/**
 * Makes the notification channels of the download services and the speech service
 * (Android O and later only; callers check the version first).
 */
public class NotificationChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
