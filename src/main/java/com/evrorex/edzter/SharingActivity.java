package com.evrorex.edzter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evrorex.edzter.pdf.PDFActivity;

import java.util.List;

/**
 * Entry for the download notifications ("fromDownload", "to" = "pdf" or "home") and for share
 * links (data .../share/[mag/]<mid>/<iid>/<page>, from the help pages and the shop): a finished
 * download or a share link opens the issue in PDFActivity at that page; a shop product's web
 * address ("fromShopping") opens in the browser; anything else the main screen.
 */
public class SharingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        Intent next;
        // A finished download's "to"/"issueId" takes precedence over any data address.
        if ("pdf".equals(intent.getStringExtra("to")) && intent.getStringExtra("issueId") != null) {
            next = new Intent(this, PDFActivity.class);
            next.putExtra("magazineId", intent.getStringExtra("magazine_id"));
            next.putExtra("editionId", intent.getStringExtra("issueId"));
            next.putExtra("magazineName", intent.getStringExtra("magazine_name"));
        } else if (uri != null && uri.getPath() != null && uri.getPath().contains("/share/")
                && uri.getPathSegments().size() >= 4) {
            List<String> paths = uri.getPathSegments();
            next = new Intent(this, PDFActivity.class);
            // Indexes count from the end, so the optional "mag" segment does not matter. For
            // example, [share, mag, 12, 34, 5] gives magazine 12, edition 34, page 5.
            next.putExtra("magazineId", paths.get(paths.size() - 3));
            next.putExtra("editionId", paths.get(paths.size() - 2));
            next.putExtra("page", paths.get(paths.size() - 1));
        } else if (uri != null && "yes".equals(intent.getStringExtra("fromShopping"))) {
            // a shop product's own web page opens in the browser, as the product sheets open theirs
            next = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            next = new Intent(this, EdzterMainActivity.class);
        }
        startActivity(next);
        // Finishing at once keeps this screen off the back stack.
        finish();
    }
}
