/*
 * Walks through the app's first screens the way a device would and records each one. A random key
 * is set in two system properties and given to a BackendServer loaded from stubs/backend/data, and
 * guest login is switched off. SplashActivity is then built and up to ten screens are followed.
 * settle() drains the main looper and returns the next activity intent, or null once the visible
 * texts have stayed the same. On null, find() looks for a "Start" view to click and the same
 * activity is settled again. texts() and collect() supply both the change check and the printed
 * text, and save() renders each screen to PNG.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.utils.CryptoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`mvn -Pstart test`): plays the Android launcher's part. Starts the
 * backend stand-in on 127.0.0.1, points the app's API setting at it, launches SplashActivity,
 * runs the main looper and follows each activity the app itself starts, tapping "Start" where a
 * screen waits for it. For each screen it prints the class and the visible texts and saves
 * target/screens/NN-Class.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // 24 random bytes encode to 32 Base64 characters with no padding. Both properties and the
        // backend get this same value on every run.
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        String key = Base64.getEncoder().encodeToString(random);
        System.setProperty("evrorex.key", key);
        System.setProperty("evrorex.encryption_key", key);
        BackendServer backend = new BackendServer(new File("stubs/backend/data"), key,
                (text, k) -> CryptoHelper.getInstance().decrypt(text, k)).start();
        // A fresh install outside any institution offering guest access: Splash goes to the login.
        backend.state().config.addProperty("guest_login", "0");
        System.setProperty(ApiBase.PROPERTY, backend.url());
        System.out.println("backend stand-in at " + backend.url());
        File dir = new File("target/screens");
        // The mkdirs() result is ignored; a directory that already exists is fine.
        dir.mkdirs();
        // What the device does before the first activity: the manifest's content providers
        // (androidx.startup initialises WorkManager from its meta-data).
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evrorex.edzter.androidx-startup");
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName("com.evrorex.edzter.SplashActivity")
                .asSubclass(Activity.class)).setup().get();
        for (int n = 1; activity != null && n <= 10; n++) {
            // Settled before printing, so the texts and the screenshot show the screen after its
            // pending work has run.
            Intent next = settle(activity);
            String name = activity.getClass().getSimpleName();
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            for (String text : texts(activity)) {
                System.out.println("   " + text);
            }
            // %02d zero-pads the number, so screen 3 of SplashActivity is saved as
            // 03-SplashActivity.png.
            save(activity.getWindow().getDecorView(), new File(dir, String.format("%02d-%s.png", n, name)));
            if (next == null) {
                // A screen that waits for its "Start" tap (the login intro) gets it, as from a user.
                View start = find(activity.getWindow().getDecorView(), "Start");
                if (start == null) {
                    break;
                }
                // continue skips building a new activity: n still increases and the same activity
                // is settled again, so its state after the tap gets its own screen number.
                start.performClick();
                continue;
            }
            // Built from the captured intent so the extras reach the next screen. The previous
            // activity is left as it is, not finished.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        backend.stop();
    }

    /** Runs the main looper until an activity is started or the screen stays unchanged for 2 s. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // last starts as null, so the first round always counts as a change. end caps the wait at
        // 60 s.
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(activity.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns. Intents without a component,
            // such as implicit ones, are dropped and the wait goes on.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            String now = String.join("|", texts(activity));
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2000) {
                return null;
            }
            Thread.sleep(50);
        }
        // The caller handles the 60 s timeout the same way as a stable screen.
        return null;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        // A dialog draws in its own window, outside the activity's decor view, so showing
        // DialogFragments are collected separately.
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    out.add("[dialog " + f.getClass().getSimpleName() + "]");
                    collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
                }
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown() is false when the view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        // Exact match on the untrimmed text. Only the activity's decor view is searched, not
        // dialog windows.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out reports 0, so the bitmap falls back to 480x800.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }
}
