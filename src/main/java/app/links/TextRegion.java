/*
 * Mutable pair of a text string and its bounding RectF; both stay null until their setters run.
 */
package app.links;

import android.graphics.RectF;

public class TextRegion {

    private String text;
    private RectF bounds;

    public String getText() {
        return text;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
