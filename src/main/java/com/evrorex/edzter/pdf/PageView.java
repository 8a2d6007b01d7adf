/*
 * Shows one reader page, or a two-page spread split into left and right halves, as a layered
 * Android view group whose pixels come from the subclass's abstract draw methods. bindPage resets
 * the view for a page index. setPageTempImage decodes cached page images into a quick preview and
 * sets pageLoaded, and onPageShown then loads PDF annotations and runs RenderTask to draw the full
 * page into renderBuffer. renderRegion later draws only the on-screen part into a second image
 * once the view is zoomed. Overlay children draw annotation and parsed link rectangles, slide
 * galleries sit in a content layer, and dispatchDraw adds article title hotspots with an animated
 * border.
 */
package com.evrorex.edzter.pdf;

import api.ApiBase;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.pdfium.PdfiumCore;
import com.evrorex.pdfium.model.Annotation;

import app.links.BitmapHolder;
import app.links.PageRegion;
import app.links.ThreadExecutor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses implement the four abstract draw and update methods, which fill a BitmapHolder inside
 * AsyncTask bodies. The test layoutMode == 1 || (layoutMode == 2 && doublePage) recurs throughout.
 * When it holds, coordinates map onto the whole width. Otherwise the width is split into a left
 * and a right half, and every mapped rectangle is scaled to half the width and shifted by half for
 * the right side.
 */
public abstract class PageView extends ViewGroup {
    protected int defaultSize = 48;
    /**
     * Page index this view was bound to. Page XML names, autoplay labels and article lookups use
     * pageIndex + 1, and releasePage resets it to 0.
     */
    protected int pageIndex;
    /**
     * Spread position passed to bindPage. Position 0 and position pageCount / 2 + pageSpacing are
     * the two cases where only one half of the spread carries a page.
     */
    protected int pagePosition;
    private final Context context;
    /**
     * Quality flag compared with "1" to pick BitmapFactory sample sizes for previews. For example,
     * the spread preview uses inSampleSize 5 when it is "1" and 4 otherwise.
     */
    private String quality;
    public OpaqueImageView pageImage;
    private Handler handler;
    private Runnable clearFlashRunnable;
    private PageTimer flashTimer;
    private boolean resetPending = false;
    /**
     * Lets the first annotation whose URI starts with MEDIA and contains mgautoplay start playback
     * once. It is cleared after that call and set again only by bindPage.
     */
    private boolean autoplayEnabled = true;
    private View backgroundView, linkOverlay;
    /**
     * Folder checked for per-page "<n>.pdf" files and the magflyxml/page<N>.xml link files.
     */
    private String xmlDirectory = "";
    /**
     * Folder of cached page images named by page number alone, decoded by setPageTempImage.
     */
    private String imageDirectory;
    /**
     * Pixel bounds of the gallery most recently positioned by a layout method.
     * SlideAdapter.keepLayout copies them, so they must be set before that call.
     */
    public int galleryLeft,galleryTop,galleryRight,galleryBottom;
    public GalleryCustom galleryView;
    public String[] slideSources;
    private LinearLayout dotsLeft,dotsRight;
    public Gallery.LayoutParams galleryLayout;
    private PDFActivity activity;
    private PdfiumCore pdfCore;
    /**
     * Target of RenderTask: the full page drawn at pageSize. onPostExecute shows it only when the
     * subclass left a bitmap in it.
     */
    public BitmapHolder renderBuffer;
    /**
     * Target of renderRegion. A new holder is created for each changed region, and a finished task
     * is shown only if its buffer is still this exact object, so results from older regions are
     * dropped.
     */
    private BitmapHolder altBuffer;
    public OpaqueImageView tempImage;
    /**
     * Decode settings shared by every preview path. inSampleSize is overwritten before each
     * decode. RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Slot passed to bindPage. In split mode, slot 0 loads only PDF page 0's annotations, which
     * are drawn on the right half.
     */
    public int pageSlot;
    /**
     * Set to pageIndex + 1 each time linkOverlay draws. buildGalleries and the layout methods read
     * whatever value the last overlay draw left.
     */
    private int linkIndex;
    /**
     * Size the page is fitted to on screen. onMeasure may make it the same Point object as
     * screenSize until setPageSize replaces it.
     */
    protected Point pageSize;
    protected float pageScale;
    private Paint fillPaint, borderPaint, highlightPaint;
    private final PathEffect cornerEffect;
    /**
     * Becomes true 500 ms after the last hotspot draw that found it false. From then on, hotspot
     * borders are drawn transparent instead of animated.
     */
    private boolean animationReady;
    private boolean highlighted;
    /**
     * Preview-decoding task from setPageTempImage. bindPage and releasePage cancel it.
     */
    private AsyncTask pageTask;
    /**
     * Region render task from renderRegion. A new region cancels it.
     */
    private AsyncTask tempTask;
    private Point screenSize;
    /**
     * True once a preview bitmap is on screen. onPageShown and renderRegion start work only when
     * it is set.
     */
    private boolean pageLoaded;
    /**
     * Set when onPageShown runs before the preview is ready, so that the preview's completion
     * calls onPageShown again.
     */
    private boolean pendingStart;
    /**
     * True after RenderTask put its bitmap on screen. It gates hotspot drawing and blocks a second
     * render.
     */
    private boolean renderReady;
    /**
     * Set when a RenderTask starts and cleared only by bindPage, so a view renders at most once
     * per bind.
     */
    private boolean rendering;
    /**
     * Toggled by PageTimer. While true, the annotation fill and link fill use the highlight color
     * instead of transparent.
     */
    private boolean hotspotsVisible, linksVisible;
    private RenderTask renderTask;
    private ProgressBar leftProgress, rightProgress;
    private String orientation = "0";
    /**
     * Size of the view when the last region render finished. onLayout drops the region image if
     * the view size no longer matches.
     */
    private Point renderedSize;
    /**
     * Area, in view coordinates, covered by the last region image.
     */
    private Rect renderedRect;
    private TextView leftLabel, rightLabel;
    Bitmap playIcon;
    private Paint linkPaint;
    public ArrayList portraitGalleries, landscapeGalleries;
    /**
     * Link arrays taken from activity.magFlyLinks by page number. The PrevPage array is drawn on
     * the left half and the Page array on the right half in split mode.
     */
    MagFlyLinks[] linksForPage, linksForPrevPage, linksForNextPage,linksForLeftPage;
    /**
     * Vertical gap, 45 dp in pixels, between a progress bar's center and its label's center.
     */
    private int labelOffset = 0;
    public ViewGroup pageChrome;
    private LinearLayout loadingLayout;
    private ViewGroup galleryParent;
    public ArrayList slideItems;
    List annotationCache = new ArrayList();
    /**
     * In split mode, annotationsNext holds the left page's PDF annotations and annotationsCurrent
     * the right page's. In single mode only annotationsCurrent is filled.
     */
    private ArrayList annotationsNext, annotationsCurrent;
    public SlideAdapter galleryAdapter;
    private Boolean needsCheck = true;
    private String slideLabel = "";
    /**
     * Added to pageCount / 2 to find the last spread position, both in bindPage and in the preview
     * and annotation code.
     */
    private int pageSpacing = 0;
    /**
     * Holds the slide galleries and their dot rows. It exists only when magFly is enabled and is
     * brought to the front after the page image.
     */
    private FrameLayout contentLayer;
    // Hotspot animation edge tuning
    private final int edgeStep = 8;
    /**
     * Pixels a horizontal hotspot edge advances per frame. Vertical edges advance half of it.
     */
    private int animSpeed = 10;
    /**
     * Screen rectangles of article titles, rebuilt on every hotspot draw. Index i matches the
     * article at index i of that draw.
     */
    private final List hotspotRects = new ArrayList();
    /**
     * Current end points of the four animated border edges. resetHotspotEdges empties them, and
     * the next draw appends the starting values. The animators read only the first count entries
     * after a reset.
     */
    private final List hotspotLefts = new ArrayList();
    private final List hotspotTops = new ArrayList();
    private final List hotspotRights = new ArrayList();
    private final List hotspotBottoms = new ArrayList();
    /**
     * Last seen ReaderView.scale. A change triggers a restart of the border animation.
     */
    private float currentScale = ReaderView.scale;
    boolean firstLayout = true;

