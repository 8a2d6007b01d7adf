package com.evrorex.edzter.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Interactive;
import com.evrorex.pdfium.PdfiumCore;
import com.evrorex.pdfium.PdfiumTags;

import java.io.File;

/**
 * An advertisement page that is a PDF of its own (rootDir/campaign id.pdf): rendered to fit the
 * pager, with a progress bar until then; startTiming runs when the ad is on screen.
 */
public abstract class AdPageView extends FrameLayout {
    private final PdfiumCore pdfiumCore;
    private final Point parentSize;
    private final ImageView pageImage;
    private final ProgressBar leftProgressBar;
    private final TextView txtProgressLft;
    /**
     * Views are touched only on the main thread, so the render thread posts its result here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdPageView(Context context, PdfiumCore pdfiumCore, Point parentSize, String pageUrl, Interactive interactive) {
        super(context);
        this.pdfiumCore = pdfiumCore;
        this.parentSize = parentSize;
        setBackgroundColor(Color.BLACK);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        leftProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 means progress is set as a percentage.
        leftProgressBar.setMax(100);
        txtProgressLft = new TextView(context);
        txtProgressLft.setTextColor(Color.WHITE);
        txtProgressLft.setText(context.getString(R.string.waitingtodownload));
        loading.addView(leftProgressBar);
        loading.addView(txtProgressLft);
        // Added after the image so the loading overlay draws on top of it.
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract void startTiming();

    public ProgressBar getLeftProgressBar() {
        return leftProgressBar;
    }

    public TextView gettxtProgressLft() {
        return txtProgressLft;
    }

    public void resetPage() {
        pageImage.setImageBitmap(null);
        leftProgressBar.setVisibility(View.VISIBLE);
        txtProgressLft.setVisibility(View.VISIBLE);
    }

    public void setPageTempImage(final String rootDir, final String campaignId) {
        final File file = new File(rootDir + "/" + campaignId + ".pdf");
        // With no file nothing changes: progress stays visible and startTiming never runs.
        if (!file.exists()) {
            return;
        }
        // Each call starts its own thread so rendering stays off the main thread.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    PdfiumTags tags = pdfiumCore.openDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    pdfiumCore.loadPage(tags, 0);
                    int width = pdfiumCore.getPageWidthPixel(tags, 0);
                    int height = pdfiumCore.getPageHeightPixel(tags, 0);
                    // The smaller ratio fits the whole page and keeps its aspect. Page 600x800 in
                    // parent 1080x1920: min(1.8, 2.4) = 1.8 gives 1080x1440.
                    float ratio = Math.min(parentSize.x / (float) width, parentSize.y / (float) height);
                    // Clamped to at least 1 because createBitmap rejects a zero width or height.
                    int w = Math.max(1, (int) (width * ratio));
                    int h = Math.max(1, (int) (height * ratio));
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    pdfiumCore.renderPageBitmap(tags, bitmap, 0, 0, 0, w, h, false);
                    pdfiumCore.closeDocument(tags);
                } catch (Exception e) {
                    // A failure before createBitmap leaves bitmap null, so the page keeps its
                    // progress bar.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            pageImage.setImageBitmap(result);
                            leftProgressBar.setVisibility(View.GONE);
                            txtProgressLft.setVisibility(View.GONE);
                            // Timing starts only once the image is showing, and always on the main
                            // thread.
                            startTiming();
                        }
                    }
                });
            }
        }.start();
    }
}
