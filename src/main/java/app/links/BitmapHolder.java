/*
 * Holds one shared Bitmap, null until set, with get and set both synchronized on the holder so
 * threads see the latest value.
 */
package app.links;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap = null;

    public synchronized Bitmap getBitmap(){
        return bitmap;
    }

    public synchronized void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
}
