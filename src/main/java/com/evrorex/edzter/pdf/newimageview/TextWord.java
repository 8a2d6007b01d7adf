package com.evrorex.edzter.pdf.newimageview;

import android.graphics.RectF;

/**
 * One word of a page's text and the box it covers, as OpaqueImageView selects it.
 */
public class TextWord extends RectF {
    public String text;

    public TextWord() {
        super();
        text = "";
    }

    /**
     * Grows the word by one character and its box.
     */
    public void add(char c, RectF box) {
        // The first box replaces the empty starting rect, as RectF.union does; later boxes widen
        // it.
        super.union(box);
        text = text + c;
    }
}
