/*
 * Callback run when AnalyticsClient finishes its first initialization.
 */
package app.analytics;

public interface InitListener {

   void onComplete();

}
