package com.evrorex.pdfium.model;

import android.graphics.RectF;

import com.evrorex.pdfium.PdfiumTags;

/**
 * A link area on a page (page coordinates): its bounds and the uri it opens.
 */
public class Link extends PdfiumTags.PageLink {

    /**
     * pageIndex is boxed, so it may be null, as Annotation passes it.
     */
    public Link(RectF bounds, Integer pageIndex, String uri) {
        super(bounds, pageIndex, uri);
    }

    public String getUri() {
        return this.linkUri;
    }
}
