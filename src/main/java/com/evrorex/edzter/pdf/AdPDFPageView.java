/*
 * Provides an ad page view for a PDF page that turns touch points into link URIs using link sets
 * from PdfiumCore, and builds an ad-tracking record. startTiming stores a start time in whole
 * seconds. Each successful getLinkAt call increments linkCount. createTrack packages the
 * interactive, that count and the elapsed seconds, and returns null until timing has started.
 */
package com.evrorex.edzter.pdf;

import android.content.Context;
import android.graphics.Point;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrorex.edzter.common.models.AdvertisementCampignTrack;
import com.evrorex.edzter.common.models.Interactive;
import com.evrorex.edzter.common.models.PageLink;
import com.evrorex.pdfium.PdfiumCore;
import com.evrorex.pdfium.model.Link;

import java.util.List;

public class AdPDFPageView extends AdPageView {

    private TextView progressText;
    private ProgressBar progressBar;
    private Context context;
    private PdfiumCore pdfiumCore;
    private String pageKey, title, pageUrl;
    /**
     * A value of -1 means startTiming has not run yet, which makes createTrack return null.
     */
    private long startTime = -1;
    private Interactive interactive;
    /**
     * Counts every tap that hits a link during this view's life and is never reset here.
     */
    private int linkCount;

    public AdPDFPageView(Context context, PdfiumCore pdfiumCore, Point parentSize, String pageUrl, String pageNumber, Interactive interactive) {
        super(context, pdfiumCore, parentSize, pageUrl, interactive);

        this.context = context;
        this.pdfiumCore = pdfiumCore;
        this.progressText = gettxtProgressLft();
        this.progressBar = getLeftProgressBar();
        this.title = title;
        this.pageUrl = pageUrl;
        // The page number string is the key used to look up this page's links in PdfiumCore.
        this.pageKey = pageNumber;
        this.interactive = interactive;
    }

    @Override
    protected void startTiming() {
        // Integer division truncates to whole seconds, so the session length is also in whole
        // seconds.
        startTime = System.currentTimeMillis() / 1000L;
    }

    public PageLink getLinkAt(float x, float y) {

        // Convert view coordinates to unscaled page coordinates
        float mx = ((x - getLeft()) / ReaderView.scale) ;
        // For example, y=500, getTop()=100 and scale 2.0 give my=200 in page units.
        float my = ((y - getTop()) / ReaderView.scale) ;
        List<Link> pdfiumLinks;
        // Single-page layout, or two-page layout showing a double page, uses the alternate link set
        if (((PDFActivity) context).layoutMode == 1 || (((PDFActivity) context).layoutMode == 2 && ((PDFActivity) context).doublePage)) {
            // The context must be a PDFActivity or the casts above throw. An empty list is treated
            // the same as null.
            if(pdfiumCore.getNamedLinks(pageKey, true) != null && pdfiumCore.getNamedLinks(pageKey, true).size() > 0) {
                pdfiumLinks = (List<Link>) pdfiumCore.getNamedLinks(pageKey, true);
            } else {
                pdfiumLinks = null;
            }

        } else {
            if(pdfiumCore.getNamedLinks(pageKey, false) != null && pdfiumCore.getNamedLinks(pageKey, false).size() > 0) {
                pdfiumLinks = (List<Link>) pdfiumCore.getNamedLinks(pageKey, false);
            } else {
                pdfiumLinks = null;
            }

        }
        if(pdfiumLinks != null && pdfiumLinks.size() > 0) {
            // The first link whose bounds contain the point wins, and links with no bounds or URI
            // are skipped.
            for (Link link : pdfiumLinks) {
                if (link != null && link.getBounds() != null && link.getUri() != null && link.getBounds().contains(mx, my)) {
                    linkCount++;
                    return new PageLink(link.getUri().toString(), interactive);
                }
            }
        }

        // Reached when the page has no links or no link contains the point.
        return null;
    }

    public AdvertisementCampignTrack createTrack() {

        if(startTime == -1 || interactive == null) {
            return null;
        }
        AdvertisementCampignTrack advertisementCampignTrack = new AdvertisementCampignTrack();
        advertisementCampignTrack.setInteractive(interactive);
        // The track reports the count of link taps made on this view.
        advertisementCampignTrack.setCount(linkCount);
        // Session length in seconds since startTiming()
        advertisementCampignTrack.setSession("" + (System.currentTimeMillis() / 1000L - startTime));
        return advertisementCampignTrack;
    }
}
