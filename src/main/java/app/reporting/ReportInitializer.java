package app.reporting;

import app.crashreport.CrashReportHandler;
import app.errorreport.ErrorReportHandler;

import com.facebook.h_2;
import com.facebook.internal.m_2;

/**
 * Reporting is wired only when h_2.j() returns true; otherwise neither callback is registered and
 * both handlers stay off.
 */
public abstract class ReportInitializer {

    public static void initReporting(){

        if (!h_2.j())
            return;

        m_2.a(m_2.d_2.CrashReport, new m_2.c_2() {
            @Override
            public void a(boolean enabled) {
                if (enabled)
                    CrashReportHandler.enable();
            }
        });

        m_2.a(m_2.d_2.ErrorReport, new m_2.c_2() {
            @Override
            public void a(boolean enabled) {
                if (enabled)
                    ErrorReportHandler.enable();
            }
        });

    }

}
