package com.evrorex.edzter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Referral page (missing from the tree; written from its one caller, HomeActivity, which starts it
 * for result 1230 for referral users who have not claimed their gold). A plain web page screen:
 * it shows the page named by the "url" extra, when one is given, and returns to its caller on back.
 */
public class ReferralWebPageActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // With no "url" the screen stays blank, and back then returns RESULT_OK at once.
        if (url != null && !url.isEmpty()) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Back first walks the page history. Only leaving the screen reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