    /**
     * The context is cast to PDFActivity, so it must be one. The loading layout holds two progress
     * bars and two labels, all added now. bindPage later shows or hides them per half.
     */
    public PageView(Context paramContext, PdfiumCore paramPdfiumCore, Point parentSize, String quality, String xmlDirectory, String imageDirectory, String orientation,boolean pageFlag) {
        super(paramContext);
        this.context = paramContext;
        this.screenSize = new Point();
        this.activity = (PDFActivity) paramContext;
        this.quality = quality;
        this.xmlDirectory = xmlDirectory;
        this.imageDirectory = imageDirectory;
        this.orientation = orientation;
        this.pdfCore = paramPdfiumCore;
        this.renderBuffer = new BitmapHolder();
        this.altBuffer = new BitmapHolder();
        this.decodeOptions = new BitmapFactory.Options();
        // RGB_565 halves bitmap memory compared to ARGB_8888. Every preview and the combined
        // spread use it.
        this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        this.decodeOptions.inDither = true;
        this.fillPaint = new Paint();
        this.borderPaint = new Paint();
        this.highlightPaint = new Paint();
        cornerEffect = new CornerPathEffect(4f);
        this.loadingLayout = new LinearLayout(paramContext);
        this.loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.loadingLayout.setOrientation(LinearLayout.VERTICAL);
        this.loadingLayout.setGravity(Gravity.CENTER);
        // 45 dp converted to pixels. onLayout adds it below each progress bar to place the label.
        this.labelOffset = (int) AppUtils.dpToPixels(45, paramContext);
        this.fillPaint = new Paint();
        this.linkPaint = new Paint();
        if (leftProgress == null) {
            // Range 0 to 100. The preview's progress updates jump straight to 100 once the page
            // files exist.
            this.leftProgress = new ProgressBar(paramContext, null, android.R.attr.progressBarStyleHorizontal);
            this.leftProgress.setMax(100);
            this.leftProgress.setProgress(0);
            leftProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progressbar_reader_5));
            this.loadingLayout.addView(this.leftProgress);
        }
        if (this.rightProgress == null) {
            this.rightProgress = new ProgressBar(paramContext, null, android.R.attr.progressBarStyleHorizontal);
            this.rightProgress.setMax(100);
            this.rightProgress.setProgress(0);
            rightProgress.setProgressDrawable(getResources().getDrawable(R.drawable.circular_progressbar_reader_5));
            this.loadingLayout.addView(this.rightProgress);
        }
        if (this.leftLabel == null) {
            this.leftLabel = new TextView(paramContext);
            this.leftLabel.setText(paramContext.getString(R.string.waitingtodownload));
            this.leftLabel.setTextSize(15.0f);
            this.leftLabel.setTextColor(Color.WHITE);
            this.leftLabel.setSingleLine(true);
            this.leftLabel.setGravity(Gravity.CENTER);
            this.loadingLayout.addView(this.leftLabel);
        }
        if (this.rightLabel == null) {
            this.rightLabel = new TextView(paramContext);
            this.rightLabel.setText(paramContext.getString(R.string.waitingtodownload));
            this.rightLabel.setTextColor(Color.WHITE);
            this.rightLabel.setTextSize(15.0f);
            this.rightLabel.setSingleLine(true);
            this.rightLabel.setGravity(Gravity.CENTER);
            this.loadingLayout.addView(this.rightLabel);
        }
        // Children are added in z-order. With magFly on, the order is content layer, annotation
        // view, link view, then loading layout. The page image is added later, so it lands on top,
        // which is why RenderTask brings the overlays to the front.
        if (this.activity.magFlyEnabled) {
            this.contentLayer = new FrameLayout(paramContext);
            this.contentLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(this.contentLayer);
            addBackgroundView();
            setupLinkOverlay();
            addView(this.loadingLayout);
        } else {
            addBackgroundView();
            addView(this.loadingLayout);
        }
        // The black background shows around the fitted page and behind missing preview halves.
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Asks the activity to load the page again. It runs when no preview could be built while
     * cached files were flagged.
     */
    private void requestPageAt(int pageNo, int slotNo) {
        activity.loadPage(pageNo, slotNo, false);
    }

    /**
     * Reads the file into the caller's buffer, which callers size to the file length. The stream
     * is closed in finally even if the read throws.
     */
    private static void readFile(File file, byte[] buffer) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            in.read(buffer);
        } finally {
            in.close();
        }
    }

    /**
     * Creates the view that draws PDF link annotations at most once. Its onDraw fills each
     * annotation rectangle and can start an autoplay video.
     */
    private void addBackgroundView() {
        if (this.backgroundView == null) {
            this.backgroundView = new View(context) {
                // Runs on each invalidate. PageTimer flips hotspotsVisible, so the rectangles
                // appear in the highlight color during a flash and are drawn transparent the rest
                // of the time.
                @Override
                protected void onDraw(Canvas paramCanvas) {
                    super.onDraw(paramCanvas);
                    if (hotspotsVisible) {
                        fillPaint.setColor(0x802572FF);
                    } else {
                        fillPaint.setColor(Color.TRANSPARENT);
                    }
                    // Split mode: the left page's annotations are drawn in their own coordinates,
                    // and the right page's are shifted by half the page width.
                    if (activity.layoutMode != 1 && !(activity.layoutMode == 2 && activity.doublePage)) {
                        if (annotationsNext != null && annotationsNext.size() > 0) {
                            Iterator localIterator2 = annotationsNext.iterator();
                            while (localIterator2.hasNext()) {
                                Annotation localAnnotation2 = (Annotation) localIterator2.next();
                                // Annotations with no bounds or an empty URI are not drawn and
                                // cannot autoplay.
                                if ((localAnnotation2 != null) && (localAnnotation2.getBounds() != null) && (localAnnotation2.getUri() != null) && (!localAnnotation2.getUri().equals(""))) {
                                    RectF localRectF2 = localAnnotation2.getBounds();
                                    paramCanvas.drawRect(localRectF2.left, localRectF2.top, localRectF2.right, localRectF2.bottom, fillPaint);
                                    // Only the first matching annotation on either half starts
                                    // playback, because autoplayEnabled is cleared right after the
                                    // call.
                                    if (autoplayEnabled) {
                                        if (localAnnotation2.getUri().startsWith("MEDIA") && localAnnotation2.getUri().contains("mgautoplay")) {
                                            // The split path passes pageIndex + 1 as the page
                                            // label, while the single path passes pageIndex.
                                            activity.playVideo(localAnnotation2.getUri(), String.valueOf(pageIndex + 1), false);
                                            autoplayEnabled = false;
                                        }
                                    }
                                }
                            }
                        }
                        if (annotationsCurrent != null && annotationsCurrent.size() > 0) {
                            Iterator localIterator = annotationsCurrent.iterator();
                            while (localIterator.hasNext()) {
                                Annotation localAnnotation = (Annotation) localIterator.next();
                                if ((localAnnotation != null) && (localAnnotation.getBounds() != null) && (localAnnotation.getUri() != null) && (!localAnnotation.getUri().equals(""))) {
                                    RectF localRect = localAnnotation.getBounds();
                                    // Right-half shift. For example, with pageSize.x 1600, an
                                    // annotation at left 100 is drawn from x 900.
                                    paramCanvas.drawRect((pageSize.x / 2) + localRect.left, localRect.top, (pageSize.x / 2) + localRect.right, localRect.bottom, fillPaint);
                                    if (autoplayEnabled) {
                                        if (localAnnotation.getUri().startsWith("MEDIA") && localAnnotation.getUri().contains("mgautoplay")) {
                                            activity.playVideo(localAnnotation.getUri(), String.valueOf(pageIndex + 1), false);
                                            autoplayEnabled = false;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (annotationsCurrent != null && annotationsCurrent.size() > 0) {
                        // Single mode: annotations cover the whole width and are drawn unshifted.
                        Iterator localIterator1 = annotationsCurrent.iterator();
                        while (localIterator1.hasNext()) {
                            Annotation localAnnotation = (Annotation) localIterator1.next();
                            if ((localAnnotation != null) && (localAnnotation.getBounds() != null) && (localAnnotation.getUri() != null) && (!localAnnotation.getUri().equals(""))) {
                                RectF rect = localAnnotation.getBounds();
                                paramCanvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, fillPaint);
                                if (autoplayEnabled) {
                                    if (localAnnotation.getUri().startsWith("MEDIA") && localAnnotation.getUri().contains("mgautoplay")) {
                                        activity.playVideo(localAnnotation.getUri(), String.valueOf(pageIndex), false);
                                        autoplayEnabled = false;
                                    }
                                }
                            }
                        }
                    }
                }
            };
            addView(this.backgroundView);
        }
    }

    /**
     * Decodes the play icon and, once, adds the view that draws the parsed link rectangles plus a
     * play icon over video and audio links. Callers may call it again to reload the icon only.
     */
    public void setupLinkOverlay() {
        // Smaller play icon on small screens
        if (AppUtils.getScreenDiagonalInches(context) <= 6.0)
            playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.playbtnsmall);
        else
            playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.playbtn);

        if (linkOverlay == null) {
            linkOverlay = new View(context) {
                // Link data is taken from activity.magFlyLinks by page number. If the current
                // page's entry is missing it is parsed on demand, so the first draw of a page can
                // read its XML on the UI thread.
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);

                    // linksVisible is switched by PageTimer, so links flash in the highlight color
                    // for the timer's length and are transparent otherwise.
                    linkPaint.setColor(linksVisible ? 0x802572FF : Color.TRANSPARENT);
                    // Also feeds buildGalleries and the gallery layout methods, which read
                    // linkIndex without setting it.
                    linkIndex = pageIndex + 1;

                    // The split branch draws two arrays on the two halves, and the other branch
                    // draws one array across the full width.
                    if (activity.layoutMode != 1 && !(activity.layoutMode == 2 && activity.doublePage)) {
                        if (activity.magFlyLinks.size() > 0) {
                            // Link data is parsed from page<N>.xml the first time this page is
                            // drawn, and the result is stored under that index in magFlyLinks.
                            if (activity.magFlyLinks.get(linkIndex) == null) {
                                activity.parseMagFlyXml("page" + linkIndex + ".xml", linkIndex);
                            }
                            // For pageIndex 0, linkIndex is 1 and the arrays for 0 and 1 are used.
                            // For every other page, linkIndex and linkIndex + 1 are used.
                            if (linkIndex == 1) {
                                linksForPrevPage = activity.magFlyLinks.get(linkIndex - 1);
                                linksForPage = activity.magFlyLinks.get(linkIndex);
                            } else {
                                linksForPrevPage = activity.magFlyLinks.get(linkIndex);
                                linksForPage = activity.magFlyLinks.get(linkIndex + 1);
                            }
                        }
                        // linksForPrevPage is drawn on the left half. Each link's coordinates are
                        // relative to its own pageWidth and pageHeight and are scaled to half the
                        // page width.
                        if (linksForPrevPage != null) {
                            for (int i = 0; i < linksForPrevPage.length; ++i) {
                                float left = Float.parseFloat(linksForPrevPage[i].getLink().getX());
                                float top = Float.parseFloat(linksForPrevPage[i].getLink().getY());
                                float widthRect = Float.parseFloat(linksForPrevPage[i].getLink().getWidth());
                                float heightRect = Float.parseFloat(linksForPrevPage[i].getLink().getHeight());
                                float pageWidth = Float.parseFloat(linksForPrevPage[i].getLink().getPageWidth());
                                float pageHeight = Float.parseFloat(linksForPrevPage[i].getLink().getPageHeight());

                                // Example: pageSize.x 1600, link pageWidth 800 and x 100 give 1600
                                // / 2 / 800 * 100 = 100. At ReaderView.scale 1.5 the rectangle
                                // starts at x 150.
                                float scaledLeft = pageSize.x / 2.0F / pageWidth * left;
                                float scaledTop = pageSize.y / pageHeight * top;
                                float scaledRight = pageSize.x / 2.0F / pageWidth * (left + widthRect);
                                float scaledBottom = pageSize.y / pageHeight * (top + heightRect);
                                String type = linksForPrevPage[i].getLink().getType();

                                // Draw link rect
                                canvas.drawRect(
                                        scaledLeft * ReaderView.scale,
                                        scaledTop * ReaderView.scale,
                                        scaledRight * ReaderView.scale,
                                        scaledBottom * ReaderView.scale,
                                        linkPaint
                                );

                                // Draw icon if video/audio
                                if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("audio")) {
                                    // The icon is centered in the rectangle. With a rectangle from
                                    // 150 to 450 and an icon 60 wide, iconX = 150 + (300 / 2 - 30)
                                    // = 270.
                                    int iconX = (int) ((int) (scaledLeft * ReaderView.scale) +
                                            ((scaledRight * ReaderView.scale - scaledLeft * ReaderView.scale) / 2.0F -
                                                    playIcon.getWidth() / 2));
                                    int iconY = (int) ((int) (scaledTop * ReaderView.scale) +
                                            ((scaledBottom * ReaderView.scale - scaledTop * ReaderView.scale) / 2.0F -
                                                    playIcon.getHeight() / 2));
                                    canvas.drawBitmap(playIcon, iconX, iconY, null);
                                }
                            }
                        }
                        // linksForPage is drawn on the right half, shifted by half the view's
                        // current width rather than by half of pageSize.
                        if (linksForPage != null) {
                            for (int i = 0; i < linksForPage.length; ++i) {
                                float left = Float.parseFloat(linksForPage[i].getLink().getX());
                                float top = Float.parseFloat(linksForPage[i].getLink().getY());
                                float widthRect = Float.parseFloat(linksForPage[i].getLink().getWidth());
                                float heightRect = Float.parseFloat(linksForPage[i].getLink().getHeight());
                                float pageWidth = Float.parseFloat(linksForPage[i].getLink().getPageWidth());
                                float pageHeight = Float.parseFloat(linksForPage[i].getLink().getPageHeight());

                                float scaledLeft = pageSize.x / 2.0F / pageWidth * left;
                                float scaledTop = pageSize.y / pageHeight * top;
                                float scaledRight = pageSize.x / 2.0F / pageWidth * (left + widthRect);
                                float scaledBottom = pageSize.y / pageHeight * (top + heightRect);
                                String type = linksForPage[i].getLink().getType();

                                // Draw link rect on the right half
                                canvas.drawRect(
                                        getWidth() / 2 + ReaderView.scale * scaledLeft,
                                        scaledTop * ReaderView.scale,
                                        ReaderView.scale * scaledRight + getWidth() / 2,
                                        scaledBottom * ReaderView.scale,
                                        linkPaint
                                );

                                // Draw icon if video/audio
                                if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("audio")) {
                                    int iconX = (int) ((int) (scaledLeft * ReaderView.scale) +
                                            ((scaledRight * ReaderView.scale - scaledLeft * ReaderView.scale) / 2.0F -
                                                    playIcon.getWidth() / 2));
                                    int iconY = (int) ((int) (scaledTop * ReaderView.scale) +
                                            ((scaledBottom * ReaderView.scale - scaledTop * ReaderView.scale) / 2.0F -
                                                    playIcon.getHeight() / 2));
                                    // The icon is computed in half-page coordinates and receives
                                    // the same half-width shift as its rectangle.
                                    canvas.drawBitmap(playIcon, iconX + getWidth() / 2, iconY, null);
                                }
                            }
                        }
                    } else {
                        // Single mode: only the current page's entry is fetched or parsed, and it
                        // spans the full page width.
                        if (activity.magFlyLinks.size() > 0) {
                            if (activity.magFlyLinks.get(linkIndex) == null) {
                                activity.parseMagFlyXml("page" + linkIndex + ".xml", linkIndex);
                            }
                            linksForPage = activity.magFlyLinks.get(linkIndex);
                        }
                        if (linksForPage != null) {
                            for (int i = 0; i < linksForPage.length; ++i) {
                                float left = Float.parseFloat(linksForPage[i].getLink().getX());
                                float top = Float.parseFloat(linksForPage[i].getLink().getY());
                                float widthRect = Float.parseFloat(linksForPage[i].getLink().getWidth());
                                float heightRect = Float.parseFloat(linksForPage[i].getLink().getHeight());
                                float pageWidth = Float.parseFloat(linksForPage[i].getLink().getPageWidth());
                                float pageHeight = Float.parseFloat(linksForPage[i].getLink().getPageHeight());

                                // The full width is used here, not half. For example, pageSize.x
                                // 1080, link pageWidth 540 and x 100 give 200 before scaling.
                                float scaledLeft = pageSize.x / pageWidth * left;
                                float scaledTop = pageSize.y / pageHeight * top;
                                float scaledRight = pageSize.x / pageWidth * (left + widthRect);
                                float scaledBottom = pageSize.y / pageHeight * (top + heightRect);

                                // Draw link rect
                                canvas.drawRect(
                                        scaledLeft * ReaderView.scale,
                                        scaledTop * ReaderView.scale,
                                        scaledRight * ReaderView.scale,
                                        scaledBottom * ReaderView.scale,
                                        linkPaint
                                );
                                String type = linksForPage[i].getLink().getType();

                                // Draw icon if video/audio
                                if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase("audio")) {
                                    int iconX = (int) ((int) (scaledLeft * ReaderView.scale) +
                                            ((scaledRight * ReaderView.scale - scaledLeft * ReaderView.scale) / 2.0F -
                                                    playIcon.getWidth() / 2));
                                    int iconY = (int) ((int) (scaledTop * ReaderView.scale) +
                                            ((scaledBottom * ReaderView.scale - scaledTop * ReaderView.scale) / 2.0F -
                                                    playIcon.getHeight() / 2));
                                    canvas.drawBitmap(playIcon, iconX, iconY, null);
                                }
                            }
                        }
                    }
                }
            };
            // Added after the annotation view, so it draws above it.
            addView(linkOverlay);
            // The links are cleared here so that the first onDraw reloads them from magFlyLinks.
            this.linksForPage = null;
            this.linksForPrevPage = null;
        }
    }

    /**
     * Draws the full-resolution page off the UI thread into renderBuffer. onPostExecute swaps it
     * in for the preview and rebuilds everything that depends on the rendered page.
     */
    class RenderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... aVoid) {
            // pageSize is both the bitmap size and the drawn area, so the whole page is rendered
            // at the fitted size.
            if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
                drawSinglePage(renderBuffer, pageSize.x, pageSize.y, 0, 0, pageSize.x, pageSize.y, imageDirectory);
            } else {
                // Split mode also passes pagePosition and pageSlot so the subclass knows which
                // pages go on each half.
                drawSpreadPage(renderBuffer, pageSize.x, pageSize.y, 0, 0, pageSize.x, pageSize.y, pagePosition, imageDirectory, pageSlot);
            }
            return null;
        }

        /**
         * Nothing changes when the subclass produced no bitmap. The preview stays, and renderReady
         * stays false, which keeps hotspots hidden.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (renderBuffer.getBitmap() != null) {
                // Recycles the preview bitmap before the rendered one replaces it.
                clearPageImage();
                renderReady = true;
                pageImage.setImageBitmap(renderBuffer.getBitmap());
                // The page image was added after the overlays, so they must be raised again to
                // stay visible over it.
                backgroundView.bringToFront();
                if (linkOverlay != null)
                    linkOverlay.bringToFront();
                // In this mode, renderRegion runs right away so a view that is already zoomed gets
                // its sharp region image.
                if(activity.layoutMode == 2 && activity.doublePage){
                    renderRegion(false);
                }
                // Galleries are rebuilt only after rendering because their positions depend on
                // pageSize and the current scale.
                if (activity.magFlyEnabled) {
                    // Changing rect based on orientation(portrait/landscape)
                    if(activity.layoutMode != 1 && !(activity.layoutMode == 2 && activity.doublePage)){
                        buildGalleries();
                    }else {
                        buildGalleriesSingle();
                    }
                }
                // Restarts the title border animation for the newly shown page.
                resetHotspotEdges();
                invalidate();
            }
            renderTask = null;
        }

        /**
         * Runs on the UI thread before the background draw. It ensures the image view exists and
         * empties the buffer, so onPostExecute's bitmap check sees only this run's result.
         */
        @Override
        protected void onPreExecute() {
            // rendering stays true after completion. onPageShown will not render again until
            // bindPage clears it.
            rendering = true;
            if (pageImage == null) {
                createPageImage();
            }
            renderBuffer.setBitmap(null);//clear image buffer
        }
    }

    /**
     * Stops both background renders and frees the region image. It also drops the annotation
     * lists, so the annotation view draws nothing until loadAnnotations refills them.
     */
    private void cancelTasks() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (tempTask != null) {
            tempTask.cancel(true);
            tempTask = null;
        }
        // The region image's bitmap is recycled, so the buffer that held it is cleared first.
        if (tempImage != null) {
            altBuffer.setBitmap(null);
            clearTempImage();
        }
        if (annotationsCurrent != null) {
            annotationsCurrent.clear();
            annotationsCurrent = null;
        }
        if (annotationsNext != null) {
            annotationsNext.clear();
            annotationsNext = null;
        }
    }

    /**
     * Downloads the URL given by ApiBase.url into the cache folder under fileName, writing through
     * a "temp" file first. It returns the server's content length, or 0 if the request failed
     * before the length was read.
     */
    private long downloadToFile(String fileUrl, String fileName) {
        BufferedInputStream localBufferedInputStream = null;
        FileOutputStream localFileOutputStream = null;

        long contentLength = 0L;
        try {
            final URL url = new URL(ApiBase.url(fileUrl));
            // The multi-argument URI constructor quotes characters that are illegal in a URI, such
            // as spaces in the path, before the URL is rebuilt.
            final URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            final URL IURL = uri.toURL();
            URLConnection conexion = IURL.openConnection();
            conexion.connect();
            localBufferedInputStream = new BufferedInputStream(IURL.openStream());
            // URLConnection reports -1 when the server sends no length. Then the length check
            // below is skipped and the file is always kept.
            contentLength = conexion.getContentLength();
            // The download is written to "temp"+name and renamed to name, unless the server gave
            // a content length that it does not match; then the temp file is deleted.
            File f = new File(activity.cacheDir + "/temp" + fileName);
            f.createNewFile();
            localFileOutputStream = new FileOutputStream(activity.cacheDir + "/temp" + fileName);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte data[] = new byte[8192];
            int count;
            while ((count = localBufferedInputStream.read(data)) != -1)
                localFileOutputStream.write(data, 0, count);
            // Example: the server announces 5000 bytes but 4096 arrive. The temp file is deleted,
            // and the next SlideDownloadTask run tries again because the final file does not
            // exist.
            if (contentLength >= 0 && f.length() != contentLength)
                f.delete();
            else
                f.renameTo(new File(activity.cacheDir + "/" + fileName));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in its own try, so an error here is printed and does not replace the
            // return value.
            try {
                localFileOutputStream.flush();
                localFileOutputStream.close();
                localBufferedInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return contentLength;

    }


    /**
     * Downloads each slide image of one slide link into the cache folder in the background. It
     * then tells the current gallery adapter that its data changed.
     */
    class SlideDownloadTask extends AsyncTask<ArrayList, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList... paramVarArgs) {
            String str = null;
            ArrayList al = paramVarArgs[0];
            for (int i = 0; i < al.size(); ++i) {
                str = ((Item) al.get(i)).getText();
                // The cache name is everything after the last slash. For example,
                // "img/slides/a.jpg" becomes "a.jpg", so two items with the same last segment
                // share one cached file.
                String s = str.substring(str.lastIndexOf('/') + 1, str.length());
                String path = activity.cacheDir + "/" + s;
                // Files already cached with content are skipped. A zero-length file is deleted and
                // downloaded again.
                if (!new File(path).exists())
                    try {
                        downloadToFile(str, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                else if (new File(path).exists() && new File(path).length() == 0) {
                    try {
                        new File(path).delete();
                        downloadToFile(str, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void paramVoid) {
            super.onPostExecute(paramVoid);
            // galleryAdapter points to whichever adapter was assigned last, which may belong to a
            // different gallery than this task's items.
            if (galleryAdapter != null) {
                galleryAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Feeds one slide gallery. It keeps its own copies of the outer fields, taken by keepContent
     * when the gallery is built and by keepLayout when it is positioned, because those outer
     * fields are overwritten for every gallery.
     */
    class SlideAdapter extends BaseAdapter {
        /**
         * Position whose dot was last marked as selected, or -1 before any selection.
         */
        int selectedIndex = -1;
        public LayoutInflater inflater;
        private ArrayList items;
        private String label = "";
        private Gallery.LayoutParams itemLayout;
        private String[] sources;
        private int itemLeft, itemTop, itemRight, itemBottom;

        /**
         * The parameter is not used. The inflater comes from the outer view's context.
         */
        public SlideAdapter(Context paramContext) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the slide items and title set just before, so getCount and the label stay tied to
         * this gallery.
         */
        private void keepContent() {
            items = slideItems;
            label = slideLabel;
        }

        /**
         * Copies the size and sources computed by a layout method. It must follow the assignment
         * of galleryLeft through galleryBottom, galleryLayout and slideSources.
         */
        private void keepLayout() {
            itemLayout = galleryLayout;
            sources = slideSources;
            itemLeft = galleryLeft;
            itemTop = galleryTop;
            itemRight = galleryRight;
            itemBottom = galleryBottom;
        }

        @Override
        public int getCount() {
            if (items != null)
                return items.size();
            return 0;
        }

        /**
         * Returns the position itself. No item data is looked up.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Also moves the selection dot: the previous position's dot gets the unselected background
         * and this one the selected background. Dots are found by ID, and their IDs equal their
         * slide positions.
         */
        @Override
        public long getItemId(int position) {
            if (selectedIndex != -1) {
                // findViewById searches this page view's tree and returns the first match. Dot
                // rows of several galleries reuse the same IDs starting at 0.
                ImageView lastImage = (ImageView) findViewById(selectedIndex);
                if (lastImage != null)
                    lastImage.setBackgroundResource(R.drawable.unsel);
            }
            ImageView localImageView = (ImageView) findViewById(position);
            if (localImageView != null)
                localImageView.setBackgroundResource(R.drawable.sel);
            selectedIndex = position;
            return position;
        }

        ImageView slideImage;
        TextView labelView;
        RelativeLayout slideContainer;
        /**
         * Builds a fresh container on every call. convertView is not reused.
         */
        @Override
        public View getView(int position, View view, ViewGroup paramViewGroup) {
            slideContainer = new RelativeLayout(context);
            slideContainer.setLayoutParams(itemLayout);
            // The image is twice the gallery's height, with the top half taken by padding. For
            // example, a 200-pixel gallery gets a 400-pixel image view padded 200 at the top.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(itemRight - itemLeft, (itemBottom - itemTop) * 2);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            slideImage = new ImageView(context);
            slideImage.setLayoutParams(imageParams);
            slideImage.setPadding(0, itemBottom-itemTop, 0, 0);
            slideContainer.addView(slideImage);

            labelView = new TextView(context);
            // A fixed 35-pixel strip at the bottom shows the slide title on a translucent black
            // background.
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(itemRight-itemLeft, 35);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            labelView.setLayoutParams(labelParams);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setBackgroundColor(Color.parseColor("#99000000"));
            labelView.setGravity(Gravity.CENTER);
            slideContainer.addView(labelView);
            slideContainer.setBackgroundColor(Color.BLACK);

            try {
                String str = sources[position];
                String s = str.substring(str.lastIndexOf('/') + 1, str.length());
                String path = activity.cacheDir + "/" + s;
                new File(path).exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return slideContainer;
        }
    }

    /**
     * A one-shot flash: constructing it starts the countdown and shows the annotation and link
     * highlights, and onFinish hides them. Every caller here passes 2000 ms for both length and
     * interval, so onTick has nothing to do.
     */
    class PageTimer extends CountDownTimer {
        public PageTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // start() runs inside the constructor, so creating a PageTimer is enough to begin the
            // flash.
            this.start();
            hotspotsVisible = true;
            linksVisible = true;
            backgroundView.invalidate();
            if (linkOverlay != null)
                linkOverlay.invalidate();
            // Raises the overlays above the page image so the flash can be seen.
            backgroundView.bringToFront();
            if (linkOverlay != null)
                linkOverlay.bringToFront();
        }

        /**
         * Clears both flags and redraws. A timer cancelled by bindPage or releasePage never
         * reaches this, and the flags stay as they were.
         */
        @Override
        public void onFinish() {
            hotspotsVisible = false;
            linksVisible = false;
            backgroundView.invalidate();
            if (linkOverlay != null)
                linkOverlay.invalidate();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Galleries built for the single-page layout, in the order their slide links appear.
     */
    public ArrayList<GalleryCustom> getGalleryCustom() {
        return portraitGalleries;
    }

    /**
     * Galleries built for the split layout: left-page slides first, then right-page slides.
     * layoutLandscapeGalleries depends on that order.
     */
    public ArrayList<GalleryCustom> getGalleryCustomLandScape() {
        return landscapeGalleries;
    }

    public ProgressBar getLeftProgressBar() {
        return leftProgress;
    }

    /**
     * Returns the array the link view drew last on the right half or full width. setMagFlyLinks
     * values are replaced on the next draw whenever magFlyLinks is non-empty.
     */
    public MagFlyLinks[] getMagFlyLinks() {
        return linksForPage;
    }

    /**
     * getPage and getPageNumber both return the zero-based pageIndex.
     */
    public int getPage() {
        return pageIndex;
    }

    public int getPageNumber() {
        return pageIndex;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public ProgressBar getRightProgressBar() {
        return rightProgress;
    }

    public TextView gettxtProgressLft() {
        return this.leftLabel;
    }

    public TextView gettxtProgressRht() {
        return this.rightLabel;
    }

    /**
     * Hides the page chrome view if one has been assigned. hideCurrentOverlay does the same.
     */
    public void hidePageOverlay() {
        if (pageChrome != null) {
            this.pageChrome.setVisibility(View.GONE);
        }
    }

    public void hideCurrentOverlay() {
        if (this.pageChrome != null) {
            this.pageChrome.setVisibility(View.GONE);
        }
    }

    public void onPageHidden() {
    }

    /**
     * Starts the full render if the preview is ready. If not, it records the request, and the
     * preview task calls this again when it succeeds.
     */
    public void onPageShown() {
        if (!pageLoaded) {
            pendingStart = true;
            if (needsCheck) {
                needsCheck = false;
            }
        } else if (!renderReady && !rendering && !activity.cancelled && pageLoaded) {
            // Clears old tasks and annotation lists before loading fresh ones for this page.
            cancelTasks();
            loadAnnotations();
            renderTask = new RenderTask();
            // Each render gets a new ThreadExecutor instance.
            renderTask.executeOnExecutor(new ThreadExecutor(), new Void[0]);
            // The page view is tracked only when a render actually starts, so it is tracked once
            // per bind.
            activity.trackPageView();
        } else if (needsCheck) {
            needsCheck = false;
        }
    }

    /**
     * Fills the annotation lists from the PDF core and starts the highlight flash whenever there
     * is something to show. With magFly enabled, it also makes sure this page's link XML is parsed
     * and always starts a flash.
     */
    private void loadAnnotations() {
        this.linksForPage = null;
        this.linksForPrevPage = null;

        // If magFlyLinks is still empty, a page's XML is parsed only when the file exists under
        // magflyxml. Once the map has entries, a missing entry is parsed without the existence
        // check.
        if (activity.magFlyEnabled) {
            if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
                if (activity.magFlyLinks.size() == 0) {
                    if (new File(xmlDirectory + "/magflyxml/page" + (pageIndex + 1) + ".xml").exists()) {
                        activity.parseMagFlyXml("page" + (pageIndex + 1) + ".xml", pageIndex + 1);
                    }
                } else {
                    if (activity.magFlyLinks.size() > 0 && activity.magFlyLinks.get(pageIndex + 1) == null)
                        activity.parseMagFlyXml("page" + (pageIndex + 1) + ".xml", pageIndex + 1);
                }
                flashTimer = new PageTimer(2000, 2000);
            } else
                flashTimer = new PageTimer(2000, 2000);
        }
        // Single mode reads the page's links through getPageLinks. Split mode uses getPageAnnots
        // per page.
        if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
            List pageLinks = this.pdfCore.getPageLinks(pageIndex);
            this.annotationsCurrent = new ArrayList(pageLinks);
            if (this.annotationsCurrent.size() > 0) {
                this.flashTimer = new PageTimer(2000L, 2000L);
            }
        }else{
            int current = pageIndex;
            int next = pageIndex + 1;

            // Slot 0 loads PDF page 0 only, into the list drawn on the right half.
            if (this.pageSlot == 0) {
                List currentAnnotations = this.pdfCore.getPageAnnots(0);
                this.annotationsCurrent = new ArrayList(currentAnnotations);

                if (this.annotationsCurrent.size() > 0) {
                    this.flashTimer = new PageTimer(2000L, 2000L);
                }
            } else if (this.pagePosition == activity.pageCount / 2 + pageSpacing) {
                List nextAnnotations = this.pdfCore.getPageAnnots(current);
                this.annotationsNext = new ArrayList(nextAnnotations);

                if (this.annotationsNext.size() > 0) {
                    this.flashTimer = new PageTimer(2000L, 2000L);
                }
            } else {
                List currentAnnotations = this.pdfCore.getPageAnnots(current);
                List nextAnnotations = this.pdfCore.getPageAnnots(next);

                // The two lists are filled crosswise. The current page goes to annotationsNext
                // (left half) and the next page to annotationsCurrent (right half).
                this.annotationsNext = new ArrayList(currentAnnotations);
                this.annotationsCurrent = new ArrayList(nextAnnotations);

                // When neither half has annotations, the method returns without a new flash. A
                // flash already started above for magFly is still running.
                if (this.annotationsCurrent.size() <= 0) {
                    ArrayList localArrayList = this.annotationsNext;

                    if ((localArrayList == null) || (localArrayList.size() <= 0)) {
                        return;
                    }
                }

                this.flashTimer = new PageTimer(2000L, 2000L);
            }
        }
    }

    /**
     * Every overlay child fills the view. Progress bars and labels are centered on the whole view
     * in single mode, or on the quarter points in split mode. The region image is kept only while
     * the view size matches the size it was rendered for.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int newPageWidth = right - left;
        final int newPageHeight = bottom - top;

        if (loadingLayout != null) {
            this.loadingLayout.layout(0, 0, newPageWidth, newPageHeight);
        }
        if (this.contentLayer != null) {
            this.contentLayer.layout(0, 0, newPageWidth, newPageHeight);
        }
        if (backgroundView != null) {
            backgroundView.layout(0, 0, newPageWidth, newPageHeight);
        }
        if (linkOverlay != null) {
            linkOverlay.layout(0, 0, newPageWidth, newPageHeight);
        }
        if (leftLabel != null) {

            int labelWidth = this.leftLabel.getMeasuredWidth();
            int labelHeight = this.leftLabel.getMeasuredHeight();
            int progressWidth = this.leftProgress.getMeasuredWidth();
            int progressHeight = this.leftProgress.getMeasuredHeight();
            // Single mode centers the left bar and its label on the whole view. The right pair is
            // laid out below regardless, and bindPage has hidden it.
            if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
                this.leftProgress.layout((newPageWidth - progressWidth) / 2, (newPageHeight - progressHeight) / 2, (newPageWidth + progressWidth) / 2, (newPageHeight + progressHeight) / 2);
                this.leftLabel.layout((newPageWidth - labelWidth) / 2, (newPageHeight - labelHeight) / 2 + labelOffset, (newPageWidth + labelWidth) / 2, (newPageHeight + labelHeight) / 2 + labelOffset);
            } else {
                // Example: width 1600, height 1200, bar 400 wide and tall. The left bar spans x
                // 200 to 600 and y 400 to 800, with its label 45 dp lower.
                this.leftProgress.layout((newPageWidth / 4) - (progressWidth / 2), (newPageHeight / 2) - (progressHeight / 2), (newPageWidth / 4) + (progressWidth / 2), (newPageHeight / 2) + (progressHeight / 2));
                this.leftLabel.layout((newPageWidth / 4) - (labelWidth / 2), (newPageHeight / 2) - (labelHeight / 2) + labelOffset, (newPageWidth / 4) + (labelWidth / 2), (newPageHeight / 2) + (labelHeight / 2) + labelOffset);
            }


        }
        if (this.rightLabel != null) {
            int labelWidth = this.rightLabel.getMeasuredWidth();
            int labelHeight = this.rightLabel.getMeasuredHeight();
            int progressWidth = this.rightProgress.getMeasuredWidth();
            int progressHeight = this.rightProgress.getMeasuredHeight();
            // The right pair centers on three quarters of the width. With width 1600 and a
            // 400-wide bar, it spans x 1000 to 1400.
            this.rightProgress.layout(newPageWidth * 3 / 4 - (progressWidth / 2), (newPageHeight / 2) - (progressHeight / 2), newPageWidth * 3 / 4 + (progressWidth / 2), (newPageHeight / 2) + (progressHeight / 2));
            this.rightLabel.layout(newPageWidth * 3 / 4 - (labelWidth / 2), (newPageHeight / 2) - (labelHeight / 2) + this.labelOffset, newPageWidth * 3 / 4 + (labelWidth / 2), (newPageHeight / 2) + (labelHeight / 2) + this.labelOffset);
        }

        if (pageImage != null) {
            pageImage.layout(0, 0, newPageWidth, newPageHeight);
        }


        // A size change after zooming makes the region image wrong, so it is discarded. The next
        // renderRegion call draws a new one.
        if (renderedSize != null) {
            if ((renderedSize.x != newPageWidth) || (renderedSize.y != newPageHeight)) {
                renderedSize = null;
                renderedRect = null;
                if (tempImage != null) {
                    altBuffer.setBitmap(null);
                    clearTempImage();
                }
            } else {
                // Same size: the region image is put back exactly over the area it was drawn for.
                tempImage.layout(renderedRect.left, renderedRect.top, renderedRect.right, renderedRect.bottom);
            }
        }
    }


    /**
     * The view takes the size the parent asks for and falls back to pageSize only when a dimension
     * is unspecified. Loading labels and bars are sized from the screen, not the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setPageSize runs, pageSize is the same Point as screenSize, so bindPage's
        // screen-size update also changes it.
        if (pageSize == null)
            pageSize = screenSize;
        int i = 0;
        int viewWidth;
        int viewHeight;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            viewWidth = pageSize.x;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            viewHeight = pageSize.y;
        }
        setMeasuredDimension(viewWidth, viewHeight);
        if (this.leftLabel != null) {
            // Half the shorter screen side. On a 1080 × 1920 screen that is 540 pixels.
            i = Math.min(this.screenSize.x, this.screenSize.y) / 2;
            // Labels may be up to half the shorter screen side, and progress bars are exactly that
            // size.
            this.leftLabel.measure(i, i | MeasureSpec.AT_MOST);
            this.leftProgress.measure(i, i | MeasureSpec.EXACTLY);
        }
        if (this.rightLabel != null) {
            i = Math.min(this.screenSize.x, this.screenSize.y) / 2;
            this.rightLabel.measure(i, i | MeasureSpec.AT_MOST);
            this.rightProgress.measure(i, i | MeasureSpec.EXACTLY);
        }
    }

    /**
     * Frees everything tied to the bound page, including the preview and rendered bitmaps.
     * Autoplay is switched off until the next bindPage.
     */
    public void releasePage() {
        cancelTasks();
        autoplayEnabled = false;
        if (pageTask != null) {
            pageTask.cancel(true);
            pageTask = null;
        }
        if (flashTimer != null) {
            flashTimer.cancel();
        }
        if (pageImage != null) {
            clearPageImage();
        }
        renderBuffer.setBitmap(null);
        // Resets the index without touching renderReady or the other flags. bindPage resets those.
        pageIndex = 0;
    }

    /**
     * Drops only the zoomed region image and its bookkeeping, so the next renderRegion call starts
     * from nothing.
     */
    public void releaseRenderTask() {
        if (tempTask != null) {
            tempTask.cancel(true);
            tempTask = null;
        }
        renderedSize = null;
        renderedRect = null;
        if (tempImage != null) {
            altBuffer.setBitmap(null);
            clearTempImage();
        }
    }

    /**
     * Detaches the region view completely. renderRegion creates a new one when needed.
     */
    public void removeTempImage() {
        removeView(tempImage);
        tempImage = null;
    }

    /**
     * Sets the right-half or full-width link array by hand. The link view's next draw overwrites
     * it whenever activity.magFlyLinks has entries.
     */
    public void setMagFlyLinks(MagFlyLinks[] magflylinks) {
        this.linksForPage = magflylinks;
    }

    // Renders the visible part of the page at full resolution into the temp image.
    public void renderRegion(boolean update) {
        // The view's bounds in its parent. When zoomed, these are larger than pageSize and may
        // start at negative offsets.
        Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());
        // At the fitted size the full render is already sharp, so no region is drawn. The content
        // layer is still raised at the end.
        if (viewArea.width() != pageSize.x || viewArea.height() != pageSize.y) {
            Point regionSize = new Point(viewArea.width(), viewArea.height());
            // The screen rectangle is clipped to the view's bounds, so only the visible part is
            // rendered. Nothing is drawn if the view is entirely off screen.
            Rect regionArea = new Rect(0, 0, screenSize.x, screenSize.y);
            if (!regionArea.intersect(viewArea)) {
                return;
            }
            // Moves the visible area into view coordinates. Example: view bounds (-400, -300,
            // 2000, 3300) on a 1080 × 1920 screen give the area (400, 300, 1480, 2220).
            regionArea.offset(-viewArea.left, -viewArea.top);
            // unchanged means the same area at the same view size as the region already on screen.
            // Without an update request, there is nothing to do.
            boolean unchanged = regionArea.equals(renderedRect) && regionSize.equals(renderedSize);
            if (unchanged && !update) {
                return;
            }
            // redraw is false only for an update request on an unchanged area. The task then skips
            // drawing and re-lays out the existing buffer.
            boolean redraw = !(unchanged && update);
            if (tempTask != null) {
                tempTask.cancel(true);
                tempTask = null;
            }
            // A changed area gets a new holder. An earlier task still running then fails the
            // identity check in onPostExecute and is ignored.
            if (redraw) {
                altBuffer.setBitmap(null);
                altBuffer = new BitmapHolder();
            }
            // The region view is added after the page image, so it draws above it.
            if (tempImage == null) {
                tempImage = new OpaqueImageView(context, false);
                tempImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(tempImage);
            }
            AsyncTask<PageRegion, Void, PageRegion> task = new AsyncTask<PageRegion, Void, PageRegion>() {
                @Override
                protected PageRegion doInBackground(PageRegion... regions) {
                    // Calls the subclass update method for the region's area and the view's
                    // current size, choosing the split or single variant.
                    if (regions[0].redraw) {
                        PageRegion region = regions[0];
                        if (activity.layoutMode != 1 && !(activity.layoutMode == 2 && activity.doublePage)) {
                            updateSpreadPage(region.buffer, region.size.x, region.size.y, region.area.left, region.area.top,
                                    region.area.width(), regions[0].area.height(), pagePosition, pageSlot);
                        } else {
                            updateSinglePage(region.buffer, region.size.x, region.size.y, region.area.left, region.area.top,
                                    region.area.width(), regions[0].area.height());
                        }
                    }
                    return regions[0];
                }

                @Override
                protected void onPostExecute(PageRegion region) {
                    // Applies the result only if no newer region replaced altBuffer, then records
                    // what is now on screen for onLayout and the next comparison.
                    if (altBuffer == region.buffer) {
                        renderedSize = region.size;
                        renderedRect = region.area;
                        if (region.buffer.getBitmap() != null) {
                            tempImage.setImageBitmap(region.buffer.getBitmap());
                        }
                        tempImage.layout(renderedRect.left, renderedRect.top, renderedRect.right, renderedRect.bottom);
                    }
                }
            };
            tempTask = task;
            // The task is stored even when it is not started, so the next call or a release still
            // cancels it.
            if (!activity.cancelled && pageLoaded) {
                task.executeOnExecutor(new ThreadExecutor(), new PageRegion(regionSize, regionArea, altBuffer, redraw));
            }
        }
        // Keeps the slide galleries above the page image and the region image.
        if (activity.magFlyEnabled) {
            contentLayer.bringToFront();
        }
    }

    /**
     * Rebuilds the split-mode galleries: one GalleryCustom with an adapter and a row of dots for
     * each slide link on the left page, then on the right page. It finishes by positioning them.
     */
    public void buildGalleries(){
        clearGalleries();
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotParams.setMargins(10, 0, 0, 0);
        // Uses linkIndex and linkIndex + 1 as left and right pages. It parses only the left entry
        // on demand.
        if ((activity.magFlyLinks.size() > 0)) {
            if (activity.magFlyLinks.get(linkIndex) == null)
                activity.parseMagFlyXml("page" + linkIndex + ".xml", linkIndex);
            linksForLeftPage = activity.magFlyLinks.get(linkIndex);
            linksForNextPage = activity.magFlyLinks.get(linkIndex + 1);
        }

        landscapeGalleries = new ArrayList<GalleryCustom>();
        if (linksForLeftPage != null) {
            for (int i = 0; i < linksForLeftPage.length; ++i) {
                // Only links of type slide become galleries. Other types are drawn by the link
                // view.
                if (linksForLeftPage[i].getLink().getType().equalsIgnoreCase("slide")) {
                    galleryView = new GalleryCustom(context, null, galleryParent);
                    galleryView.setBackgroundColor(Color.BLACK);
                    galleryAdapter = new SlideAdapter(context);
                    dotsLeft = new LinearLayout(context);
                    dotsLeft.setOrientation(LinearLayout.HORIZONTAL);
                    slideItems = linksForLeftPage[i].getLink().getItems();
                    slideLabel = linksForLeftPage[i].getLink().getTitle();
                    for (int n = 0; n < slideItems.size(); n++) {
                        ImageView dot = new ImageView(context);
                        // Dot IDs equal slide positions, which is how SlideAdapter.getItemId finds
                        // the dot to highlight.
                        dot.setId(n);
                        dot.setBackgroundResource(R.drawable.unsel);
                        dot.measure(5, 5);
                        dot.setLayoutParams(dotParams);
                        dotsLeft.addView(dot);
                    }
                    // Must run while slideItems and slideLabel still hold this link's values,
                    // because the next loop iteration overwrites them.
                    galleryAdapter.keepContent();
                    galleryView.setAdapter(galleryAdapter);
                    contentLayer.addView(galleryView);
                    contentLayer.addView(dotsLeft);
                    // The list order here is the order layoutLandscapeGalleries walks with its
                    // counter k.
                    landscapeGalleries.add(galleryView);
                }
            }
        }

        if (linksForNextPage != null) {
            for (int j = 0; j < linksForNextPage.length; ++j) {
                if (linksForNextPage[j].getLink().getType().equalsIgnoreCase("slide")) {
                    galleryView = new GalleryCustom(context, null, galleryParent);
                    galleryView.setBackgroundColor(Color.BLACK);
                    galleryAdapter = new SlideAdapter(context);
                    dotsRight = new LinearLayout(context);
                    dotsRight.setOrientation(LinearLayout.HORIZONTAL);
                    slideItems = linksForNextPage[j].getLink().getItems();
                    slideLabel = linksForNextPage[j].getLink().getTitle();
                    for (int i1 = 0; i1 < slideItems.size(); i1++) {
                        ImageView dot = new ImageView(context);
                        dot.setId(i1);
                        dot.setBackgroundResource(R.drawable.unsel);
                        dot.measure(5, 5);
                        dot.setLayoutParams(dotParams);
                        dotsRight.addView(dot);
                    }
                    galleryAdapter.keepContent();
                    galleryView.setAdapter(galleryAdapter);
                    contentLayer.addView(galleryView);
                    contentLayer.addView(dotsRight);
                    landscapeGalleries.add(galleryView);
                }
            }
        }

        // The arrays are cleared because layoutLandscapeGalleries fetches them again itself.
        linksForLeftPage = null;
        linksForNextPage = null;
        layoutLandscapeGalleries();
    }


    /**
     * Single-mode version of buildGalleries: one gallery per slide link of page linkIndex, stored
     * in portraitGalleries. Nothing is parsed here, so the entry must already be present.
     */
    public void buildGalleriesSingle() {
        clearGalleries();
        if ((activity.magFlyLinks.size() > 0)) {
            linksForNextPage = activity.magFlyLinks.get(linkIndex);
        }
        portraitGalleries = new ArrayList<GalleryCustom>();
        if (linksForNextPage != null) {
            for (int j = 0; j < linksForNextPage.length; ++j) {
                if (linksForNextPage[j].getLink().getType().equalsIgnoreCase("slide")) {
                    galleryView = new GalleryCustom(context, null, galleryParent);
                    galleryView.setBackgroundColor(Color.BLACK);
                    galleryAdapter = new SlideAdapter(context);
                    slideItems = linksForNextPage[j].getLink().getItems();
                    slideLabel = linksForNextPage[j].getLink().getTitle();
                    dotsLeft = new LinearLayout(context);
                    dotsLeft.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    dotParams.setMargins(10, 0, 0, 0);
                    for (int k = 0; k < slideItems.size(); k++) {
                        ImageView dot = new ImageView(context);
                        dot.setId(k);
                        dot.setBackgroundResource(R.drawable.unsel);
                        dot.measure(5, 5);
                        dot.setLayoutParams(dotParams);
                        dotsLeft.addView(dot);
                    }
                    galleryAdapter.keepContent();
                    galleryView.setAdapter(galleryAdapter);
                    contentLayer.addView(galleryView);
                    contentLayer.addView(dotsLeft);
                    portraitGalleries.add(galleryView);
                    // Raised after every gallery so the layer stays above the page image.
                    contentLayer.bringToFront();
                }
            }
        }

        linksForNextPage = null;
        layoutPortraitGalleries();
    }

    /**
     * Positions the split-mode galleries on the page. It repeats the link scaling of the link
     * view, sets the shared gallery fields, snapshots them into each adapter, and starts the slide
     * downloads.
     */
    public void layoutLandscapeGalleries(){
        if ((activity.magFlyLinks.size() > 0)) {
            linksForLeftPage = activity.magFlyLinks.get(linkIndex);
            linksForNextPage = activity.magFlyLinks.get(linkIndex + 1);
        }
        // k walks landscapeGalleries in build order. Left-page slides and right-page slides must
        // appear in the same order as in buildGalleries.
        int k = 0;
        ArrayList<GalleryCustom> sharedGalleries = getGalleryCustomLandScape();
        if (linksForLeftPage != null && sharedGalleries != null) {
            for (int i = 0; i < linksForLeftPage.length; i++) {
                if (linksForLeftPage[i].getLink().getType().equalsIgnoreCase("slide")) {
                    float x1 = Float.parseFloat(linksForLeftPage[i].getLink().getX());
                    float y1 = Float.parseFloat(linksForLeftPage[i].getLink().getY());
                    float width = Float.parseFloat(linksForLeftPage[i].getLink().getWidth());
                    float height = Float.parseFloat(linksForLeftPage[i].getLink().getHeight());
                    float canvasWidth = Float.parseFloat(linksForLeftPage[i].getLink().getPageWidth());
                    float canvasHeight = Float.parseFloat(linksForLeftPage[i].getLink().getPageHeight());

                    float x2 = (x1 + width);
                    float y2 = (y1 + height);
                    // Half-width scaling. For example, pageSize.x 1600, canvasWidth 800 and x1 100
                    // give 100, which becomes 150 at ReaderView.scale 1.5.
                    float left = ((pageSize.x / 2.0f) / canvasWidth) * x1;
                    float top = y1 * (pageSize.y / canvasHeight);
                    float right = ((pageSize.x / 2.0f) / canvasWidth) * x2;
                    float bottom = y2 * (pageSize.y / canvasHeight);

                    if (sharedGalleries.size() > 0)
                        galleryView = sharedGalleries.get(k);

                    galleryLeft = (int) (left * ReaderView.scale);
                    galleryTop = (int) (top * ReaderView.scale);
                    galleryRight = (int) (right * ReaderView.scale);
                    galleryBottom = (int) (bottom * ReaderView.scale);

                    // The layout height is doubled to match the double-height image in
                    // SlideAdapter.getView.
                    galleryLayout = new Gallery.LayoutParams((galleryRight - galleryLeft), (galleryBottom - galleryTop) * 2);
                    slideItems = linksForLeftPage[i].getLink().getItems();
                    slideSources = new String[slideItems.size()];
                    for (int m = 0; m < slideItems.size(); m++) {
                        slideSources[m] = ((Item) slideItems.get(m)).getText();
                    }
                    // The download task's completion refreshes the adapter once the images are
                    // cached.
                    new SlideDownloadTask().execute(slideItems);
                    if (galleryView != null) {
                        galleryAdapter = (SlideAdapter) galleryView.getAdapter();
                        // Copies the bounds, layout and sources now, before the next slide link
                        // overwrites the shared fields.
                        galleryAdapter.keepLayout();
                        galleryAdapter.notifyDataSetChanged();
                        if (dotsLeft != null) {

                            dotsLeft.measure(0, 0);
                            int dotsWidth = dotsLeft.getMeasuredWidth();

                            // Centers the dot row under the gallery, clamped to its left edge.
                            // Example: gallery from 100 to 500 with dots 120 wide gives 100 + 200
                            // - 60 = 240.
                            int dotsLeft_ = galleryLeft + ((galleryRight - galleryLeft) / 2) - (dotsWidth / 2);
                            if (dotsLeft_ < galleryLeft)
                                dotsLeft_ = galleryLeft;
                            // The dots occupy the bottom 60 pixels of the gallery.
                            this.dotsLeft.layout(dotsLeft_, (galleryBottom - 60), galleryRight, galleryBottom);
                        }
                        galleryView.layout(galleryLeft, galleryTop, galleryRight, galleryBottom);
                    }
                    k++;
                    contentLayer.bringToFront();
                }
            }
        }
        if (linksForNextPage != null && sharedGalleries != null) {
            for (int j = 0; j < linksForNextPage.length; j++) {
                if (linksForNextPage[j].getLink().getType().equalsIgnoreCase("slide")) {
                    float x1 = Float.parseFloat(linksForNextPage[j].getLink().getX());
                    float y1 = Float.parseFloat(linksForNextPage[j].getLink().getY());
                    float width = Float.parseFloat(linksForNextPage[j].getLink().getWidth());
                    float height = Float.parseFloat(linksForNextPage[j].getLink().getHeight());
                    float canvasWidth = Float.parseFloat(linksForNextPage[j].getLink().getPageWidth());
                    float canvasHeight = Float.parseFloat(linksForNextPage[j].getLink().getPageHeight());
                    float x2 = (x1 + width);
                    float y2 = (y1 + height);
                    float left = ((pageSize.x / 2.0f) / canvasWidth) * x1;
                    float top = y1 * (pageSize.y / canvasHeight);
                    float right = ((pageSize.x / 2.0f) / canvasWidth) * x2;
                    float bottom = y2 * (pageSize.y / canvasHeight);

                    if (sharedGalleries.size() > 0)
                        galleryView = sharedGalleries.get(k);

                    // Right page slides are shifted by half the view width
                    int orientationOffset = getWidth() / 2;
                    // Example: view width 2400 and a scaled left of 150 put the gallery at x 1350.
                    galleryLeft = (int) (left * ReaderView.scale + orientationOffset);
                    galleryTop = (int) (top * ReaderView.scale);
                    galleryRight = (int) (right * ReaderView.scale + orientationOffset);
                    galleryBottom = (int) (bottom * ReaderView.scale);

                    galleryLayout = new Gallery.LayoutParams((galleryRight - galleryLeft), (galleryBottom - galleryTop) * 2);
                    slideItems = linksForNextPage[j].getLink().getItems();
                    slideSources = new String[slideItems.size()];
                    for (int i = 0; i < slideItems.size(); i++) {
                        slideSources[i] = ((Item) slideItems.get(i)).getText();
                    }
                    new SlideDownloadTask().execute(slideItems);

                    if (galleryView != null) {
                        galleryAdapter = (SlideAdapter) galleryView.getAdapter();
                        galleryAdapter.keepLayout();
                        galleryAdapter.notifyDataSetChanged();
                        if (dotsRight != null) {
                            dotsRight.measure(0, 0);
                            int dotsWidth = dotsRight.getMeasuredWidth();
                            int dotsLeft_ = galleryLeft + ((galleryRight - galleryLeft) / 2) - (dotsWidth / 2);
                            if (dotsLeft_ < galleryLeft)
                                dotsLeft_ = galleryLeft;
                            dotsRight.layout(dotsLeft_, (galleryBottom - 60), galleryRight, galleryBottom);
                        }
                        galleryView.layout(galleryLeft, galleryTop, galleryRight, galleryBottom);
                    }
                    k++;
                    contentLayer.bringToFront();
                }
            }
        }
        linksForLeftPage = null;
        linksForNextPage = null;
    }


    /**
     * Positions the single-mode galleries using the full page width. Otherwise it follows the
     * steps of layoutLandscapeGalleries, with k walking portraitGalleries.
     */
    public void layoutPortraitGalleries() {
        if ((activity.magFlyLinks.size() > 0)) {
            this.linksForNextPage = activity.magFlyLinks.get(linkIndex);
        }
        int k = 0;
        ArrayList galleries = getGalleryCustom();
        if (linksForNextPage != null && galleries !=null) {
            for (int i = 0; i < linksForNextPage.length; ++i) {
                if (linksForNextPage[i].getLink().getType().equalsIgnoreCase("slide")) {
                    float x1 = Float.parseFloat(linksForNextPage[i].getLink().getX());
                    float y1 = Float.parseFloat(linksForNextPage[i].getLink().getY());
                    float width = Float.parseFloat(linksForNextPage[i].getLink().getWidth());
                    float height = Float.parseFloat(linksForNextPage[i].getLink().getHeight());
                    float canvasWidth = Float.parseFloat(linksForNextPage[i].getLink().getPageWidth());
                    float canvasHeight = Float.parseFloat(linksForNextPage[i].getLink().getPageHeight());
                    // Full-width scaling. For example, pageSize.x 1080, canvasWidth 540 and x1 100
                    // give 200 before ReaderView.scale.
                    float startX = x1 * (pageSize.x / canvasWidth);
                    float startY = y1 * (pageSize.y / canvasHeight);
                    float x2 = (x1 + width);
                    float y2 = (y1 + height);
                    float endX = x2 * (pageSize.x / canvasWidth);
                    float endY = y2 * (pageSize.y / canvasHeight);
                    if (galleries.size() > 0)
                        galleryView = (GalleryCustom) galleries.get(k);
                    slideItems = linksForNextPage[i].getLink().getItems();
                    new SlideDownloadTask().execute(slideItems);

                    galleryLeft = (int) (startX * ReaderView.scale);
                    galleryTop = (int) (startY * ReaderView.scale);
                    galleryRight = (int) (endX * ReaderView.scale);
                    galleryBottom = (int) (endY * ReaderView.scale);
                    galleryLayout = new Gallery.LayoutParams((galleryRight - galleryLeft), (galleryBottom - galleryTop) * 2);
                    slideSources = new String[slideItems.size()];
                    for (int j = 0; j < slideItems.size(); j++) {
                        slideSources[j] = ((Item) slideItems.get(j)).getText();
                    }
                    if (galleryView != null) {
                        galleryAdapter = (SlideAdapter) galleryView.getAdapter();
                        galleryAdapter.keepLayout();
                        galleryAdapter.notifyDataSetChanged();
                        if (dotsLeft != null) {
                            dotsLeft.measure(0, 0);
                            int dotsWidth = dotsLeft.getMeasuredWidth();
                            int dotsLeft_ = galleryLeft + ((galleryRight - galleryLeft) / 2) - (dotsWidth / 2);
                            if (dotsLeft_ < galleryLeft)
                                dotsLeft_ = galleryLeft;
                            dotsLeft.layout(dotsLeft_, (galleryBottom - 60), galleryRight, galleryBottom);
                        }
                        galleryView.layout(galleryLeft, galleryTop, galleryRight, galleryBottom);
                    }
                    k++;
                }
                // Runs for every link of the page, slide or not.
                contentLayer.bringToFront();
            }
        }
    }

    /**
     * Recycles the bitmap shown by the page image before detaching it, so that bitmap must not be
     * drawn again. It requires pageImage to be non-null.
     */
    private  void clearPageImage() {
        Drawable drawable = this.pageImage.getDrawable();
        if ((drawable instanceof BitmapDrawable)) {
            Bitmap b = ((BitmapDrawable) (drawable)).getBitmap();
            if (b != null) {
                b.recycle();
            }
        }
        this.pageImage.setImageBitmap(null);
    }

    /**
     * Same as clearPageImage for the region image. Callers clear altBuffer before calling it.
     */
    private void clearTempImage() {
        Drawable drawable = this.tempImage.getDrawable();
        if ((drawable instanceof BitmapDrawable)) {
            Bitmap b = ((BitmapDrawable) (drawable)).getBitmap();
            if (b != null) {
                b.recycle();
            }
        }
        this.tempImage.setImageBitmap(null);
    }

    /**
     * Removes every gallery and dot row. The gallery lists keep their old entries until a build
     * method replaces them.
     */
    public void clearGalleries() {
        if (contentLayer != null) {
            contentLayer.removeAllViews();
        }
    }

    /**
     * Uses the horizontal dpi against a 160 baseline. At xdpi 320, 45 dp becomes 90 pixels.
     */
    protected int dpToPixels(int dp) {
        float factor = getContext().getResources().getDisplayMetrics().xdpi/160f;
        return Math.round(dp * factor);
    }

    /**
     * Children are drawn first, so the title hotspots appear above the page image and every
     * overlay.
     */
    @Override
    protected void dispatchDraw(final Canvas paramCanvas) {
        super.dispatchDraw(paramCanvas);
        if (this.highlighted) {
            this.fillPaint.setColor(0x802572FF);
            this.borderPaint.setColor(Color.parseColor("#4A8CCD"));
            highlightPaint.setColor(0x80A5A5FF);
            this.fillPaint.setStrokeWidth(12f);
            this.borderPaint.setStrokeWidth(5f);
        } else {
            this.fillPaint.setColor(0x802572FF);
            this.borderPaint.setColor(Color.parseColor("#4A8CCD"));
            highlightPaint.setColor(0x80A5A5FF);
            this.fillPaint.setStrokeWidth(12f);
            this.borderPaint.setStrokeWidth(5f);
        }

        drawAnimatedHotspots(paramCanvas);
    }

    /**
     * Maps each article's title coordinates onto the view and draws a translucent box for it.
     * Until animationReady is set, a border also grows around each box. Nothing is drawn before
     * the full render is on screen.
     */
    private void drawAnimatedHotspots(Canvas paramCanvas) {
        if (renderReady) {
            // The rectangles are rebuilt from the article data on each frame.
            hotspotRects.clear();

            if (resetPending) {
                resetPending = false;
                resetHotspotEdges();
            }
            // A zoom change restarts the border animation so the edges start again from the new
            // rectangle corners.
            if (currentScale != ReaderView.scale) {
                currentScale = ReaderView.scale;
                resetHotspotEdges();
                invalidate();
            }
            final boolean isOnlyPageInLandscape = (activity.layoutMode != 1 && !activity.doublePage && pageIndex != 0 && pageIndex < activity.pageList.size());
            if (pdfCore != null && !(pdfCore.getArticlesForPage(pageIndex + 1, isOnlyPageInLandscape).isEmpty())) {
                ArrayList<Articles> articlesArrayList = pdfCore.getArticlesForPage(pageIndex + 1, isOnlyPageInLandscape);
                if (!articlesArrayList.isEmpty()) {
                    ArrayList<Articles> hotspotArticles = new ArrayList<Articles>();
                    for (Articles a : articlesArrayList) {
                        // Articles without title coordinates get no hotspot.
                        if (a.getTitleCoords() == null || a.getTitleCoords().isEmpty())
                            continue;
                        ArrayList<String> titleDimensionsList = new ArrayList<String>(Arrays.asList(a.getTitleCoords().split(",")));
                        if (!titleDimensionsList.isEmpty()) {
                            String title_x = "", title_y = "", title_width = "", title_height = "", orig_pdf_width = "", orig_pdf_height = "";
                            // Only the exact six-field form x, y, width, height, pdf width, pdf
                            // height is used. Any other count leaves the strings empty, and the
                            // article is skipped below.
                            if (titleDimensionsList.size() == 6) {
                                title_x = titleDimensionsList.get(0);
                                title_y = titleDimensionsList.get(1);
                                title_width = titleDimensionsList.get(2);
                                title_height = titleDimensionsList.get(3);
                                orig_pdf_width = titleDimensionsList.get(4);
                                orig_pdf_height = titleDimensionsList.get(5);
                            }
                            if (!TextUtils.isEmpty(title_x) && !TextUtils.isEmpty(title_y) && !TextUtils.isEmpty(title_width) && !TextUtils.isEmpty(title_height) && !TextUtils.isEmpty(orig_pdf_width) && !TextUtils.isEmpty(orig_pdf_height)) {
                                float x1 = Float.parseFloat(title_x);
                                float y1 = Float.parseFloat(title_y);
                                float pdfCoordinateWidth = Float.parseFloat(orig_pdf_width);
                                float pdfCoordinateHeight = Float.parseFloat(orig_pdf_height);
                                float titleWidth = Float.parseFloat(title_width);
                                float titleHeight = Float.parseFloat(title_height);
                                // Vertical scaling uses the whole view height in both modes.
                                float ratioY = (float) getHeight() / pdfCoordinateHeight;
                                // The page number comes from titlePage if set, otherwise from the
                                // first entry of pages. It is -1 when pages is set but splitting
                                // it yields nothing, and otherwise comes from pgno.
                                int pageNumber = ((a.getTitlePage() != null && !TextUtils.isEmpty(a.getTitlePage())) ? Integer.parseInt(a.getTitlePage()) :
                                        ((a.getTitlePage() != null && !TextUtils.isEmpty(a.getTitlePage())) || (a.getPages() != null && !TextUtils.isEmpty(a.getPages())) && a.getPages().split(",").length > 0 ? Integer.parseInt(a.getPages().split(",")[0]) :
                                                ((a.getPages() != null && !TextUtils.isEmpty(a.getPages())) ? -1 : Integer.parseInt(a.getPgno()))));
                                RectF modifiedBounds;
                                if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
                                    float ratioX = (float) getWidth() / pdfCoordinateWidth;
                                    modifiedBounds = new RectF(
                                            x1 * ratioX,
                                            y1 * ratioY,
                                            (x1 + titleWidth) * ratioX,
                                            (y1 + titleHeight) * ratioY);
                                } else {
                                    // Split mode: an odd page goes on the right half. Example:
                                    // view width 1600, pdf width 600 and x 100 give ratioX 800 /
                                    // 600 ≈ 1.33, so left ≈ 133 + 800 = 933.
                                    float ratioX = getWidth() / 2 / pdfCoordinateWidth;
                                    if (pageNumber % 2 != 0) {
                                        modifiedBounds = new RectF(
                                                x1 * ratioX + (float) getWidth() / 2,
                                                y1 * ratioY,
                                                (x1 + titleWidth) * ratioX + (float) getWidth() / 2,
                                                (y1 + titleHeight) * ratioY);
                                    } else {
                                        modifiedBounds = new RectF(
                                                x1 * ratioX,
                                                y1 * ratioY,
                                                (x1 + titleWidth) * ratioX,
                                                (y1 + titleHeight) * ratioY);
                                    }
                                }
                                hotspotRects.add(modifiedBounds);
                                hotspotArticles.add(a);
                                // Appended every frame. Only the first entries added after a reset
                                // are read by the animators.
                                hotspotLefts.add(modifiedBounds.left);
                                hotspotTops.add(modifiedBounds.top);
                                hotspotRights.add(modifiedBounds.right);
                                hotspotBottoms.add(modifiedBounds.bottom);
                            }
                        }
                    }

                    int count = hotspotRects.size();
                    for (int i = 0; i < count; i++){
                        Articles a = hotspotArticles.get(i);
                        if (!hotspotRects.isEmpty()) {
                            // hotspotRects and hotspotArticles share the same index.
                            RectF rectF = (RectF) hotspotRects.get(i);
                            // Gives the article's on-screen rectangle back to the PDF core.
                            pdfCore.updateArticleRect(a, rectF);
                            highlightPaint.setColor(Color.parseColor("#4A8CCD"));
                            // Alpha 50 of 255 keeps the title box faint over the page.
                            highlightPaint.setAlpha(50);
                            highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                            // Draw filled rectangle
                            paramCanvas.drawRect(rectF, highlightPaint);
                            fillPaint.setPathEffect(cornerEffect);
                            borderPaint.setPathEffect(cornerEffect);
                            // When zoomed, the border is skipped unless the view is at minimum
                            // scale with doublePage set.
                            boolean normalCondition = currentScale != 1.0f &&
                                    !(currentScale == ReaderView.minScale && activity.doublePage);

                            if (normalCondition || animationReady) {
                                borderPaint.setColor(getResources().getColor(R.color.colorTransparent));
                            } else {
                                // Draw animated border line
                                highlightPaint.setColor(Color.parseColor("#4A8CCD"));
                                borderPaint.setStrokeWidth(4f);
                                animateLeftEdge(paramCanvas, rectF, i);
                                animateTopEdge(paramCanvas, rectF, i);
                                animateRightEdge(paramCanvas, rectF, i);
                                animateBottomEdge(paramCanvas, rectF, i);
                            }
                        }
                    }
                }

                // Every frame before the animation ends reposts this runnable, so it fires only
                // 500 ms after the last animation frame. Once it has fired, borders are drawn
                // transparent.
                if (!animationReady) {
                    if (handler == null)
                        handler = new Handler();
                    if (clearFlashRunnable != null) {
                        handler.removeCallbacks(clearFlashRunnable);
                    }
                    clearFlashRunnable = new Runnable() {
                        @Override
                        public void run() {
                            animationReady = true;
                            invalidate();
                        }
                    };
                    handler.postDelayed(clearFlashRunnable, 500);
                }
            }
        }
    }

    /**
     * Draws the bottom border from the right corner to a point moving 10 pixels left per frame. It
     * requests a new frame after edgeStep ms until the point reaches the left corner.
     */
    private void animateRightEdge(Canvas canvas, RectF hotspotRect, int index) {
        float startX = (float) hotspotRights.get(index);
        float endX = hotspotRect.right;
        float endY = hotspotRect.bottom;
        canvas.drawLine(endX, endY, startX, endY, borderPaint);
        if (startX > hotspotRect.left) {
            float diff = Math.abs(startX - hotspotRect.left);
            if (diff > animSpeed) {
                hotspotRights.set(index, startX - animSpeed);
            } else {
                hotspotRights.set(index, hotspotRect.left);
            }
            postInvalidateDelayed(edgeStep);
        }
    }

    /**
     * Draws the left border from the bottom corner up to a point moving 5 pixels per frame. The
     * animation ends at the top corner.
     */
    private void animateBottomEdge(Canvas canvas, RectF hotspotRect, int index) {
        float startY = (float) hotspotBottoms.get(index);
        float endX = hotspotRect.left;
        float endY = hotspotRect.bottom;
        canvas.drawLine(endX, endY, endX, startY, borderPaint);
        if (startY > hotspotRect.top) {
            float diff = Math.abs(startY - hotspotRect.top);
            if (diff > animSpeed / 2f) {
                hotspotBottoms.set(index, startY - (animSpeed / 2f));
            } else {
                hotspotBottoms.set(index, hotspotRect.top);
            }
            postInvalidateDelayed(edgeStep);
        }
    }

    /**
     * Draws the right border from the top corner down to a point moving 5 pixels per frame. The
     * animation ends at the bottom corner.
     */
    private void animateTopEdge(Canvas canvas, RectF hotspotRect, int index) {
        float startY = (float) hotspotTops.get(index);
        float endX = hotspotRect.right;
        float endY = hotspotRect.top;
        canvas.drawLine(endX, endY, endX, startY, borderPaint);
        if (startY < hotspotRect.bottom) {
            float diff = Math.abs(hotspotRect.bottom - startY);
            if (diff > animSpeed / 2f) {
                hotspotTops.set(index, startY + (animSpeed / 2f));
            } else {
                hotspotTops.set(index, hotspotRect.bottom);
            }
            postInvalidateDelayed(edgeStep);
        }
    }

    /**
     * Draws the top border from the left corner to a point moving 10 pixels right per frame. For a
     * 200-pixel-wide title that takes 20 frames.
     */
    private void animateLeftEdge(Canvas canvas, RectF hotspotRect, int index) {
        float endX = (float) hotspotLefts.get(index);
        float startX = hotspotRect.left;
        float startY = hotspotRect.top;
        canvas.drawLine(startX, startY, endX, startY, borderPaint);
        if (endX < hotspotRect.right) {
            float diff = Math.abs(hotspotRect.right - endX);
            if (diff > animSpeed) {
                hotspotLefts.set(index, endX + animSpeed);
            } else {
                hotspotLefts.set(index, hotspotRect.right);
            }
            postInvalidateDelayed(edgeStep);
        }
    }

    /**
     * Tells the framework that this view paints every pixel, which the black background and the
     * opaque page image cover.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Restarts the border animation and redraws it from the first frame.
     */
    public void refreshHotspots() {
        resetHotspotEdges();
        invalidate();
    }

    /**
     * Redraws a part of the page in single mode. The subclass fills the holder for the given area
     * and view size on a background thread.
     */
    protected abstract void updateSinglePage(BitmapHolder holder, int viewWidth, int viewHeight, final int offset, final int y, final int fullWidth, final int fullHeight);

    /**
     * Draws the full spread for pagePosition and pageSlot into the holder at the given size.
     * RenderTask calls it off the UI thread.
     */
    protected abstract void drawSpreadPage(final BitmapHolder holder, final int viewWidth, final int viewHeight, final int offset, final int y, final int fullWidth, final int fullHeight, final int pagePosition, final String imageDirectory, final int pageSlot);

    /**
     * Split-mode variant of updateSinglePage. renderRegion calls it for the visible area.
     */
    protected abstract void updateSpreadPage(BitmapHolder holder, int viewWidth, int viewHeight, int offset, int y, int fullWidth, int fullHeight, int pagePosition, int pageSlot);

    /**
     * Draws the full single page into the holder at the given size. RenderTask calls it off the UI
     * thread.
     */
    protected abstract void drawSinglePage(BitmapHolder holder, int viewWidth, int viewHeight, final int offset, final int y, final int fullWidth, final int fullHeight, String imageDirectory);

    // Creates the ImageView that displays the page.
    private void createPageImage() {
        // The view is added after the overlays, so later code raises the overlays above it.
        pageImage = new OpaqueImageView(context, true);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageImage.selectionEnabled = true;
        addView(pageImage);
    }

    // Combines left and right page bitmaps side-by-side
    private Bitmap combineBitmaps(Bitmap leftBitmap, Bitmap rightBitmap, int pageWidth, int pageHeight) {
        // Draws the two half bitmaps side by side on a new bitmap and recycles both inputs. It
        // returns null if the bitmap cannot be allocated or drawing fails, in which case the
        // inputs are not recycled.
        try {
            // Create a new bitmap with full width
            Bitmap combinedBitmap;
            try {
                combinedBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                System.gc();
                return null;
            }
            Canvas canvas = new Canvas(combinedBitmap);
            // The right half starts at half the width, rounded down. A 2133-pixel spread puts it
            // at x 1066.
            float rightStart = (pageWidth / 2);
            canvas.drawBitmap(leftBitmap, 0, 0, null);
            canvas.drawBitmap(rightBitmap, rightStart, 0, null);
            leftBitmap.recycle();
            rightBitmap.recycle();
            return combinedBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears the edge lists and the ready flag so the next hotspot draw starts the border
     * animation again.
     */
    public void resetHotspotEdges() {
        animationReady = false;
        hotspotLefts.clear();
        hotspotTops.clear();
        hotspotRights.clear();
        hotspotBottoms.clear();
    }

    /**
     * Re-targets this reusable view at a new page. It cancels all work, frees bitmaps, and resets
     * the flags and loading UI, but it does not start loading. setPageTempImage and onPageShown do
     * that.
     */
    public void bindPage(int index, int position, int slot, int spacing) {
        // The screen size is read again on every bind, for example after rotation, and setPageSize
        // and renderRegion use it.
        this.screenSize.x = getResources().getDisplayMetrics().widthPixels;
        this.screenSize.y = getResources().getDisplayMetrics().heightPixels;
        cancelTasks();
        clearGalleries();
        if (this.pageTask != null) {
            this.pageTask.cancel(true);
            this.pageTask = null;
        }
        this.renderBuffer.setBitmap(null);
        if (this.flashTimer != null) {
            this.flashTimer.cancel();
        }
        if (this.pageImage != null) {
            clearPageImage();
        }

        // The labels go back to the waiting text and the bars to 0 until the preview task reports
        // progress.
        this.leftLabel.setText(context.getString(R.string.waitingtodownload));
        this.rightLabel.setText(context.getString(R.string.waitingtodownload));
        this.leftProgress.setProgress(0);
        this.rightProgress.setProgress(0);
        this.renderReady = false;
        this.hotspotsVisible = false;
        this.pageLoaded = false;
        this.pendingStart = false;
        this.rendering = false;
        this.autoplayEnabled = true;
        this.pageIndex = index;
        this.pagePosition = position;
        this.linksForPage = null;
        this.linksForPrevPage = null;
        pageSpacing = spacing;
        // Single mode uses only the left pair, centered by onLayout.
        if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
            this.leftLabel.setVisibility(VISIBLE);
            this.leftProgress.setVisibility(VISIBLE);
            this.rightLabel.setVisibility(GONE);
            this.rightProgress.setVisibility(GONE);
        } else {
            // Position 0 has only a right page and the last position only a left page, matching
            // the halves filled by the preview and annotation code.
            if (position == 0) {
                this.leftLabel.setVisibility(GONE);
                this.leftProgress.setVisibility(GONE);
                this.rightLabel.setVisibility(VISIBLE);
                this.rightProgress.setVisibility(VISIBLE);
            } else if (position == activity.pageCount / 2 + spacing) {
                this.leftLabel.setVisibility(VISIBLE);
                this.leftProgress.setVisibility(VISIBLE);
                this.rightLabel.setVisibility(GONE);
                this.rightProgress.setVisibility(GONE);
            } else {
                this.leftLabel.setVisibility(VISIBLE);
                this.leftProgress.setVisibility(VISIBLE);
                this.rightLabel.setVisibility(VISIBLE);
                this.rightProgress.setVisibility(VISIBLE);
            }
        }

        // Redraws the overlays so annotations and links of the old page disappear at once.
        this.pageSlot = slot;
        this.backgroundView.invalidate();
        if (this.linkOverlay != null) {
            this.linkOverlay.invalidate();
        }
    }

    /**
     * Fits the page inside the screen with one scale factor. Example: a 1080 × 1920 screen and an
     * 800 × 1280 page give min(1.35, 1.5) = 1.35 and a size of 1080 × 1728.
     */
    private void setPageSize(PointF paramPointF) {
        this.pageScale = Math.min(this.screenSize.x / paramPointF.x, this.screenSize.y / paramPointF.y);
        this.pageSize = new Point((int) (paramPointF.x * this.pageScale), (int) (paramPointF.y * this.pageScale));
        requestLayout();
    }

    /**
     * Shows a downsampled preview from the cached page images before the full render. With cached
     * files in single mode it decodes at once on the calling thread. Otherwise it runs a task that
     * builds a single image or a combined spread and then sets pageLoaded.
     */
    public void setPageTempImage(final int pageNo, final int slotNo, final int position) {
        this.pageTask = new AsyncTask<Void, String, Bitmap>() {
            // Unscaled page or spread size that onPostExecute passes to setPageSize. Every path
            // that returns a bitmap sets it first.
            PointF targetSize;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks renders until the preview arrives.
                pageLoaded = false;
                if (pageImage == null)
                    createPageImage();
            }

            @Override
            protected Bitmap doInBackground(Void... paramAnonymousVarArgs) {
                // Split mode builds a spread of two halves. A half with no decodable image is left
                // as a blank bitmap.
                if (activity.layoutMode != 1 && !(activity.layoutMode == 2 && activity.doublePage)) {
                    int nextPageNo;
                    int currentPageNo;
                    // Orientation "0" pairs a page with the one after it. Any other value pairs it
                    // with the one before.
                    if (orientation.equalsIgnoreCase("0")) {
                        currentPageNo = pageNo;
                        nextPageNo = currentPageNo + 1;
                    } else {
                        currentPageNo = pageNo;
                        nextPageNo = currentPageNo - 1;
                    }
                    Point bitmapSize;
                    Bitmap leftBitmap;
                    Bitmap rightBitmap;
                    // First spread: the one decoded page becomes the right half and the left half
                    // stays blank.
                    if (position == 0) {
                        if (orientation.equals("0")) {
                            if (new File(imageDirectory + "/" + pageNo).exists() && new File(xmlDirectory + "/" + pageNo + ".pdf").exists()) {
                                PointF singleSize = pdfCore.getPageSize(currentPageNo)==null ? activity.getPageSize(currentPageNo, "", false) : pdfCore.getPageSize(currentPageNo);
                                targetSize = new PointF((singleSize.x * 2f), singleSize.y);
                                // The sample size is overridden to 3 just before this branch's
                                // decode.
                                if (!quality.equals("1")) {
                                    decodeOptions.inSampleSize = 4;
                                } else {
                                    decodeOptions.inSampleSize = 5;
                                }
                                // Example: a 2560 × 1600 screen and two 800 × 1200 pages (target
                                // 1600 × 1200) give scale min(1.6, 1.33) = 1.33 and a spread of
                                // 2133 × 1600.
                                float scale_factor_x = screenSize.x / targetSize.x;
                                float scale_factor_y = screenSize.y / targetSize.y;
                                float scale = Math.min(scale_factor_x, scale_factor_y);
                                PointF scaleSize = targetSize;
                                bitmapSize = new Point((int) (scale * scaleSize.x), (int) (scale * scaleSize.y));

                                if (bitmapSize.x < 0 || bitmapSize.y < 0)
                                    return null;
                                // A size outside 0 to the screen gives no preview, and
                                // onPostExecute falls back to the screen size.
                                if (bitmapSize.x > screenSize.x || bitmapSize.y > screenSize.y)
                                    return null;
                                leftBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                decodeOptions.inSampleSize = 3;
                                File magfiles = new File(imageDirectory + "/" + currentPageNo);
                                int size = (int) magfiles.length();
                                byte[] fileBytes = new byte[size];
                                try {
                                    readFile(magfiles, fileBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bitmap leftBitmapOld;
                                // A file that begins with three space bytes is decoded from byte 3
                                // on. Any other file is decoded directly from disk.
                                if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                                    leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);
                                } else {
                                    leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + currentPageNo, decodeOptions);
                                }
                                // A failed decode leaves a blank half instead of failing the whole
                                // preview.
                                if (leftBitmapOld == null) {
                                    rightBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                } else {
                                    rightBitmap = Bitmap.createScaledBitmap(leftBitmapOld, bitmapSize.x / 2, bitmapSize.y, true);
                                    leftBitmapOld.recycle();
                                }
                            } else {
                                return null;
                            }
                        } else {
                            if (new File(imageDirectory + "/" + currentPageNo).exists() && new File(xmlDirectory + "/" + pageNo + ".pdf").exists()) {
                                PointF singleSize = pdfCore.getPageSize(currentPageNo)==null ? activity.getPageSize(currentPageNo, "", false) : pdfCore.getPageSize(currentPageNo);
                                targetSize = new PointF((singleSize.x * 2f), singleSize.y);
                                if (!quality.equals("1")) {
                                    decodeOptions.inSampleSize = 4;
                                } else {
                                    decodeOptions.inSampleSize = 5;
                                }
                                float scale_factor_x = screenSize.x / targetSize.x;
                                float scale_factor_y = screenSize.y / targetSize.y;
                                float scale = Math.min(scale_factor_x, scale_factor_y);
                                PointF scaleSize = targetSize;
                                bitmapSize = new Point((int) (scale * scaleSize.x), (int) (scale * scaleSize.y));
                                if (bitmapSize.x < 0 || bitmapSize.y < 0)
                                    return null;
                                if (bitmapSize.x > screenSize.x || bitmapSize.y > screenSize.y)
                                    return null;

                                leftBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                File magfiles = new File(imageDirectory + "/" + currentPageNo);
                                int size = (int) magfiles.length();
                                byte[] fileBytes = new byte[size];
                                try {
                                    readFile(magfiles, fileBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bitmap leftBitmapOld;
                                if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                                    leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);
                                } else {
                                    leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + currentPageNo, decodeOptions);
                                }
                                if (leftBitmapOld == null) {
                                    rightBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                } else {
                                    rightBitmap = Bitmap.createScaledBitmap(leftBitmapOld, bitmapSize.x / 2, bitmapSize.y, true);
                                    leftBitmapOld.recycle();
                                }
                            } else {
                                return null;
                            }
                        }
                    } else if (slotNo == activity.pageCount / 2 + pageSpacing) {
                        // Last spread: the one decoded page goes on the left half and the right
                        // half stays blank.
                        if (orientation.equals("0")) {
                            if (new File(imageDirectory + "/" + currentPageNo).exists() && new File(xmlDirectory + "/" + pageNo + ".pdf").exists()) {
                                PointF singleSize = pdfCore.getPageSize(currentPageNo)==null ? activity.getPageSize(currentPageNo, "", false) : pdfCore.getPageSize(currentPageNo);
                                targetSize = new PointF((singleSize.x * 2f), singleSize.y);
                                decodeOptions.inJustDecodeBounds = false;
                                if (!quality.equals("1")) {
                                    decodeOptions.inSampleSize = 4;
                                } else {
                                    decodeOptions.inSampleSize = 5;
                                }
                                float scale_factor_x = screenSize.x / targetSize.x;
                                float scale_factor_y = screenSize.y / targetSize.y;
                                float scale = Math.min(scale_factor_x, scale_factor_y);
                                PointF scaleSize = targetSize;
                                bitmapSize = new Point((int) (scale * scaleSize.x), (int) (scale * scaleSize.y));
                                if (bitmapSize.x < 0 || bitmapSize.y < 0)
                                    return null;
                                if (bitmapSize.x > screenSize.x || bitmapSize.y > screenSize.y)
                                    return null;

                                File magfiles = new File(imageDirectory + "/" + currentPageNo);
                                int size = (int) magfiles.length();
                                byte[] fileBytes = new byte[size];
                                try {
                                    readFile(magfiles, fileBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bitmap leftBitmapOld;
                                if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                                    leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);
                                } else {
                                    leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + currentPageNo, decodeOptions);
                                }
                                // The blank right half is created before decoding the left page.
                                rightBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                if (leftBitmapOld == null) {
                                    leftBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                } else {
                                    leftBitmap = Bitmap.createScaledBitmap(leftBitmapOld, bitmapSize.x / 2, bitmapSize.y, true);
                                    leftBitmapOld.recycle();

                                }
                            } else {
                                return null;
                            }
                        } else {
                            // With reversed orientation, the last spread uses the image and PDF of
                            // page 0.
                            if (new File(imageDirectory + "/" + 0).exists() && new File(xmlDirectory + "/" + 0 + ".pdf").exists()) {
                                PointF singleSize = pdfCore.getPageSize(0)==null ? activity.getPageSize(0, "", false) : pdfCore.getPageSize(0);
                                targetSize = new PointF((singleSize.x * 2f), singleSize.y);
                                decodeOptions.inJustDecodeBounds = false;
                                if (!quality.equals("1")) {
                                    decodeOptions.inSampleSize = 4;
                                } else {
                                    decodeOptions.inSampleSize = 5;
                                }

                                float scale_factor_x = screenSize.x / targetSize.x;
                                float scale_factor_y = screenSize.y / targetSize.y;
                                float scale = Math.min(scale_factor_x, scale_factor_y);
                                PointF scaleSize = targetSize;
                                bitmapSize = new Point((int) (scale * scaleSize.x), (int) (scale * scaleSize.y));
                                if (bitmapSize.x < 0 || bitmapSize.y < 0)
                                    return null;
                                if (bitmapSize.x > screenSize.x || bitmapSize.y > screenSize.y)
                                    return null;

                                File magfiles = new File(imageDirectory + "/" + 0);
                                int size = (int) magfiles.length();
                                byte[] fileBytes = new byte[size];
                                try {
                                    readFile(magfiles, fileBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bitmap leftBitmapOld;
                                if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                                    leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);
                                } else {
                                    leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + 0, decodeOptions);
                                }
                                rightBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                if (leftBitmapOld == null) {
                                    leftBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                                } else {
                                    leftBitmap = Bitmap.createScaledBitmap(leftBitmapOld, bitmapSize.x / 2, bitmapSize.y, true);
                                    leftBitmapOld.recycle();

                                }
                            } else {
                                return null;
                            }
                        }
                    } else {
                        // Middle spread: both images and both PDF files must be cached. If they
                        // are, the loading text switches on both halves and the spread is built.
                        if (new File(imageDirectory + "/" + currentPageNo).exists() && new File(xmlDirectory + "/" + currentPageNo + ".pdf").exists() && new File(imageDirectory + "/" + nextPageNo).exists() && new File(xmlDirectory + "/" + nextPageNo + ".pdf").exists()) {
                            publishProgress("1", "1");
                        } else {
                            // With some files missing, the halves whose PDFs exist get the loading
                            // text. No preview is returned, so onPostExecute can ask the activity
                            // to load the page.
                            if (new File(xmlDirectory + "/" + currentPageNo + ".pdf").exists() || new File(xmlDirectory + "/" + nextPageNo + ".pdf").exists()) {
                                if (new File(xmlDirectory + "/" + currentPageNo + ".pdf").exists() && new File(xmlDirectory + "/" + nextPageNo + ".pdf").exists()) {
                                    publishProgress("1", "1");
                                } else if (new File(xmlDirectory + "/" + currentPageNo + ".pdf").exists()) {
                                    publishProgress("1", "0");
                                }
                            }
                            return null;
                        }
                        // Each page size comes from the PDF core if it knows the page, and from
                        // the activity otherwise.
                        PointF pointF = pdfCore.getPageSize(currentPageNo)==null ? activity.getPageSize(currentPageNo, "", false) : pdfCore.getPageSize(currentPageNo);
                        PointF pointF2 = pdfCore.getPageSize(nextPageNo)==null ? activity.getPageSize(nextPageNo, "", false) : pdfCore.getPageSize(nextPageNo);
                        // The spread is as wide as both pages and as tall as the current page.
                        targetSize = new PointF((pointF.x + pointF2.x), pointF.y);
                        if (!quality.equals("1")) {
                            decodeOptions.inSampleSize = 4;
                        } else {
                            decodeOptions.inSampleSize = 5;
                        }
                        float scale_factor_x = screenSize.x / targetSize.x;
                        float scale_factor_y = screenSize.y / targetSize.y;
                        float scale = Math.min(scale_factor_x, scale_factor_y);
                        PointF scaleSize = targetSize;
                        bitmapSize = new Point((int) (scale * scaleSize.x), (int) (scale * scaleSize.y));
                        if (bitmapSize.x < 0 || bitmapSize.y < 0)
                            return null;
                        if (bitmapSize.x > screenSize.x || bitmapSize.y > screenSize.y)
                            return null;

                        File magfiles = new File(imageDirectory + "/" + currentPageNo);
                        int size = (int) magfiles.length();
                        byte[] fileBytes = new byte[size];
                        try {
                            readFile(magfiles, fileBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Bitmap leftBitmapOld;
                        Bitmap rightBitmapOld;
                        if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                            leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);
                        } else {
                            leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + currentPageNo, decodeOptions);
                        }
                        magfiles = new File(imageDirectory + "/" + nextPageNo);
                        size = (int) magfiles.length();
                        byte[] nextFileBytes = new byte[size];
                        try {
                            readFile(magfiles, nextFileBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (size > 3 && nextFileBytes[0] == 32 /*space*/ && nextFileBytes[1] == 32 && nextFileBytes[2] == 32) {
                            rightBitmapOld = BitmapFactory.decodeByteArray(nextFileBytes, 3, size - 3, decodeOptions);
                        } else {
                            rightBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + nextPageNo, decodeOptions);
                        }
                        if (leftBitmapOld == null) {
                            leftBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                        } else {
                            leftBitmap = Bitmap.createScaledBitmap(leftBitmapOld, bitmapSize.x / 2, bitmapSize.y, true);
                            leftBitmapOld.recycle();
                        }
                        if (rightBitmapOld == null) {
                            rightBitmap = Bitmap.createBitmap(bitmapSize.x / 2, bitmapSize.y, Bitmap.Config.RGB_565);
                        } else {
                            rightBitmap = Bitmap.createScaledBitmap(rightBitmapOld, bitmapSize.x / 2, bitmapSize.y, true);
                            rightBitmapOld.recycle();
                        }
                    }
                    // Both halves always exist on reaching this line, so any null here comes from
                    // combineBitmaps.
                    if (leftBitmap != null && rightBitmap != null) {
                        return combineBitmaps(leftBitmap, rightBitmap, bitmapSize.x, bitmapSize.y);
                    }
                } else {
                    // Single mode returns the decoded image unscaled. The image view fits it, and
                    // targetSize only sets the layout size.
                    if (new File(imageDirectory + "/" + pageNo).exists() && new File(xmlDirectory + "/" + pageNo + ".pdf").exists()) {
                        publishProgress();
                    } else {
                        if (new File(xmlDirectory + "/" + pageNo + ".pdf").exists())
                            publishProgress();
                        return null;
                    }
                    // Same size lookup as the split path, for one page.
                    if (pdfCore.getPageSize(pageNo) == null) {
                        targetSize = activity.getPageSize(pageNo, "", false);
                    } else {
                        targetSize = pdfCore.getPageSize(pageNo);
                    }
                    // Single pages decode at 1/2 size when quality is "1" and at 1/3 otherwise.
                    if (quality.equalsIgnoreCase("1")) {
                        decodeOptions.inSampleSize = 2;
                    } else {
                        decodeOptions.inSampleSize = 3;
                    }

                    File magfiles = new File(imageDirectory + "/" + pageNo);
                    int size = (int) magfiles.length();
                    byte[] fileBytes = new byte[size];
                    try {
                        readFile(magfiles, fileBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap leftBitmapOld;
                    if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                        leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);

                        return leftBitmapOld;
                    } else {
                        leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + pageNo, decodeOptions);
                        return leftBitmapOld;
                    }
                }
                return null;
            }

            // Runs on the UI thread. On success, the preview is shown and a render requested
            // earlier by onPageShown starts now.
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result != null) {
                    setPageSize(targetSize);
                    pageImage.setImageBitmap(result);
                    pageLoaded = true;
                    if (pendingStart) {
                        onPageShown();
                    }
                }else {
                    // Without a preview, the view takes the screen size. If cached files were
                    // flagged, the flag is cleared and the activity is asked to load the page, so
                    // this happens once.
                    setPageSize(new PointF(screenSize.x,screenSize.y));
                    if (activity.hasCachedFiles) {
                        activity.hasCachedFiles = false;
                        requestPageAt(pageNo, slotNo);
                    }
                }
                pageTask = null;
            }
            // Switches a half's bar to full and its label to the padded loading text. In single
            // mode there are no values, and the left pair is used.
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // The spaces widen the single-line centered label on both sides.
                String text = "             " + context.getString(R.string.com_facebook_loading) + "             ";
                if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
                    leftProgress.setVisibility(VISIBLE);
                    leftProgress.setProgress(100);
                    leftLabel.setText(text);
                } else if (values.length > 0) {
                    // "1" in the first value marks the left half and in the second the right half.
                    // The split path always sends both values.
                    if (values[0].equals("1")) {
                        leftProgress.setVisibility(VISIBLE);
                        leftProgress.setProgress(100);
                        leftLabel.setText(text);
                    }
                    if (values[1].equals("1")) {
                        rightProgress.setVisibility(VISIBLE);
                        rightProgress.setProgress(100);
                        rightLabel.setText(text);
                    }
                }
            }

        };
        // Single mode with cached files decodes immediately on this thread instead of running the
        // task. It clears hasCachedFiles so that only the first call takes this path.
        if (this.activity.hasCachedFiles && (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage))) {
            PointF pageSize = new PointF(800.0f, 1280.0f);
            if (!activity.cancelled) {
                activity.hasCachedFiles = false;
                // If the image is missing, the activity is asked to load the page and no preview
                // is shown.
                if (new File(imageDirectory + "/" + pageNo).exists()) {
                    if (pageImage == null)
                        createPageImage();
                    clearPageImage();
                    PointF singleSize = pdfCore.getPageSize(pageNo)==null ? activity.getPageSize(pageNo, "", false) : pdfCore.getPageSize(pageNo);
                    decodeOptions.inJustDecodeBounds = false;
                    // Stronger downsampling than the task path: 1/8 when quality is "1", otherwise
                    // 1/4.
                    if (quality.equals("1")) {
                        decodeOptions.inSampleSize = 8;
                    } else {
                        decodeOptions.inSampleSize = 4;
                    }
                    File magfiles = new File(imageDirectory + "/" + pageNo);
                    int size = (int) magfiles.length();
                    byte[] fileBytes = new byte[size];
                    try {
                        readFile(magfiles, fileBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap leftBitmapOld;
                    if (size > 3 && fileBytes[0] == 32 /*space*/ && fileBytes[1] == 32 && fileBytes[2] == 32) {
                        leftBitmapOld = BitmapFactory.decodeByteArray(fileBytes, 3, size - 3, decodeOptions);
                    } else {
                        leftBitmapOld = BitmapFactory.decodeFile(imageDirectory + "/" + pageNo, decodeOptions);
                    }
                    // A failed decode leaves the view cleared and pageLoaded false, so onPageShown
                    // will only record a pending start.
                    if (leftBitmapOld != null) {
                        setPageSize(singleSize);
                        pageImage.setImageBitmap(leftBitmapOld);
                        pageLoaded = true;
                        if (pendingStart)
                            onPageShown();
                    }
                } else {
                    requestPageAt(pageNo, slotNo);
                }
            }
        } else if (!activity.cancelled) {
            // The task is started only while the activity is not cancelled. Otherwise pageTask is
            // kept unstarted until a bind or release cancels it.
            this.pageTask.executeOnExecutor(new ThreadExecutor(), new Void[0]);
        }
    }
}
