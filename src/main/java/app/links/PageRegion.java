package app.links;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A rectangle of a page with its size and the BitmapHolder it draws into. The fields are public
 * and mutable.
 */
public class PageRegion {

    public Point size;
    public Rect bounds;
    public BitmapHolder target;
    public boolean selected;

    public PageRegion(Point size, Rect bounds, BitmapHolder target, boolean selected) {
        this.target = target;
        this.size = size;
        this.bounds = bounds;
        this.selected = selected;
    }
}
