/*
 * Static entry point for event tracking. It keeps one background HandlerThread and posts
 * activation, tracking, batch commit and rollback onto it, so they run one at a time in the order
 * they were posted. Initialization stores the application context and app key, then builds a map
 * from lowercased source ids to EventLoggers, with null, empty and "unknown" keys going to the
 * default logger. Each tracked event gets session, user and app metadata fields and goes to the
 * logger chosen by its desc value. Building an event before the first init has finished throws
 * IllegalStateException.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import network.sdk.NetworkSdk;

public abstract class AnalyticsClient {
    private static final HandlerThread workerThread;

    private static Context appContext;
    private static EventLogger defaultAgent;
    private static volatile String appVersion;
    private static volatile String appKey;
    private static volatile String userId;

    private static final AtomicBoolean initialized;
    /**
     * Loggers built from the agent params, in list order; null when no agent params were given.
     */
    private static List agents;

    public static final Handler handler;

    /**
     * Keys are lowercased source ids or null; HashMap accepts the null key, and getDefaultAgent
     * relies on it. The map is created only during the first init, so it is null until then.
     */
    private static Map agentsByName;

    static {
        initialized = new AtomicBoolean();
        // The thread is started in the static initializer so that handler has a looper before any
        // caller can post to it.
        workerThread = new HandlerThread("AnalyticsClient");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    public static void init(Context context, InitParams defaultParams, String appKey, String appVersion, List agentParams, InitListener listener)
    {
      // After the first init, calls from other threads are posted so a re-init runs after work
      // already queued on the worker. The first call, and calls already on the worker, run
      // directly on the current thread.
      if (initialized.get() && Looper.myLooper() != workerThread.getLooper()) {
          handler.post(() -> initInternal(context,defaultParams,appKey,appVersion,agentParams,listener));
          return;
      }
      initInternal(context,defaultParams,appKey,appVersion,agentParams,listener);
    }

    public static synchronized void activate(final String appKey) {
        handler.post(() -> doActivate(appKey));
    }

    private static void registerDefaultAgents()
    {
        // These three keys make null, empty and "unknown" descs resolve to the default logger. A
        // re-init keeps them because it removes only entries that point to other loggers.
        agentsByName.put(null,defaultAgent);
        agentsByName.put("",defaultAgent);
        agentsByName.put("unknown".toLowerCase(Locale.ENGLISH),defaultAgent);
    }

    private static AnalyticsEvent createEvent(String name, String desc, Map params)
    {
      return buildEvent(name,desc,params,null);
    }

    private static AnalyticsEvent buildEvent(String name, String desc, Map params, List verticalAnalyticsParams)
    {
        // This check sits outside the try, so the exception escapes to the caller, which is the
        // worker thread when the call comes through track.
        if (!initialized.get()) {
            throw new IllegalStateException("init() should be called first");
        }

        try {
            // Starts a session lazily on the first event; later events reuse the id that is
            // already set.
            if (SessionManager.getSessionId() == null) {
                SessionManager.startDefaultSession();
            }

            AnalyticsEvent ev = new AnalyticsEvent(name, appKey, appVersion, desc);

            if (params != null) {
                ev.setProperties(params);

            }
            if (verticalAnalyticsParams != null)
                ev.setSpecificProperties(verticalAnalyticsParams);

            // App metadata is added after the caller's params, and user_id is added only when the
            // id is non-null and non-empty.
            ev.addProperties((Map) AppMetadata.getInstance().getMetadata());
            if (userId != null && !userId.isEmpty())
                ev.putProperty("user_id", userId);


                ev.putProperty("session_id", SessionManager.getSessionId());
                // A session_source already supplied in params is kept; the other session fields
                // are put on every event.
                if (!ev.getProperties().containsKey("session_source")) {
                    ev.putProperty("session_source", SessionManager.getSessionSource());
                }

                ev.putProperty("session_source_id", SessionManager.getSessionSourceId());
                ev.putProperty("session_start_time", SessionManager.getSessionStartMillis());


            return ev;
        } catch (Throwable th) {
            // Any failure while building returns null, and trackInternal then skips the enqueue.
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "Error while building event", th);
            }
        }

        return null;
    }

    static void commitBatch(final String uuid) {
        handler.post(() -> doCommit(uuid));
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * registerDefaultAgents maps the null key, so after init this returns defaultAgent.
     */
    private static EventLogger getDefaultAgent() {
        return (EventLogger) agentsByName.get(null);
    }

    private static EventLogger getAgent(String source)
    {
        // Example: desc "Cricket" becomes "cricket" and finds the logger registered for that id in
        // configureAgents; an unregistered, null or empty desc falls back to the default logger.
        String normalizedPropId = source != null ?  source.toLowerCase(Locale.ENGLISH) : source;

        EventLogger agent = (EventLogger) agentsByName.get(normalizedPropId);
        if(agent == null)
            agent = getDefaultAgent();

        return agent;
    }


    public static synchronized void initAsync(final Context context, final String appKey, final String appVersion, final InitParams params, List agentParams, InitListener listener) {
        // Unlike init, this always goes through the worker thread, even on the first call.
        handler.post(new BuildFlavor(context,params,appKey,appVersion,agentParams,listener));
    }


    private static void configureAgents(List params)
    {
            // With no agent params both fields are nulled, so every event routes to the default
            // logger.
            if(params == null || params.isEmpty())
            {
                Registry2.pendingEvents = null;
                agents = null;
                return;
            }

            Registry2.pendingEvents = new ArrayList();

            agents = new ArrayList(params.size());

            InitParams p = null;
            for (int i = 0; i < params.size(); i++)
            {
                p = (InitParams) params.get(i);
                EventLogger logger = new EventLogger(p);
                agents.add(logger);

                if(p.getSpecificProperties() == null)
                {
                    continue;
                }

                List props = (List) p.getSpecificProperties();
                for (int j=0;j<props.size();j++)
                 {
                     // Each id is lowercased in place in the list from InitParams. The EventLogger
                     // built just above holds that same list as aliases, so it sees the lowercased
                     // ids too. If two params list the same id, the later logger in the loop
                     // replaces the earlier one in the map.
                     props.set(j, ((String) props.get(j)).toLowerCase(Locale.ENGLISH));
                     String id = (String) props.get(j);
                     Registry2.pendingEvents.add(id);
                     agentsByName.put(id, logger);
                 }
            }
    }

    private static void doActivate(final String key) {
        // The key is updated on every activation, even when the stored flag below stops the rest
        // of the method.
        appKey = resolveAppKey(key);

        // Once the activateSendKey preference is true, later calls return before opening any
        // logger; open() is called on loggers only from this method.
        boolean activated = Prefs.getBoolean("activateSendKey", false);
        if (activated) {
            return;
        }

        Prefs.setBoolean("activateSendKey", true);
        defaultAgent.open();

        if(agents != null)
        {
            for (int i = 0; i < agents.size(); i++)
            {
                EventLogger logger = (EventLogger) agents.get(i);
                logger.open();
            }
        }

    }

    private static void doCommit(final String uuid) {
        // Batch commits, like rollbacks, go only to the default logger.
        defaultAgent.commit(uuid);
    }

    private static void initInternal(Context context, InitParams defaultParams, String appKey, String appVersion, List agentsParams, InitListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (defaultParams == null) {
            throw new IllegalArgumentException("InitParams cannot be null");
        }

        // On the first call, agentsByName is created before configureAgents fills it, and
        // initialized is set last, so buildEvent rejects events until setup is complete.
        if (!initialized.get()) {
            appContext = context.getApplicationContext();
            AnalyticsClient.appKey = resolveAppKey(appKey);
            AnalyticsClient.appVersion = appVersion;

            // load the shared preferences
            Prefs.init(appContext, "activateBeaconPreferences");

            agentsByName = new HashMap();

            configureAgents(agentsParams);

            defaultAgent = new EventLogger(defaultParams);

            registerDefaultAgents();

            initialized.set(true);

            // The listener is called only on this first-init path; a re-init never calls it.
            if(listener != null)
                listener.onComplete();
        } else {

            // On re-init, the old agent loggers are cleaned up, every map entry not pointing at
            // defaultAgent is removed, and the agents are rebuilt from the new params. The default
            // logger is kept and only its send settings change; appKey and appVersion are not
            // touched on this path.
            if(agents != null)
            {
                for (int i = 0; i < agents.size(); i++)
                {
                    EventLogger logger = (EventLogger) agents.get(i);
                    logger.cleanUp();
                }
            }

            Iterator entries = agentsByName.entrySet().iterator();

            while (entries.hasNext()) {
                if(((EventLogger) ((Map.Entry) entries.next()).getValue()) != defaultAgent)
                entries.remove();

            }

            configureAgents(agentsParams);

            // update the event queue
            defaultAgent.setEndpoint(defaultParams.getServerUrl());
            defaultAgent.setGzip(defaultParams.isGzip());
            defaultAgent.setUsePost(defaultParams.getUsePost());
        }
    }

    private static void trackInternal(final String name, final String desc, final Map params) {
        AnalyticsEvent ev = createEvent(name,desc,params);
        //refresh the session that is the last active time
        SessionManager.refreshSession();

        // The session is refreshed even when building failed; the logger is chosen from the same
        // desc that was put on the event.
        if (ev != null) {
            getAgent(desc).enqueue(ev);
        }
    }

    private static void rollbackInternal(String batch) {
        defaultAgent.rollback(batch);
    }

    public static void track(final String name, final String desc, final Map params) {
        // async this
        handler.post(() -> trackInternal(name, desc, params));
    }

    static void rollback(final String batch) {
        handler.post(() -> rollbackInternal(batch));
    }

    /**
     * Read when later events are built; events already built keep the version they were given.
     */
    public static synchronized void setAppVersion(final String version) {
        appVersion = version;
    }

    /** The signed-in user's id, sent with every event from now on ("" when signed out). */
    public static synchronized void setUserId(final String id) {
        userId = id;
    }

    private static String resolveAppKey(String suggestedKey) {
        // Example: "  " counts as missing, so the current appKey is kept if it is non-empty, else
        // "-1" is returned; a usable key is returned untrimmed.
        if (suggestedKey != null && !suggestedKey.trim().isEmpty()) {
            return suggestedKey;
        }

        if (appKey != null && !appKey.isEmpty()) {
            return appKey;
        }

        return "-1";
    }
}
