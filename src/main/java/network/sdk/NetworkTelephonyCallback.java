package network.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.network.SdkLog;

public class NetworkTelephonyCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public static final NetworkTelephonyCallback INSTANCE = new NetworkTelephonyCallback();
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    // Network type 20 is NR; override types 3 to 5 are the 5G NSA and advanced modes.
    private boolean isFiveGNetwork(TelephonyDisplayInfo telephonyDisplayInfo) {
        // Plain NR counts as 5G, as do the listed override types when the network type is not NR.
        if (telephonyDisplayInfo.getNetworkType() != 20) {
            int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            if (overrideNetworkType != 3 && overrideNetworkType != 4 && overrideNetworkType != 5) {
                return false;
            }
        }
        return true;
    }

    @Override // android.telephony.TelephonyCallback.DisplayInfoListener
    public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        SdkLog.logVerbose("NetworkTelephonyCallback", "onDisplayInfoChanged() >>> telephonyDisplayInfo: " + telephonyDisplayInfo);
        NetworkSdk.set5G(isFiveGNetwork(telephonyDisplayInfo));
    }


    public static void register(Context context) {
        try {
            AtomicBoolean atomicBoolean = registered;
            // getAndSet allows only the first call through, even when the registration after it
            // fails.
            if (atomicBoolean.getAndSet(true)) {
                return;
            }
            // The "phone" string is the name of the telephony system service.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (Build.VERSION.SDK_INT >= 31) {
                // Callbacks come on the main executor, so the 5G flag is written from the main
                // thread.
                telephonyManager.registerTelephonyCallback(context.getMainExecutor(), INSTANCE);
            }
        } catch (Exception e) {
            SdkLog.logError("NetworkTelephonyCallback", "Error in registerTelephonyCallback.", e);
        }
    }
}
