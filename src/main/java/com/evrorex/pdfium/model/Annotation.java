package com.evrorex.pdfium.model;

import android.graphics.RectF;

import com.evrorex.pdfium.PdfiumTags;

/**
 * An annotation area on a page (page coordinates); its uri names the media or link it plays,
 * e.g. "MEDIA...mgautoplay".
 */
public class Annotation extends PdfiumTags.PageLink {

    /**
     * No target page index: an annotation is reached only through its uri.
     */
    public Annotation(RectF bounds, String uri) {
        super(bounds, null, uri);
    }

    public String getUri() {
        return this.linkUri;
    }
}
