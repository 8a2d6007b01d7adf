package com.evrorex.edzter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrorex.edzter.R;

import java.util.concurrent.ExecutionException;

/**
 * Wraps one-line image requests into an ImageView, choosing a day or night placeholder per call
 * from the current night-mode setting.
 */
public class ImageLoader {
    Context context;

    public ImageLoader(Context context) {
        this.context = context;
        // The cache key is read once here, so a key changed later in preferences is not seen by
        // this instance.
        cacheKey = AppPreferences.getInstance(context).getCacheKey();
    }

    /**
     * These two fields are not read by any loader below.
     */
    Bitmap placeholderBitmap = null;
    String cacheKey;

    /**
     * Night mode is checked on every call, so a theme switch takes effect on the next load without
     * recreating the loader.
     */
    public void loadPlaceholderImage(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        // night mode picks the dark placeholder
        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_grey);

        }

        // F0(0.5f) is applied to the request chain here and in most loaders below; loadThumbnail,
        // loadThumbImage and loadImageWithStrategy leave it out.
        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);

    }

    public void loadImageResized(String url, ImageView imageView, int size){
        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_grey);

        }

        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);
    }

    /**
     * The extra h() step in both branches sets this apart from loadThumbnailWithFallback, which
     * otherwise uses the same placeholders.
     */
    public void loadThumbnail(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2().h()
                    .U(R.drawable.edzter_thumb_dark);
        } else {
            requestOptions = new k5.h_2().h()
                    .U(R.drawable.edzter_thumb);
        }

        p4.c_2
                .t(context)
                .t(url)
                .a(requestOptions)
                .v0(imageView);
    }

    public void loadImageDefault(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_grey);

        }

        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);

    }

    public void loadImageWithStrategy(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_grey);

        }

        ((p4.h_2)p4.c_2
                .t(context)
                .t(url)
                .g(com.bumptech.glide.load.engine.j_2.d))
                .a(requestOptions)
                .v0(imageView);

    }

    public void loadImageNewGrey(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.color.new_grey);

        }

        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);

    }

    public void loadImageCursorGrey(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.drawable.grey_cursor);

        }

        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);

    }

    public void loadImagePlain(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_night);

        } else {
            requestOptions = new k5.h_2()
                    .U(R.color.place_holder_grey);

        }

        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);

    }

    /**
     * The resource arrives as a Bitmap and is shown through a drawable with e(true), instead of
     * letting the view bind it directly.
     */
    public void loadCircularImage(String url, final ImageView imageView) {
        k5.h_2 options = new k5.h_2()
                .c()
                .g(com.bumptech.glide.load.engine.j_2.b)
                .d0(true)
                .U(R.drawable.top_user_profile_circle);

        p4.c_2
                .t(context)
                .f()
                .A0(url)
                .a(options)
                .s0(new l5.b_2(imageView) {
                    // Forwards to q so both callback paths share the same drawable setup.
                    @Override
                    protected void o(Object resource) {

                        q((Bitmap) resource);
                    }

                    @Override
                    protected void q(Bitmap resource) {
                        androidx.core.graphics.drawable.c_2 dr = androidx.core.graphics.drawable.d_2.a(context.getResources(), resource);
                        dr.e(true);
                        imageView.setImageDrawable(dr);
                    }
                });
    }

    public void loadThumbnailWithFallback(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.drawable.edzter_thumb_dark);
        } else {
            requestOptions = new k5.h_2()
                    .U(R.drawable.edzter_thumb);
        }

        p4.c_2
                .t(context)
                .t(url)
                .F0(0.5f)
                .a(requestOptions)
                .v0(imageView);
    }

    /**
     * Both branches use the same drawable, so night mode makes no difference here.
     */
    public void loadThumbImage(String url, ImageView imageView) {

        k5.h_2 requestOptions;

        if (androidx.appcompat.app.e_2.m() == 2) {
            requestOptions = new k5.h_2()
                    .U(R.drawable.thumb_image);
        } else {
            requestOptions = new k5.h_2()
                    .U(R.drawable.thumb_image);
        }

        p4.c_2
                .t(context)
                .t(url)
                .a(requestOptions)
                .v0(imageView);
    }


    /**
     * Blocks the calling thread until the bitmap is ready, so it must not be called on the main
     * thread; failures surface as ExecutionException.
     */
    public Bitmap fetchBitmap(String url) throws InterruptedException, ExecutionException {

        return p4.c_2
                .t(context)
                .f()
                .A0(url)
                .r0(-1, -1)
                .get();
    }
}
