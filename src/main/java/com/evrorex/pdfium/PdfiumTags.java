/*
 * Holds the per-document state PdfiumCore works on: the native document handle, page and text page
 * handles keyed by page index, and an optional file descriptor that closeDocument closes. The
 * fields and constructor are package-private, so only code in this package creates and fills it.
 * The nested PageLink and PdfPageInfo types carry a link's device rect, target page and URI, plus
 * shop product data.
 */
package com.evrorex.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.evrorex.edzter.common.models.readershopmod.ShopProduct;

import java.util.HashMap;
import java.util.Map;

/**
 * Java wrapper to control access to instance of native document's and page's object
 */
public class PdfiumTags {

    public static class PdfPageInfo extends PdfiumTags.PageLink {
        private String title;
        private String pageLabel;
        private String uri;
        private ShopProduct product;
        private int position;

        /**
         * The uri argument goes to PageLink.linkUri; the uri field read by getUri stays null until
         * setDetails sets it.
         */
        public PdfPageInfo(RectF bounds, Integer destPageIdx, String uri, ShopProduct product, int position) {
            super(bounds, destPageIdx, uri);
            this.product = product;
            this.position = position;
        }

        public String getPageLabel() {
            return this.pageLabel;
        }

        public String getTitle() {
            return this.title;
        }

        public ShopProduct getProduct() {
            return this.product;
        }

        public String getUri() {
            return this.uri;
        }

        public void setDetails(String title, String pageLabel, String uri) {
            this.title = title;
            this.pageLabel = pageLabel;
            this.uri = uri;
        }
    }

    public static class PageLink {
        protected RectF bounds;
        protected Integer pageIndex;
        protected String linkUri;

        public PageLink(RectF bounds, Integer pageIndex, String linkUri) {
            this.bounds = bounds;
            this.pageIndex = pageIndex;
            this.linkUri = linkUri;
        }

        public RectF getBounds() {
            return this.bounds;
        }

        public String getLinkUri() {
            return this.linkUri;
        }
    }

    ParcelFileDescriptor fileDescriptor;
    long documentHandle;
    final Map textPages = new HashMap();
    final Map pageRects = new HashMap();
    final Map pages = new HashMap();

    PdfiumTags() {
    }
}
