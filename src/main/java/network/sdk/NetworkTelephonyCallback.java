/*
 * Listens for telephony display-info changes and records in NetworkSdk whether the current network
 * counts as 5G. register attaches the single shared instance at most once per process, delivering
 * callbacks on the context's main executor; NetworkSdk.init calls it on Android S and later.
 */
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
    /**
     * Set before the attempt, so once any register call has run, later calls return at once, even
     * if registration threw.
     */
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    // Override types NR_NSA, NR_NSA_MMWAVE and NR_ADVANCED are the 5G NSA and advanced modes.
    private boolean isFiveGNetwork(TelephonyDisplayInfo telephonyDisplayInfo) {
        // Example: type NR returns true at once; type LTE with override NR_NSA returns true; LTE
        // with no 5G override returns false.
        if (telephonyDisplayInfo.getNetworkType() != TelephonyManager.NETWORK_TYPE_NR) {
            int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            if (overrideNetworkType != TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA && overrideNetworkType != TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE && overrideNetworkType != TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) {
                return false;
            }
        }
        return true;
    }

    @Override // android.telephony.TelephonyCallback.DisplayInfoListener
    public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        SdkLog.logVerbose("NetworkTelephonyCallback", "onDisplayInfoChanged() >>> telephonyDisplayInfo: " + telephonyDisplayInfo);
        // Runs on the main executor given at registration and overwrites the flag that
        // NetworkSdk.is5G reads.
        NetworkSdk.set5G(isFiveGNetwork(telephonyDisplayInfo));
    }


    public static void register(Context context) {
        try {
            if (registered.getAndSet(true)) {
                return;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.registerTelephonyCallback(context.getMainExecutor(), INSTANCE);
            }
        } catch (Exception e) {
            SdkLog.logError("NetworkTelephonyCallback", "Error in registerTelephonyCallback.", e);
        }
    }
}
