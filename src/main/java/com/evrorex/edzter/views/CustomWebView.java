package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows the article pages; callers set its settings, clients and touch handling.
 */
public class CustomWebView extends WebView {

    /**
     * Both constructors only pass through to WebView; the class adds no behaviour.
     */
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
