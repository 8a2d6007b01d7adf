/*
 * Plain holder of a region: its size, its area rectangle, the BitmapHolder buffer for it and a
 * redraw flag, all public and unchecked.
 */
package app.links;

import android.graphics.Point;
import android.graphics.Rect;

public class PageRegion {

    public Point size;
    public Rect area;
    public BitmapHolder buffer;
    public boolean redraw;

    public PageRegion(Point size, Rect area, BitmapHolder buffer, boolean redraw) {
        this.buffer = buffer;
        this.size = size;
        this.area = area;
        this.redraw = redraw;
    }
}
