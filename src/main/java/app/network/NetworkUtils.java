/*
 * Keeps a process-wide snapshot of connectivity: connection type, speed tier, availability and a
 * private-DNS flag, each read and written under one lock. refreshNetworkState() and
 * onNetworkChanged() gather data from ConnectivityManager and NetworkTracker. They classify the
 * NetworkInfo with detectConnectionType() and detectNetworkSpeed() and hand the result to
 * updateState(). updateState() stores the result and posts a NetworkState to the SDK listener on
 * the main handler when the speed tier changes. Separate helpers size the disk cache, locate cache
 * directories and format elapsed times for request logs.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Objects;

import network.sdk.NetworkSdk;
import network.speed.ConnectionType;
import network.speed.NetworkState;
import network.speed.NetworkTracker;
import network.speed.SpeedDetector;
import network.speed.SpeedTier;

public abstract class NetworkUtils {

    private static ConnectionType connectionType;

    private static SpeedTier networkSpeed;
    /**
     * Guards the four cached fields above and below. lastState is read and written only inside
     * updateState().
     */
    private final static Object lock;

    private static boolean networkAvailable;

    private static boolean privateDnsActive;

    /**
     * The last state delivered to the listener. Its speed tier decides whether a new post is
     * needed.
     */
    private static NetworkState lastState;



    /**
     * Takes size/50 of the filesystem's total bytes (block count times block size) and clamps the
     * result to 5 MiB..50 MiB. Example: 10,000,000,000 bytes with size 0.1 gives 20,000,000, which
     * is returned unchanged; with size 1 it gives 200,000,000, which is clamped to 52,428,800.
     */
    public static long calculateDiskCacheSize(File root, float size) {
        long diskCacheSize = 5242880L;
        long FIVE_MB = 5242880L;
        long FIFTY_MB = 52428800L;

        try {
            StatFs statFs = new StatFs(root.getAbsolutePath());
            long availableBytes = (long) statFs.getBlockCount() * statFs.getBlockSize();
            // The long-times-float product is computed in float, so very large filesystems lose
            // precision before the cast.
            diskCacheSize = (long) (availableBytes * size / 50.0F);
        } catch (IllegalArgumentException e) {
        }

        // If StatFs rejects the path, the 5,242,880 default survives and the clamp returns it as
        // is.
        return Math.max(Math.min(diskCacheSize, FIFTY_MB), FIVE_MB);
    }

    /**
     * Null arguments are filled from NetworkTracker's active network and from the manager's
     * capabilities. A missing network, missing capabilities or any exception yields false.
     */
    private static boolean hasInternetCapability(ConnectivityManager cm, Network network, NetworkCapabilities nc) {
        try {
            if (network == null) {
                network = NetworkTracker.getInstance().getActiveNetwork();
            }

            if (network != null) {
                if (nc == null) {
                    nc = cm.getNetworkCapabilities(network);
                }

                if (nc != null) {
                    return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
        } catch (Exception e) {
            SdkLog.logException(e);
        }

        return false;
    }

    /**
     * Prefers external cache storage and falls back to internal; returns null only when both are
     * unavailable. The result of mkdirs() is ignored, so the File is returned whether or not
     * creation succeeded.
     */
    public static File getCacheDirectory(String path) {
        File cacheDirectory = NetworkSdk.getContext().getExternalCacheDir();
        if (cacheDirectory == null) {
            cacheDirectory = NetworkSdk.getContext().getCacheDir();
        }

        File file = null;
        if (cacheDirectory != null) {
            file = new File(cacheDirectory, path);
        }

        if (file != null) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Expects a System.nanoTime() start; a start 1,500,000 ns ago prints (1.5ms). The decimal
     * separator follows the default locale.
     */
    public static String formatElapsed(long startTime) {
        double elapsed = (double) (System.nanoTime() - startTime) / 1000000.0;
        return String.format("(%.1fms)", elapsed);
    }

    /**
     * On API 24 and up, the network chosen by NetworkTracker is preferred. Any exception is logged
     * and gives null, including a null context when cm is null.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context, ConnectivityManager cm) {
        try {
            if (cm == null) {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getBoundNetworkInfo(cm) : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            SdkLog.logException(e);
            return null;
        }
    }

    /**
     * On API 24 and up, a missing internet capability or a missing NetworkInfo short-circuits to
     * NO_CONNECTION. Below that, a null NetworkInfo reaches detectNetworkSpeed, which also maps it
     * to NO_CONNECTION.
     */
    public static SpeedTier queryNetworkSpeed(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                networkInfo = getActiveNetworkInfo(context, connMgr);
                if (!hasInternetCapability(connMgr, null, null)) {
                    return SpeedTier.NO_CONNECTION;
                }

                if (networkInfo == null) {
                    return SpeedTier.NO_CONNECTION;
                }
            } else {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            SdkLog.logException(e);
            return SpeedTier.NO_CONNECTION;
        }

        return detectNetworkSpeed(networkInfo);
    }

    /**
     * Branch order decides overlaps. Wi-Fi wins first, and on API 31+ NetworkSdk.is5G() is checked
     * before the LTE branch, so an LTE link is reported FIVE_G when is5G() returns true. Any other
     * mobile subtype falls to TWO_G, other non-mobile types stay UNKOWN, and an exception keeps
     * whatever was already set.
     */
    private static ConnectionType detectConnectionType(NetworkInfo networkInfo) {
        ConnectionType networkType = ConnectionType.UNKOWN;

        try {
            if (networkInfo == null || !networkInfo.isConnected()) {
                return ConnectionType.NO_CONNECTION;
            }

            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = ConnectionType.WI_FI;
            } else if (type == ConnectivityManager.TYPE_MOBILE && subType == TelephonyManager.NETWORK_TYPE_NR) {
                networkType = ConnectionType.FIVE_G;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && NetworkSdk.is5G()) {
                networkType = ConnectionType.FIVE_G;
            } else if ((type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIMAX) && (subType == TelephonyManager.NETWORK_TYPE_LTE || subType == TelephonyManager.NETWORK_TYPE_IWLAN)) {
                networkType = ConnectionType.FOUR_G;
            } else if (type == ConnectivityManager.TYPE_MOBILE && (subType == TelephonyManager.NETWORK_TYPE_EHRPD || subType == TelephonyManager.NETWORK_TYPE_EVDO_B || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_HSPA || subType == TelephonyManager.NETWORK_TYPE_HSPAP || subType == TelephonyManager.NETWORK_TYPE_HSUPA || subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA || subType == TelephonyManager.NETWORK_TYPE_UMTS)) {
                networkType = ConnectionType.THREE_G;
            } else if (type == ConnectivityManager.TYPE_MOBILE && (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
                networkType = ConnectionType.THREE_C;
            } else if (type == ConnectivityManager.TYPE_MOBILE && subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                networkType = ConnectionType.TWO_C;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkType = ConnectionType.TWO_G;
            }
        } catch (Exception e) {
            SdkLog.logException(e);
        }

        return networkType;
    }

    /**
     * Follows detectConnectionType's order but maps to tiers: Wi-Fi, NR or is5G() is FAST;
     * LTE/IWLAN is GOOD; 3G-class and EVDO subtypes are AVERAGE; GPRS/EDGE/CDMA are SLOW. An
     * unmatched mobile subtype stays AVERAGE here, while detectConnectionType calls it TWO_G. A
     * null or disconnected NetworkInfo is NO_CONNECTION.
     */
    private static SpeedTier detectNetworkSpeed(NetworkInfo networkInfo) {
        SpeedTier networkQuality = SpeedTier.AVERAGE;
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkQuality = SpeedTier.FAST;
            } else if (type == ConnectivityManager.TYPE_MOBILE && subType == TelephonyManager.NETWORK_TYPE_NR) {
                networkQuality = SpeedTier.FAST;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && NetworkSdk.is5G()) {
                networkQuality = SpeedTier.FAST;
            } else if ((type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIMAX) && (subType == TelephonyManager.NETWORK_TYPE_LTE || subType == TelephonyManager.NETWORK_TYPE_IWLAN)) {
                networkQuality = SpeedTier.GOOD;
            } else if (type == ConnectivityManager.TYPE_MOBILE && (subType == TelephonyManager.NETWORK_TYPE_EHRPD || subType == TelephonyManager.NETWORK_TYPE_EVDO_B || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_HSPA || subType == TelephonyManager.NETWORK_TYPE_HSUPA || subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA || subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_HSPAP || subType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
                networkQuality = SpeedTier.AVERAGE;
            } else if (type == ConnectivityManager.TYPE_MOBILE && (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_CDMA)) {
                networkQuality = SpeedTier.SLOW;
            }
        } else {
            networkQuality = SpeedTier.NO_CONNECTION;
        }

        return networkQuality;
    }

    public static SpeedTier getNetworkSpeed() {
        synchronized (lock) {
            return networkSpeed;
        }
    }

    public static ConnectionType getConnectionType() {
        synchronized (lock) {
            return connectionType;
        }
    }

    /**
     * Looks up NetworkTracker's network first. It falls back to the manager's default active
     * network when the tracker has none or that lookup returns null. Exceptions are logged, and
     * the method then returns whatever was found before the failure.
     */
    private static NetworkInfo getBoundNetworkInfo(ConnectivityManager cm) {
        NetworkInfo networkInfo = null;

        try {
            Network network = NetworkTracker.getInstance().getActiveNetwork();
            if (network != null) {
                networkInfo = cm.getNetworkInfo(network);
            }

            if (networkInfo == null) {
                networkInfo = cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            SdkLog.logException(e);
        }

        return networkInfo;
    }

    public static boolean isNetworkAvailable() {
        synchronized (lock) {
            return networkAvailable;
        }
    }

    /**
     * Both the INTERNET and ACCESS_NETWORK_STATE permissions must be granted. Below API 24, having
     * no active network makes getActiveNetworkInfo() return null, and the resulting
     * NullPointerException is caught as false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        } else if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
            return false;
        } else if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return hasInternetCapability(manager, null, null);
            } else {
                try {
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    return networkInfo.isConnected();
                } catch (NullPointerException e) {
                    return false;
                }
            }
        }
    }

    /**
     * Recomputes everything from scratch: connectivity, the active NetworkInfo, and the
     * private-DNS flag looked up from the tracker's current network.
     */
    public static void refreshNetworkState(Context context) {
        if (context != null) {
            updateState(isNetworkConnected(context), getActiveNetworkInfo(context, null));
            updatePrivateDns(context, null, null);
        }
    }

    /**
     * The supplied network and capabilities feed only the internet check; the NetworkInfo passed
     * on still comes from getActiveNetworkInfo(). Private DNS is only cleared here and never set;
     * updatePrivateDns() is what sets it.
     */
    public static void onNetworkChanged(Network network, NetworkCapabilities nc) {
        if (NetworkSdk.getContext() != null) {
            ConnectivityManager cm = (ConnectivityManager) NetworkSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean hasInternet = hasInternetCapability(cm, network, nc);
            updateState(hasInternet, getActiveNetworkInfo(NetworkSdk.getContext(), cm));
            if (network == null || !hasInternet) {
                synchronized (lock) {
                    privateDnsActive = false;
                }
            }

        }
    }

    /**
     * Stores the new type only when its getConnectionType() value differs, compared null-safely,
     * while availability and speed are always overwritten. The listener is notified on the main
     * thread only when the speed tier differs from lastState, and the first call always notifies.
     * Example: moving from Wi-Fi to a 5G link keeps FAST, so the new type is stored but neither
     * the listener nor SpeedDetector.onConnectionTypeChanged is told.
     */
    private static void updateState(boolean isConnected, NetworkInfo networkInfo) {
        ConnectionType newConnectionType = detectConnectionType(networkInfo);
        ConnectionType prevConnectionType = getConnectionType();
        boolean connectionTypeChanged = !Objects.equals(newConnectionType.getConnectionType(), prevConnectionType.getConnectionType());
        if (connectionTypeChanged) {
            setConnectionType(newConnectionType);
        }

        setNetworkAvailable(isConnected);
        setNetworkSpeed(isConnected ? detectNetworkSpeed(networkInfo) : SpeedTier.NO_CONNECTION);
        NetworkState currentState;
        if (!isConnected) {
            // A disconnected state uses -1.0F for bandwidth rather than querying SpeedDetector.
            currentState = new NetworkState(SpeedTier.NO_CONNECTION, ConnectionType.NO_CONNECTION, false, -1.0F);
        } else {
            currentState = new NetworkState(getNetworkSpeed(), newConnectionType, isConnected, SpeedDetector.getInstance().getBandwidth());
        }

        if (lastState == null || !currentState.getSpeedTier().equals(lastState.getSpeedTier())) {
            lastState = currentState;
            setNetworkSpeed(currentState.getSpeedTier());
            // Capturing the state in a final local lets the posted Runnable deliver this exact
            // state, even if a later update replaces lastState before the main thread runs it.
            final NetworkState snapshot = currentState;
            NetworkSdk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    NetworkSdk.getStateListener().onNetworkStateChanged(snapshot);
                }
            });
            if (connectionTypeChanged) {
                SpeedDetector.getInstance().onConnectionTypeChanged(newConnectionType);
            } else {
                SdkLog.logInfo("NetworkSDKUtils", "network same");
            }

        }
    }

    /**
     * Acts only on API 28+ with a non-null context and manager. When no network can be found
     * nothing is written, so the previous flag is kept. Missing link properties count as inactive.
     */
    public static void updatePrivateDns(Context context, Network network, LinkProperties prop) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cm != null) {
                if (network == null) {
                    network = NetworkTracker.getInstance().getActiveNetwork();
                }

                if (network != null) {
                    if (prop == null) {
                        prop = cm.getLinkProperties(network);
                    }

                    boolean isPrivateDnsActive = prop != null ? prop.isPrivateDnsActive() : false;
                    synchronized (lock) {
                        privateDnsActive = isPrivateDnsActive;
                    }
                }
            }
        }
    }


    public static void setNetworkAvailable(boolean networkAvailable) {
        synchronized (lock) {
            NetworkUtils.networkAvailable = networkAvailable;
        }
    }

    public static void setNetworkSpeed(SpeedTier networkSpeed) {
        synchronized (lock) {
            NetworkUtils.networkSpeed = networkSpeed;
        }
    }

    public static void setConnectionType(ConnectionType connectionType) {
        synchronized (lock) {
            NetworkUtils.connectionType = connectionType;
        }
    }

    static {
        // These defaults are what readers see before the first refresh: unknown type, AVERAGE
        // speed and the network assumed available.
        connectionType = ConnectionType.UNKOWN;
        networkSpeed = SpeedTier.AVERAGE;
        lock = new Object();
        networkAvailable = true;
        privateDnsActive = false;
    }
}
