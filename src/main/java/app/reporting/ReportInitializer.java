/*
 * Turns on crash and error reporting through two separate feature checks, and each check enables
 * its own handler only when it reports that feature on.
 */
package app.reporting;

import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;

/**
 * Reporting is wired only when FacebookSdk.getAutoLogAppEventsEnabled() returns true; otherwise
 * neither callback is registered and both handlers stay off.
 */
public abstract class ReportInitializer {

    public static void initReporting(){

        if (!FacebookSdk.getAutoLogAppEventsEnabled())
            return;

        // The checks are independent: CrashReport on and ErrorReport off enables only the crash
        // handler, and a false result leaves that handler untouched.
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, new FeatureManager.Callback() {
            @Override
            public void onCompleted(boolean enabled) {
                if (enabled)
                    CrashHandler.enable();
            }
        });

        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, new FeatureManager.Callback() {
            @Override
            public void onCompleted(boolean enabled) {
                if (enabled)
                    ErrorReportHandler.enable();
            }
        });

    }

}
