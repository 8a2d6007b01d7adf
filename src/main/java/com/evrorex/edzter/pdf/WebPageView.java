package com.evrorex.edzter.pdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evrorex.edzter.common.models.Interactive;

/**
 * An ad page of an issue that is web content (a url, an html file of an unpacked zip ad, or a
 * script). Links it opens go to the browser; "0" as a page means blank.
 */
public class WebPageView extends FrameLayout {
    private final WebView webView;
    private Interactive interactive;

    public WebPageView(Context context, ViewGroup parent) {
        super(context);
        // Before the parent is laid out its size is 0, so the view falls back to MATCH_PARENT.
        setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("file://")) {
                    return false;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void resetWebView() {
        // This only stops loading and drops the interactive; the shown content stays until
        // clearWebView or setPage.
        webView.stopLoading();
        interactive = null;
    }

    public void clearWebView() {
        webView.loadUrl("about:blank");
        webView.clearHistory();
    }

    public void setPage(String url, Interactive interactive) {
        this.interactive = interactive;
        // A null page or "0" shows about:blank and clears the back history.
        if (url == null || url.equals("0")) {
            clearWebView();
        } else {
            webView.loadUrl(url);
        }
    }

    public void loadScript(String script) {
        // The script is wrapped in a zero-margin body so its content starts at the page edge.
        webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\">" + script + "</body></html>", "text/html", "utf-8", null);
    }
}
