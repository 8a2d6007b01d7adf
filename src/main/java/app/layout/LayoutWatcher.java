/*
 * Keeps Facebook suggested-event click listeners attached to an activity's clickable views as its
 * layout changes. watch creates one watcher per activity hash code, registers it as a global
 * layout listener on the window's root view, and scans once right away; each later layout pass
 * rescans. unwatch removes the entry and unregisters the listener. The activity is held weakly,
 * and scans run on the main thread, posted there when requested from any other thread.
 */
package app.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.facebook.appevents.suggestedevents.SuggestedEventViewHierarchy;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Keyed by the activity's hashCode as a boxed Integer, not by the activity itself, so two
     * activities with the same hash would share one entry. It has no locking of its own.
     */
    private static final Map watchers = new HashMap();
    private final Handler handler;
    /**
     * Weak, so this watcher does not keep the activity reachable; findRootView returns null once
     * the activity is collected.
     */
    private WeakReference activityRef;
    private AtomicBoolean attached;

    private LayoutWatcher(Activity activity) {
        this.activityRef = new WeakReference(activity);
        this.handler = new Handler(Looper.getMainLooper());
        this.attached = new AtomicBoolean(false);
    }

    /**
     * Returns null when the activity is gone or has no window.
     */
    private View findRootView() {
        Object activity = this.activityRef.get();
        if (activity == null) {
            return null;
        }

        android.view.Window window = ((Activity) activity).getWindow();
        if (window == null) {
            return null;
        }

        return window.getDecorView().getRootView();
    }

    private void scanViews() {
        Runnable task = new Runnable() {
            public void run() {
                // Any exception thrown during a scan is swallowed, so the layout callback never
                // sees it.
                try {
                    Object rootView = LayoutWatcher.this.findRootView();
                    Object activity = LayoutWatcher.this.activityRef.get();

                    if (rootView != null && activity != null) {
                        // Collects every clickable view under the root for labelling.
                        List<View> views = (List<View>) SuggestedEventViewHierarchy.getAllClickableViews((View) rootView);
                        for (View currentView : views) {
                            String text = SuggestedEventViewHierarchy.getTextOfViewRecursively(currentView);
                            // Only views whose recursive text is non-empty and at most 300
                            // characters get a listener; a view with a 301-character label is
                            // skipped.
                            if (!text.isEmpty() && text.length() <= 300) {
                                // attachListener is internal to facebook-core; this is its JVM name
                                ViewOnClickListener.attachListener$facebook_core_release(
                                        currentView,
                                        (View) rootView,
                                        ((Activity) activity).getLocalClassName()
                                );
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };

        // Runs inline on the main thread and otherwise posts to the main-looper handler, since
        // views are touched only on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            LayoutWatcher.this.handler.post(task);
        }
    }

    private void attach() {
        // getAndSet turns repeat attaches into no-ops; the flag is set before the root view check,
        // so an attach that finds no root view still counts as attached.
        if (this.attached.getAndSet(true)) {
            return;
        }

        Object rootView = this.findRootView();
        if (rootView == null) {
            return;
        }

        ViewTreeObserver observer = ((View) rootView).getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(this);
            // Scans once immediately, because the listener fires only on later layout passes.
            this.scanViews();
        }
    }

    private void detach() {
        // Only a watcher currently marked as attached goes on to remove its listener.
        if (!this.attached.getAndSet(false)) {
            return;
        }

        Object rootView = this.findRootView();
        if (rootView == null) {
            return;
        }

        ViewTreeObserver observer = ((View) rootView).getViewTreeObserver();
        if (!observer.isAlive()) {
            return;
        }

        observer.removeOnGlobalLayoutListener(this);
    }

    public void onGlobalLayout() {
        this.scanViews();
    }

    /**
     * Looks up the entry by the same hash that watch used; an activity that was never watched is
     * ignored.
     */
    static void unwatch(Activity activity) {
        int hash = activity.hashCode();
        if (watchers.containsKey(hash)) {
            Object watcher = watchers.get(hash);
            watchers.remove(hash);
            ((LayoutWatcher) watcher).detach();
        }
    }

    static void watch(Activity activity) {
        int hash = activity.hashCode();
        // A second watch with the same hash does nothing, so each activity gets at most one
        // watcher.
        if (!watchers.containsKey(hash)) {
            Object watcher = new LayoutWatcher(activity);
            watchers.put(hash, watcher);
            ((LayoutWatcher) watcher).attach();
        }
    }
}
