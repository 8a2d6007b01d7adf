/*
 * A Runnable that holds the six arguments of an analytics init call in final fields set only by
 * its constructor. When run, it passes them unchanged to AnalyticsClient.init, so that call uses
 * exactly the values captured when the task was built.
 */
package app.analytics;

import android.content.Context;

import java.util.List;

/**
 * The init work that AnalyticsClient.initAsync posts to its handler thread.
 */
class BuildFlavor implements Runnable {
    private final Context context;
    private final InitParams params;
    private final String appKey;
    private final String appVersion;
    private final List agentParams;
    private final InitListener listener;

    BuildFlavor(Context context, InitParams params, String appKey, String appVersion, List agentParams, InitListener listener) {
        this.context = context;
        this.params = params;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.agentParams = agentParams;
        this.listener = listener;
    }

    @Override
    public void run() {
        AnalyticsClient.init(context, params, appKey, appVersion, agentParams, listener);
    }
}
