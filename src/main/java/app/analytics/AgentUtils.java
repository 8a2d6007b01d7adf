package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/* package */ abstract class AgentUtils {
    /**
     * The Batch adapter defines the serialized shape; AnalyticsEvent uses its own Gson instance.
     */
    private final static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Batch.class, new BatchJsonAdapter())
            .create();

    /**
     * Fetches the version name of this app.
     * <p>
     * If the package cannot be found, or its version name is null,
     * returns "unknown".
     *
     * @param context the context of the application
     * @return the version name of the app, or "unknown" if it cannot be determined
     */
    static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appPackageName = context.getPackageName();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown"; // Application not installed
        }

        // Check if versionName is null and return unknown if so
        if (versionName == null) {
            return "unknown";
        }
        return versionName;
    }

    static String toJson(Batch batch) {
        return gson.toJson(batch);
    }

    /**
     * Decoded bytes are read as UTF-8, whatever the platform charset.
     */
    static String decodeBase64(byte[] byteArray) {
        byte[] decodedBytes = Base64.decode(byteArray, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Encodes a string into its Base64 representation.
     *
     * @param input The string to be encoded.
     * @return The Base64 encoded representation of the input string.
     */
    static String encodeBase64(String input) {
        // Get the bytes of the string
        byte[] bytes = input.getBytes();

        // Encode the bytes into Base64
        String base64Encoded = Base64.encodeToString(bytes, Base64.DEFAULT);

        // DEFAULT flags wrap long output and end it with a newline, so decodeBase64 accepts this
        // output.
        return base64Encoded;
    }

    /**
     * Epoch milliseconds do not depend on the calendar's zone; the UTC zone only affects field
     * values.
     */
    static long getUtcTimeMillis() {
        Calendar calendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return calendarUTC.getTimeInMillis();
    }

    /**
     * MANUFACTURER "abc" with MODEL "abc 5" gives "abc 5"; with MODEL "5" it gives "abc-5". The
     * prefix check is case-sensitive.
     */
    static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + "-" + model;
    }

    /**
     * Read by reflection so that any failure leaves "unknown" instead of throwing.
     */
    static String getManufacturer() {
        String value = "unknown";
        try {
            Field manufacturerField = Build.class.getField("MANUFACTURER");
            value = (String) manufacturerField.get(null);
        } catch (Exception ignore) {
            // keep the default value
        }
        return value;
    }

    static String getOsCodename() {
        return Build.VERSION.CODENAME;
    }


    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * ["a","b"] gives "'a','b'" and a single element gives "'a'".
     */
    static String toQuotedList(List<String> list) {
        // An empty list yields an empty string, not "''".
        if (list.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("'").append(list.get(0)).append("'");
        for (int i = 1; i < list.size(); i++) {
            sb.append(",");
            sb.append("'").append(list.get(i)).append("'");
        }
        return sb.toString();
    }
}
