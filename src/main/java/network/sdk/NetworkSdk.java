/*
 * Keeps process-wide networking state in static fields and hands out OkHttp client builders
 * derived from one lazily built base client. init must run first with an Application context: it
 * stores the cookie manager, interceptors, debug flag, listeners and config, creates the shared
 * thread pool once and registers the telephony callback on Android S and later. Each
 * createClientBuilder call builds the base client under the class lock if it does not exist yet.
 * It then copies that client with its own timeouts and a dispatcher whose PriorityExecutor wraps
 * work with the caller's priority and tag.
 */
package network.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.newshunt.sdk.network.connection.NetworkStatusReceiver;

import java.io.File;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.network.LogLevel;
import app.network.LoggingInterceptor;
import app.network.NetworkManager;
import app.network.NetworkUtils;
import app.network.SdkLog;
import app.network.SynchronousThreadPool;
import app.network.TagHeaderInterceptor;
import config.RequestConfig;
import network.speed.NetworkState;
import network.speed.SpeedDetector;

public abstract class NetworkSdk {
    /**
     * Null until init; the builder and executor getters throw IllegalStateException while it stays
     * null.
     */
    private static Context context = null;
    private static CookieManager cookieManager;
    /**
     * Read only while the base client is first built, so arrays passed to a later init never reach
     * it.
     */
    private static Interceptor[] interceptors;
    private static Interceptor[] networkInterceptors;
    private static final AtomicInteger activeCount = new AtomicInteger();
    private static boolean debugDisabled;
    private static SynchronousThreadPool executor;
    private static boolean enabled = false;
    /**
     * Built once; every builder returned below is a newBuilder copy of it, so all of them share
     * its cache and interceptors.
     */
    private static OkHttpClient okHttpClient;
    private static HashMap tags = new HashMap();
    private static final NetworkStatusReceiver statusReceiver = new NetworkStatusReceiver();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first init, which falls back to ConfigHolder's shared default; later inits
     * keep the existing value.
     */
    private static RequestConfig requestConfig;
    private static boolean is5GActive = false;
    private static NetworkConfig config = new NetworkConfig();
    /**
     * Copy-on-write, so the loop in stateListener iterates a snapshot and a concurrent
     * registration cannot break it; duplicates are kept, so a listener passed to two init calls is
     * notified twice.
     */
    private static final java.util.List<NetworkListener> stateListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    // Hands each state change on to the listeners given to init.
    private static final NetworkListener stateListener = new NetworkListener() {
        @Override
        public void onNetworkStateChanged(NetworkState state) {
            for (NetworkListener listener : stateListeners) {
                listener.onNetworkStateChanged(state);
            }
        }
    };

    /**
     * Returns the fan-out listener: a state given to it reaches each registered listener in
     * registration order.
     */
    public static NetworkListener getStateListener() {
        return stateListener;
    }

    public static RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public static OkHttpClient.Builder createClientBuilder(Priority priority, Object tag) {
        return createClientBuilder(priority, tag, false);
    }

    private static OkHttpClient.Builder buildClientBuilder(Priority priority, Object tag, int connectTimeout, int readTimeout, int writeTimeout, TimeUnit timeUnit, boolean addTagHeader, boolean skipLogging) {
        if (context == null) {
            throw new IllegalStateException("NetworkSDK init not done with application context");
        }
        // The class lock makes concurrent first calls build a single base client; the null check
        // inside keeps it from being rebuilt.
        synchronized (NetworkSdk.class) {
            if (okHttpClient == null) {
                File cacheDirectory = NetworkUtils.getCacheDirectory("network-sdk-cache");
                long diskCacheSize = NetworkUtils.calculateDiskCacheSize(cacheDirectory, 0.5f);
                SdkLog.logDebug(LogLevel.L1.tag("Retrofit"), "DiskLruCache size " + diskCacheSize);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.cache(new Cache(cacheDirectory, diskCacheSize));
                // Application interceptors run in the order added, so this one runs before the
                // configured interceptors and the logging pair.
                builder.addInterceptor(NetworkManager.getInterceptor());
                Interceptor[] configuredNetworkInterceptors = networkInterceptors;
                if (configuredNetworkInterceptors != null && configuredNetworkInterceptors.length != 0) {
                    for (Interceptor interceptor : configuredNetworkInterceptors) {
                        // Null entries in either array are skipped.
                        if (interceptor != null) {
                            builder.addNetworkInterceptor(interceptor);
                        }
                    }
                }
                Interceptor[] configuredInterceptors = interceptors;
                if (configuredInterceptors != null && configuredInterceptors.length != 0) {
                    for (Interceptor appInterceptor : configuredInterceptors) {
                        if (appInterceptor != null) {
                            builder.addInterceptor(appInterceptor);
                        }
                    }
                }
                if (cookieManager != null) {
                    builder.cookieJar(new CookieJarWrapper(cookieManager));
                }
                // Checked only when the base client is built: setEnabled(true) must come before
                // the first builder request, and later changes have no effect.
                if (isLoggingEnabled() && !skipLogging && !debugDisabled) {
                    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    builder.addInterceptor(httpLoggingInterceptor);
                    builder.addInterceptor(new LoggingInterceptor());
                }
                // Lets the speed detector observe timing events of calls made through clients
                // derived from this one.
                builder.eventListenerFactory(SpeedDetector.getInstance().eventListenerFactory);
                okHttpClient = builder.build();
            }
        }
        // Settings applied below change only the copy, not the shared base client.
        OkHttpClient.Builder newBuilder = okHttpClient.newBuilder();
        newBuilder.readTimeout(readTimeout, timeUnit);
        newBuilder.writeTimeout(writeTimeout, timeUnit);
        newBuilder.connectTimeout(connectTimeout, timeUnit);
        // A new Dispatcher per builder routes its calls through a PriorityExecutor, whose
        // constructor needs init to have run.
        newBuilder.dispatcher(new Dispatcher(new PriorityExecutor(priority, tag)));
        if (addTagHeader) {
            // Added after the base interceptors, so it runs after them.
            newBuilder.addInterceptor(new TagHeaderInterceptor());
        }
        return newBuilder;
    }

