package com.evrorex.edzter.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evrorex.edzter.ArticleShareHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: sharing an article hands a chooser the article's link, and its picture through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareTest {

    @Test
    public void shareHandsAChooserTheLinkAndTheImageThroughTheProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(Environment.getExternalStorageDirectory(), ".NewsstandShare");
        dir.mkdirs();
        File image = new File(dir, "shareNews.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        String link = "https://www.reader.example/article/5001/77/9";
        ArticleShareHelper helper = new ArticleShareHelper(activity, "Short text", "Rivers of Asia", link,
                activity.getWindow().getDecorView(), image, "Article Sharing");

        helper.shareGeneric();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        helper.shareByEmail("article");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evrorex.edzter.provider", stream.getAuthority());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(link));
    }
}
