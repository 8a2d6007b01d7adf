package com.evrorex.edzter.clip;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stands in for the old Android-Image-Cropper's crop view (com.theartofdev.edmodo 2.x API, kept in the
 * app's clip package; no registry serves that API). Shows the picture on the crop screen and carries
 * the option and result types IdCardUploadFragment uses.
 */
public class CropImageView extends ImageView {

    public enum GuidelineMode {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /** The crop screen's outcome: the cropped picture's uri, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