    public static OkHttpClient.Builder createClientBuilder(Priority priority, Object tag, boolean addTagHeader) {
        if (context == null) {
            throw new IllegalStateException("NetworkSDK init not done with application context");
        }
        // Connect timeout 10 s, read and write timeouts 60 s each.
        return buildClientBuilder(priority, tag, 10, 60, 60, TimeUnit.SECONDS, addTagHeader, false);
    }

    public static ExecutorService getExecutor() {
        if (context == null) {
            throw new IllegalStateException("NetworkSDK init not done with application context");
        }
        return executor;
    }

    public static NetworkConfig getConfig() {
        return config;
    }

    /**
     * The method is already synchronized on the class, so the inner block re-enters the same lock.
     */
    public static synchronized Context getContext() {
        Context currentContext;
        synchronized (NetworkSdk.class) {
            currentContext = context;
        }
        return currentContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getActiveCount() {
        return activeCount.get();
    }

    /**
     * Shorter overloads pass null for the interceptors and listeners they lack; null arrays are
     * skipped, not rejected.
     */
    public static synchronized void init(Context appContext, CookieManager manager, boolean disableDebugLogging, NetworkConfig networkConfig, Interceptor[] networkInterceptorArray) {
        synchronized (NetworkSdk.class) {
            init(appContext, manager, disableDebugLogging, networkConfig, networkInterceptorArray, null);
        }
    }

    public static synchronized void init(Context appContext, CookieManager manager, boolean disableDebugLogging, NetworkConfig networkConfig, Interceptor[] networkInterceptorArray, Interceptor[] interceptorArray) {
        init(appContext, manager, disableDebugLogging, networkConfig, networkInterceptorArray, interceptorArray, null);
    }

    public static synchronized void init(Context appContext, CookieManager manager, boolean disableDebugLogging, NetworkConfig networkConfig, Interceptor[] networkInterceptorArray, Interceptor[] interceptorArray, NetworkListener[] listeners) {
        synchronized (NetworkSdk.class) {
            // Only an Application instance passes; any other Context subclass, such as an
            // Activity, is rejected along with null.
            if (appContext == null || !(appContext instanceof Application)) {
                throw new IllegalArgumentException("context is not valid or it is activity context");
            }
            // A repeated init overwrites these fields, but interceptors and the cookie manager
            // only matter before the base client exists.
            context = appContext;
            cookieManager = manager;
            networkInterceptors = networkInterceptorArray;
            interceptors = interceptorArray;
            debugDisabled = disableDebugLogging;
            if (listeners != null) {
                registerListeners(listeners);
            }
            setConfig(networkConfig);
            if (requestConfig == null) {
                requestConfig = ConfigHolder.getDefaultConfig();
            }
            // Created on the first init only; later calls keep the same pool.
            if (executor == null) {
                executor = new SynchronousThreadPool(Integer.MAX_VALUE);
            }
            NetworkManager.init(appContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                NetworkTelephonyCallback.register(appContext);
            }
        }
    }

    // Keeps the listeners; getStateListener() hands them each state change.
    private static void registerListeners(NetworkListener[] listeners) {
        for (NetworkListener networkListener : listeners) {
            stateListeners.add(networkListener);
        }
    }

    /**
     * False until the telephony callback reports display info, so it stays false below Android S.
     */
    public static boolean is5G() {
        return is5GActive;
    }

    public static boolean isLoggingEnabled() {
        return enabled;
    }

    /**
     * Null is ignored, so an init with a null config keeps the current one.
     */
    public static void setConfig(NetworkConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        config = newConfig;
    }

    static void set5G(boolean active) {
        is5GActive = active;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
