package com.evrorex.edzter.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the old Android-Image-Cropper's crop screen (com.theartofdev.edmodo 2.x, kept in the app's
 * clip package; no registry serves it). Shows the picture; "Crop" takes the largest centred window of the
 * requested aspect ratio (the cropper's starting window), scales it down to fit the requested size, writes
 * it as JPEG to the output uri and returns it. Back cancels.
 */
public class CropImageActivity extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropImageView cropImageView = new CropImageView(this);
        Button crop = new Button(this);
        crop.setText("Crop");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(crop);
        setContentView(layout);
        try (InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            // The picture is decoded at full size and its EXIF orientation is not applied. The
            // library's cropper samples large pictures down and rotates them by their EXIF
            // orientation.
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            fail(e);
            return;
        }
        if (source == null) {
            fail(new IllegalArgumentException("Not an image"));
            return;
        }
        cropImageView.setImageBitmap(source);
        crop.setOnClickListener(v -> cropAndReturn());
    }

    private void cropAndReturn() {
        Bundle options = getIntent().getBundleExtra(CropImage.EXTRA_OPTIONS);
        int ratioX = options.getInt("aspectRatioX", source.getWidth());
        int ratioY = options.getInt("aspectRatioY", source.getHeight());
        int width = Math.min(source.getWidth(), source.getHeight() * ratioX / ratioY);
        int height = width * ratioY / ratioX;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int reqWidth = options.getInt("requestedWidth", width);
        int reqHeight = options.getInt("requestedHeight", height);
        float scale = Math.min(1f, Math.min((float) reqWidth / width, (float) reqHeight / height));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
        Uri output = options.getParcelable("outputUri");
        try {
            if (output == null) {
                output = Uri.fromFile(java.io.File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            if ("file".equals(output.getScheme())) {
                new java.io.File(output.getPath()).getParentFile().mkdirs();
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, output));
        finish();
    }

    private void fail(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }
}
