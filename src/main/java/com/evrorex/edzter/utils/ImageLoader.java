/*
 * Wraps Glide so callers can load a URL into an ImageView with one call. Each loader builds a
 * RequestOptions, starts a request tied to the held Context, lets Glide bind the result and
 * returns at once. Most loaders pick a dark or light placeholder from the app-wide night mode. The
 * loaders differ only in placeholder, in whether a half-size thumbnail pass runs, in disk caching
 * and in the circular target. fetchBitmap is the one blocking call, and it hands the Bitmap back
 * instead of binding it.
 */
package com.evrorex.edzter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrorex.edzter.R;

import java.util.concurrent.ExecutionException;

public class ImageLoader {
    /**
     * Passed to Glide.with on every request, so each load is scoped to whatever lifecycle Glide
     * attaches to this Context; loadCircularImage also takes its Resources from it.
     */
    Context context;

    public ImageLoader(Context context) {
        this.context = context;
        // Read once at construction, so a key changed in preferences afterwards is not seen by
        // this instance.
        cacheKey = AppPreferences.getInstance(context).getCacheKey();
    }

    Bitmap placeholderBitmap = null;
    String cacheKey;

    /**
     * Only an explicit app-wide MODE_NIGHT_YES selects the dark colour. MODE_NIGHT_FOLLOW_SYSTEM
     * or any other default mode gets the grey placeholder, even while the device shows a dark
     * theme.
     */
    public void loadPlaceholderImage(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        // night mode picks the dark placeholder
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_grey);

        }

        // thumbnail(0.5f) is applied to the request chain here and in most loaders below; loadThumbnail,
        // loadThumbImage and loadImageWithStrategy leave it out.
        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Builds the same request as loadPlaceholderImage: a night or grey colour placeholder plus a
     * half-size thumbnail pass.
     */
    public void loadImageResized(String url, ImageView imageView, int size){
        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_grey);

        }

        // thumbnail(0.5f) makes Glide also load the URL at half the target's size and show that
        // copy until the full-size image arrives.
        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The extra dontAnimate() step in both branches sets this apart from loadThumbnailWithFallback, which
     * otherwise uses the same placeholders.
     */
    public void loadThumbnail(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions().dontAnimate()
                    .placeholder(R.drawable.edzter_thumb_dark);
        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions().dontAnimate()
                    .placeholder(R.drawable.edzter_thumb);
        }

        // Without a thumbnail pass the placeholder stays until the full image is ready, and with
        // dontAnimate the image then replaces it without a transition.
        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Same placeholder choice and thumbnail pass as loadPlaceholderImage, so the two give the same
     * result for the same URL.
     */
    public void loadImageDefault(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_grey);

        }

        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);

    }

    public void loadImageWithStrategy(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_grey);

        }

        // DiskCacheStrategy.RESOURCE stores only the decoded, transformed image on disk, not the
        // original download, and there is no thumbnail pass, so the placeholder shows until the
        // full load ends.
        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .apply(requestOptions)
                .into(imageView);

    }

    public void loadImageNewGrey(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            // The light-mode placeholder here is the new_grey colour instead of place_holder_grey;
            // night mode is unchanged.
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.new_grey);

        }

        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);

    }

    public void loadImageCursorGrey(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            // The light-mode placeholder is the grey_cursor drawable rather than a plain colour.
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.grey_cursor);

        }

        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Same request as loadImageDefault: a mode-dependent colour placeholder and a half-size
     * thumbnail pass.
     */
    public void loadImagePlain(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_night);

        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.color.place_holder_grey);

        }

        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * The resource arrives as a Bitmap and is shown through a drawable with setCircular(true), instead of
     * letting the view bind it directly.
     */
    public void loadCircularImage(String url, final ImageView imageView) {
        // Turning off both the disk cache and the memory cache means every call downloads the URL
        // again. The placeholder ignores night mode, and centerCrop fills the view before the
        // circle is cut.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.top_user_profile_circle);

        // asBitmap makes Glide deliver a Bitmap, which the BitmapImageViewTarget subclass below
        // receives in setResource.
        com.bumptech.glide.Glide
                .with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The drawable is built with the Context's Resources so its density
                        // matches the screen, and setCircular clips it to a circle whose diameter
                        // is the shorter side of the bitmap.
                        androidx.core.graphics.drawable.RoundedBitmapDrawable dr = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        dr.setCircular(true);
                        imageView.setImageDrawable(dr);
                    }
                });
    }

    /**
     * Uses the same thumb placeholders as loadThumbnail but keeps Glide's default animation, and
     * adds the half-size thumbnail pass.
     */
    public void loadThumbnailWithFallback(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.edzter_thumb_dark);
        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.edzter_thumb);
        }

        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(imageView);
    }

    public void loadThumbImage(String url, ImageView imageView) {

        com.bumptech.glide.request.RequestOptions requestOptions;

        // Both branches use thumb_image, so night mode has no effect on this loader.
        if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES) {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.thumb_image);
        } else {
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.thumb_image);
        }

        // No thumbnail pass and default caching, so the placeholder shows until the full image
        // loads.
        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * Blocks the calling thread until Glide has decoded the whole bitmap; a failed load arrives as
     * ExecutionException, and an interrupt while waiting as InterruptedException.
     */
    public Bitmap fetchBitmap(String url) throws InterruptedException, ExecutionException {

        return com.bumptech.glide.Glide
                .with(context)
                .asBitmap()
                .load(url)
                .submit(-1, -1)
                .get();
    }
}
