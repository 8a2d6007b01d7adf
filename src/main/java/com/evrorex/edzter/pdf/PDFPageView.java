/*
 * Renders PDF pages for the reader as single pages or two-page spreads, and maps taps to links.
 * Bitmaps come either from pre-generated thumbnail files decoded with BitmapFactory
 * (drawSinglePage, drawSpreadPage) or from live renders through PDFActivity.renderPageBitmap
 * (updateSinglePage, updateSpreadPage). Either way the result goes to a BitmapHolder, and null
 * means nothing to show. Spreads are built by sizing each page to half the width and drawing the
 * two halves next to each other with joinSideBySide. Link lookup turns a tap into page coordinates
 * using the view position and ReaderView.scale, then picks a PdfiumCore link list based on the
 * activity's layoutMode and doublePage flags.
 */
package com.evrorex.edzter.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrorex.edzter.R;
import com.evrorex.pdfium.PdfiumCore;
import com.evrorex.pdfium.model.Link;
import app.links.BitmapHolder;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * One page view in the reader. The context it is given is cast to PDFActivity by the link,
 * progress, spread and live-render methods, so it must be that activity.
 */
public class PDFPageView extends PageView {

    /**
     * The progress views are taken once from the superclass getters in the constructor and are
     * only changed afterwards by updateProgress.
     */
    private TextView leftProgressText;
    private TextView rightProgressText;

    private ProgressBar leftProgressBar;
    private ProgressBar rightProgressBar;

    /**
     * Compared against "0" to pick the facing page of a spread: "0" means pageIndex + 1, and any
     * other value means pageIndex - 1. A null value would throw on the equals calls.
     */
    private String readingDirection;
    /**
     * Only the value "1" turns on sampled RGB_565 decoding of thumbnails in drawSpreadPage; any
     * other value decodes at full size.
     */
    private String downsample;
    private PdfiumCore pdfiumCore;
    /**
     * Added to pageCount / 2 to get the spread number that counts as the last spread, which gets a
     * page on one side and a blank half on the other.
     */
    private int spreadOffset = 0;
    /**
     * The same context handed to the superclass, kept so it can be cast to PDFActivity for layout
     * flags, page count, screen width and page rendering.
     */
    private Context hostContext;
    /**
     * Separate from the inherited pageIndex. It is read only by getPage and written only by
     * setPage, and stays 0 until setPage is called.
     */
    private int page;
    boolean twoPage;
    /**
     * Side length, in pixels, of the square used to hit-test most links in findLinkAt; it is set
     * once in the constructor.
     */
    int hitSize;

    /**
     * Passes the rendering settings to PageView, then caches the progress views and the settings
     * that this class reads again later. The thumbsPath and generate folders are not stored here;
     * they come back as method arguments.
     */
    public PDFPageView(Context context, PdfiumCore pdfiumCore, Point parentSize,
                       String downsample, String generate, String thumbsPath, String readingDirection, int spreadOffset, boolean twoPage) {
        super(context, pdfiumCore, parentSize, downsample, generate, thumbsPath, readingDirection, twoPage);
        this.hostContext = context;
        this.pdfiumCore = pdfiumCore;
        leftProgressText = gettxtProgressLft();
        rightProgressText = gettxtProgressRht();
        leftProgressBar = getLeftProgressBar();
        rightProgressBar = getRightProgressBar();
        this.readingDirection = readingDirection;
        this.downsample = downsample;
        this.spreadOffset = spreadOffset;

        this.twoPage = twoPage;
        // defaultSize is converted with dpToPixels, so the link hit square keeps the same physical
        // size on screens of different density.
        hitSize=dpToPixels(defaultSize);
    }




    /**
     * Draws bitmap1 at the left edge and bitmap2 directly after bitmap1's width, onto a new bitmap
     * that is outputWidth wide and as tall as bitmap1. Anything past outputWidth, or below
     * bitmap1's height, is cut off. Returns null if the output bitmap cannot be allocated.
     */
    private Bitmap joinSideBySide(Bitmap bitmap1, Bitmap bitmap2, int outputWidth) {
        int width, height;
        Bitmap bitmapProcess;

        try {
            width = outputWidth;
            height = bitmap1.getHeight();

            // ARGB_8888 keeps transparency, so areas that neither input covers stay transparent
            // and are not black.
            bitmapProcess = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }

        Canvas canvasProcess = new Canvas(bitmapProcess);

        canvasProcess.drawBitmap(bitmap1, 0, 0, null);
        // The x position comes from bitmap1's real width, not from outputWidth / 2, so two halves
        // of unequal width still meet with no gap.
        canvasProcess.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);

        return bitmapProcess;
    }

    /**
     * Returns a Pair whose first value is {uri, page number as a string} and whose second value is
     * the matched Link, or null when nothing is hit. It uses getFirstLinks in layout mode 1 and
     * getSecondLinks in all other cases. The first link in list order that contains the point
     * wins.
     */
    public Pair findLinkAt(float x, float y) {
        // Converts the tap from parent coordinates to unscaled page coordinates. For example, x =
        // 500 with getLeft() = 100 and scale 2 gives 200.
        x = (x - getLeft()) / ReaderView.scale;
        y = (y - getTop()) / ReaderView.scale;
        List<Link> links;

        Context context = ((PDFActivity) hostContext);
        // Layout mode 1 tests only this view's own page against the first link list.
        if (((PDFActivity) context).layoutMode == 1) {
            if (pdfiumCore.getFirstLinks(pageIndex) != null && pdfiumCore.getFirstLinks(pageIndex).size() > 0) {
                for (Link link : (List<Link>) pdfiumCore.getFirstLinks(pageIndex)) {
                    if(link != null && link.getBounds() != null && link.getUri() != null)
                    {
                        // Links are hit-tested as a fixed-size square from their top-left corner
                        RectF rect = link.getBounds();
                        // With bounds starting at (50, 80) and a hitSize of 48, the tested square
                        // covers x 50–98 and y 80–128, whatever the link's real size.
                        rect.right= rect.left+hitSize;
                        rect.bottom=rect.top+hitSize;
                        if (rect.contains(x, y)) {
                            return Pair.create(new String[]{link.getUri().toString(),String.valueOf(pageIndex)}, link);
                        }
                    }

                }
            }
        } else if (((PDFActivity) context).layoutMode == 2 && ((PDFActivity) context).doublePage) {
            // Layout mode 2 with doublePage set also tests only the current page, but uses the
            // second link list.
            if (pdfiumCore.getSecondLinks(pageIndex) != null && pdfiumCore.getSecondLinks(pageIndex).size() > 0) {
                links = (List<Link>) pdfiumCore.getSecondLinks(pageIndex);

                for (Link link : links) {
                    if(link != null && link.getBounds() != null && link.getUri() != null)
                    {
                        RectF rect = link.getBounds();
                        rect.right= rect.left+hitSize;
                        rect.bottom=rect.top+hitSize;
                        if (rect.contains(x, y)) {
                            return Pair.create(new String[]{link.getUri().toString(),String.valueOf(pageIndex)}, link);
                        }
                    }

                }
            };
        } else {
            // Every other layout is treated as a spread, where the tap's horizontal half decides
            // which page's links are searched.
            int page = pageIndex;

            // The first spread only has a page on its right half, so a tap on the left half finds
            // nothing and falls through to return null.
            if (page == 0) {
                // The test uses the view width in pixels against the already scaled x. After the
                // test, x is shifted left by half that width so that it is measured from the start
                // of the right page.
                if ((x) > getWidth() / 2.0F) {
                    x = (x) - getWidth() / 2.0F;
                    if (pdfiumCore.getSecondLinks(pageIndex) != null && pdfiumCore.getSecondLinks(pageIndex).size() > 0) {
                        links = (List<Link>) pdfiumCore.getSecondLinks(pageIndex);
                        for (Link link : links) {
                            if(link != null && link.getBounds() != null && link.getUri() != null)
                            {
                                RectF rect = link.getBounds();
                                rect.right= rect.left+hitSize;
                                rect.bottom=rect.top+hitSize;
                                if (rect.contains(x, y)) {
                                    // The page string is fixed to "0" here because this branch
                                    // only runs for the first spread.
                                    return Pair.create(new String[]{link.getUri().toString(),"0"}, link);
                                }
                            }

                        }
                    };
                }
            } else {
                // Middle and last spreads: the right half goes to the facing page, and the left
                // half goes to pageIndex itself.
                if ((x) > getWidth() / 2.0F) {
                    // Tap on the right half of the spread belongs to the facing page
                    int facingPage = readingDirection.equals("0") ? pageIndex + 1 : pageIndex - 1;
                    // The shift makes x relative to the right page's left edge, so it can be
                    // compared with that page's own link bounds.
                    x = (x) - getWidth() / 2.0F;
                    if (pdfiumCore.getSecondLinks(facingPage) != null && pdfiumCore.getSecondLinks(facingPage).size() > 0) {
                        links = (List<Link>) pdfiumCore.getSecondLinks(facingPage);
                        for (Link link : links) {
                            if(link != null && link.getBounds() != null && link.getUri() != null)
                            {
                                // Unlike the other branches, facing-page links are tested against
                                // their full bounds, not the hitSize square.
                                if (link.getBounds().contains(x, y)) {
                                    return Pair.create(new String[]{link.getUri().toString(),String.valueOf(facingPage)}, link);
                                }
                            }

                        }
                    };

                    // A miss on the right half ends the search here and does not go on to the left
                    // page's links.
                    return null;
                } else {
                    // Left half: x is left unshifted, and links are tested with the same hitSize
                    // square as in the single-page modes.
                    if(pdfiumCore.getSecondLinks(pageIndex) != null && pdfiumCore.getSecondLinks(pageIndex).size() > 0) {
                        links = (List<Link>) pdfiumCore.getSecondLinks(pageIndex);
                        for (Link link : links) {
                            if (link != null && link.getBounds() != null && link.getUri() != null) {
                                RectF rect = link.getBounds();
                                rect.right = rect.left + hitSize;
                                rect.bottom = rect.top + hitSize;
                                if (rect.contains(x, y)) {
                                    return Pair.create(new String[]{link.getUri().toString(), String.valueOf(pageIndex)}, link);
                                }
                            }
                        }
                    }
                }
            }

        }
        // Reached when the chosen list is null or empty, or when no link's area contains the
        // point.
        return null;
    }


    /**
     * Returns {uri, page number as a string} for the link under a tap, or null. It follows the
     * same layout rules as findLinkAt, but searches the link lists returned by getPageLinks and getPageAnnots and always
     * tests a link's full bounds.
     */
    public String[] findUriAt(float x, float y) {
        // Same conversion from parent to page coordinates as in findLinkAt.
        x = (x - getLeft()) / ReaderView.scale;
        y = (y - getTop()) / ReaderView.scale;
        List<Link> links;
        Context context = ((PDFActivity) hostContext);
        // Layout mode 1 searches the getPageLinks list of the current page.
        if (((PDFActivity) context).layoutMode == 1) {
            if (pdfiumCore.getPageLinks(pageIndex) != null && pdfiumCore.getPageLinks(pageIndex).size() > 0) {
                for (Link link : (List<Link>) pdfiumCore.getPageLinks(pageIndex)) {
                    if(link != null && link.getBounds() != null && link.getUri() != null)
                    {
                        if (link.getBounds().contains(x, y)) {
                            return new String[]{link.getUri().toString(),String.valueOf(pageIndex)};
                        }
                    }


                }
            };
        } else if (((PDFActivity) context).layoutMode == 2 && ((PDFActivity) context).doublePage) {
            // Layout mode 2 with doublePage searches the annotation list returned by getPageAnnots
            // instead of getPageLinks.
            if (pdfiumCore.getPageAnnots(pageIndex) != null && pdfiumCore.getPageAnnots(pageIndex).size() > 0) {
                links = (List<Link>) pdfiumCore.getPageAnnots(pageIndex);

                for (Link link : links) {
                    if(link != null && link.getBounds() != null && link.getUri() != null)
                    {
                        if (link.getBounds().contains(x, y)) {
                            return new String[]{link.getUri().toString(),String.valueOf(pageIndex)};
                        }
                    }

                }
            };
        } else {
            int page = pageIndex;

            // On the first spread only the right half holds a page, so both branches below return
            // null on a miss.
            if (page == 0) {
                if ((x) > getWidth() / 2.0F) {
                    x = (x) - getWidth() / 2.0F;
                    if (pdfiumCore.getPageAnnots(pageIndex) != null && pdfiumCore.getPageAnnots(pageIndex).size() > 0) {
                        links = (List<Link>) pdfiumCore.getPageAnnots(pageIndex);
                        for (Link link : links) {
                            if(link != null && link.getBounds() != null && link.getUri() != null)
                            {
                                if (link.getBounds().contains(x, y)) {
                                    return new String[]{link.getUri().toString(),"0"};
                                }
                            }

                        }
                    };
                    return null;
                } else {
                    // The left half of the first spread is blank, so it cannot hold a link.
                    return null;
                }
            } else {
                // Taps on the right half are redirected to the facing page, and its index is what
                // gets reported.
                if ((x) > getWidth() / 2.0F) {
                    // Tap on the right half of the spread belongs to the facing page
                    int facingPage = readingDirection.equals("0") ? pageIndex + 1 : pageIndex - 1;
                    x = (x) - getWidth() / 2.0F;
                    if (pdfiumCore.getPageAnnots(facingPage) != null && pdfiumCore.getPageAnnots(facingPage).size() > 0) {
                        links = (List<Link>) pdfiumCore.getPageAnnots(facingPage);
                        for (Link link : links) {
                            if(link != null && link.getBounds() != null && link.getUri() != null)
                            {
                                if (link.getBounds().contains(x, y)) {
                                    return new String[]{link.getUri().toString(),String.valueOf(facingPage)};
                                }
                            }

                        }
                    };
                    // A right-half miss returns at once, like the first-spread branch above.
                    return null;
                } else {
                    // A tap on the left half of a middle or last spread searches the current
                    // page's annotations with unshifted coordinates.
                    if(pdfiumCore.getPageAnnots(pageIndex) != null && pdfiumCore.getPageAnnots(pageIndex).size() > 0) {
                        links = (List<Link>) pdfiumCore.getPageAnnots(pageIndex);
                        for (Link link : links) {
                            if (link != null && link.getBounds() != null && link.getUri() != null) {
                                if (link.getBounds().contains(x, y)) {
                                    return new String[]{link.getUri().toString(), String.valueOf(pageIndex)};
                                }
                            }
                        }
                    }
                }
            }

        }
        // Reached when no list applies or no link contains the point.
        return null;
    }

    /**
     * Shows download progress on the left and right bars. Only barId 1 causes any change. In
     * layout mode 2 without doublePage, singleEntry true drives the left bar and marks the right
     * side as waiting. singleEntry false drives the right bar, and also fills the left bar to 100
     * when word is non-zero. All other layouts update only the left bar.
     */
    protected void updateProgress(int progress, int barId, boolean singleEntry,int word) {
        try {
                // Any failure while updating the views, including the cast of hostContext, is logged
                // and otherwise ignored.
                if (((PDFActivity) hostContext).layoutMode == 2 && !((PDFActivity) hostContext).doublePage) {
                    // First stage of a two-part download: the left bar shows progress, and the
                    // right text shows the waiting message until its turn.
                    if (singleEntry==true && barId==1) {
                        leftProgressText.setVisibility(View.VISIBLE);
                        leftProgressBar.setVisibility(View.VISIBLE);
                        leftProgressBar.setProgress(progress);
                        leftProgressText.setText("              "+hostContext.getString(R.string.com_facebook_loading)+"              ");
                        rightProgressText.setText(hostContext.getString(R.string.waitingtodownload));
                    } else if (singleEntry==false && barId==1) {
                        // When word is non-zero, the left side is shown as finished (100) while
                        // the right bar takes the new progress value. When word is 0, the left
                        // side is left as it was.
                        if(word!=0) {
                            leftProgressText.setVisibility(View.VISIBLE);
                            leftProgressText.setText("             " + hostContext.getString(R.string.com_facebook_loading) + "             ");
                            leftProgressBar.setVisibility(View.VISIBLE);
                            leftProgressBar.setProgress(100);
                        }
                        rightProgressText.setVisibility(View.VISIBLE);
                        rightProgressText.setText("             "+hostContext.getString(R.string.com_facebook_loading)+"             ");
                        rightProgressBar.setVisibility(View.VISIBLE);
                        rightProgressBar.setProgress(progress);
                    }
                } else {
                    // In other layouts only the left bar and text are used, and a barId other than
                    // 1 changes nothing.
                    if (barId==1) {
                        leftProgressText.setVisibility(View.VISIBLE);
                        leftProgressBar.setVisibility(View.VISIBLE);
                        leftProgressBar.setProgress(progress);
                        leftProgressText.setText("           " + hostContext.getString(R.string.com_facebook_loading) + "           ");
                    }
                }
        } catch (Exception e) {
            // A failed cast or view update only logs, so progress callbacks never throw to the
            // caller.
            e.printStackTrace();
        }
    }


    /**
     * Live single-page path: the activity renders pageIndex for the given view size, offset and
     * full page size. The holder gets whatever comes back, including null.
     */
    @Override
    protected void updateSinglePage(BitmapHolder holder, int viewWidth, int viewHeight, int offset, int y, int fullWidth, int fullHeight) {

        Bitmap bitmap = null;
        // The last argument is passed as an empty string on every renderPageBitmap call in this
        // class.
        bitmap = ((PDFActivity) hostContext).renderPageBitmap(pageIndex, viewWidth, viewHeight, offset, y, fullWidth, fullHeight, "");

        holder.setBitmap(bitmap);

    }


    /**
     * Builds a spread bitmap from thumbnail files named by page index under thumbsPath. side 0
     * puts a blank left half next to the current page. The spread numbered pageCount / 2 +
     * spreadOffset puts a page on the left and a blank right half. Any other spread needs both
     * page thumbnails. Each half is scaled to fullWidth / 2 by fullHeight before joining. Any
     * missing file, or any case where a half stays null, ends with a null bitmap in the holder.
     */
    @Override
    protected void drawSpreadPage(BitmapHolder holder, int viewWidth, int viewHeight, int offset, int y, int fullWidth, int fullHeight, int page, String thumbsPath, int side) {
        try {

            Bitmap scaledBitmap1 = null;
            Bitmap scaledBitmap2 = null;

            int origImgWidth1 = 0;
            int origImgHeight1 = 0;

            int origImgWidth2 = 0;
            int origImgHeight2 = 0;

            int sampleSize = 1;
            int sampleSize2 = 1;

            // The facing page follows the current one in reading direction "0" and precedes it otherwise
            int actualPageNoLst;

            if(readingDirection.equalsIgnoreCase("0"))
                actualPageNoLst=pageIndex+1;
            else
                actualPageNoLst=pageIndex-1;


            // Each side has its own Options so that the left page's sample size and bounds flags
            // cannot affect the right page's decode in a middle spread.
            BitmapFactory.Options options= new BitmapFactory.Options();
            BitmapFactory.Options options2= new BitmapFactory.Options();
            byte[] byteArray ;

            if(side==0) { //FirstPage: blank left half, page image on the right
                if (readingDirection.equals("0")) {
                    // The file must exist. Otherwise both halves stay null and the holder is
                    // cleared at the end.
                    if (new File(thumbsPath + "/" + pageIndex).exists() == true) {

                        // A bounds-only decode fills outWidth and outHeight without allocating
                        // pixels, which is used to pick a sample size before the real decode.
                        options.inJustDecodeBounds = true;

                        File file = new File(thumbsPath + "/" + pageIndex);
                        byteArray = new byte[(int) file.length()];
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            fileInputStream.read(byteArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Files starting with three spaces carry the image data after that prefix
                        if (byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32 && byteArray[2] == 32) {
                            BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length - 3, options);
                        } else {
                            BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);
                        }


                        origImgWidth1 = options.outWidth;
                        origImgHeight1 = options.outHeight;

                        // Despite its name, this holds the view height and is the divisor for the
                        // height ratio below.
                        float scaleWidth1 = (float) (viewHeight);
                        int pageHeight1=options.outHeight;

                        // Sampling is only considered when the thumbnail is wider than half the
                        // view or taller than the view, and only when downsample is "1".
                        if ((origImgWidth1 > viewWidth / 2) || origImgHeight1 > viewHeight) {
                            if (downsample.equals("1")) {
                                // The smaller of the height and width ratios is used. For a
                                // 1600×2400 thumbnail in a 1080×1800 view, the height ratio rounds
                                // to 1 and the width ratio 1600 / 540 rounds to 3, so inSampleSize
                                // becomes 1. The decoder also rounds inSampleSize down to a power
                                // of two.
                                sampleSize = Math.round((float) pageHeight1 / scaleWidth1);
                                int sampleSize1 = Math.round((float) origImgWidth1 / (viewWidth / 2));

                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inDither = true;
                                if (sampleSize > sampleSize1)
                                    sampleSize = sampleSize1;

                                options.inSampleSize = sampleSize;
                            }

                        }

                        // Must be reset before the second decode; otherwise that decode would
                        // return no pixels, only bounds again.
                        options.inJustDecodeBounds = false;


                        Bitmap destImage=null;
                        try {
                            // An empty half-width bitmap becomes the blank left side of the first
                            // spread.
                            scaledBitmap1 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);

                            File file2 = new File(thumbsPath + "/" + pageIndex);
                            byteArray = new byte[(int) file2.length()];
                            try (FileInputStream fileInputStream = new FileInputStream(file2)) {
                                fileInputStream.read(byteArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32 && byteArray[2] == 32) {
                                destImage = BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length - 3, options);
                            } else {
                                destImage = BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                            holder.setBitmap(null);
                            return;
                        }

                        // If the thumbnail fails to decode, the right side becomes blank too, so
                        // the spread still shows at full size.
                        if (destImage == null) {
                            try {
                                scaledBitmap2 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }
                        } else {
                            try {
                                // The decoded image is scaled to exactly half the full width by
                                // the full height, ignoring aspect ratio. The source is then
                                // recycled, because only the scaled copy is kept.
                                scaledBitmap2 = Bitmap.createScaledBitmap(destImage, (fullWidth / 2), fullHeight, true);
                                destImage.recycle();
                                destImage = null;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                destImage.recycle();
                                destImage = null;
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }
                        }
                    } else {
                        // A missing thumbnail sets both halves to null, which leads to
                        // holder.setBitmap(null) after the branches.
                        scaledBitmap1 = null;
                        scaledBitmap2 = null;
                    }
                }
                else
                {
                    // The other reading direction takes the same steps with the same file, so the
                    // first spread is laid out the same way whatever the direction.
                    if (new File(thumbsPath + "/" + pageIndex).exists() == true) {

                        options.inJustDecodeBounds = true;

                        File file = new File(thumbsPath + "/" + pageIndex);
                        byteArray = new byte[(int) file.length()];
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            fileInputStream.read(byteArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32
                                && byteArray[2] == 32) {
                            BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length - 3,
                                    options);
                        } else {
                            BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);
                        }

                        origImgWidth1 = options.outWidth;
                        origImgHeight1 = options.outHeight;

                        float scaleWidth1 = (float) (viewHeight);
                        int pageHeight1 = options.outHeight;

                        if ((origImgWidth1 > viewWidth / 2) || origImgHeight1 > viewHeight) {
                            if (downsample.equals("1")) {
                                sampleSize = Math.round((float) pageHeight1 / scaleWidth1);
                                int sampleSize1 = Math.round((float) origImgWidth1 / (viewWidth / 2));

                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inDither = true;
                                if (sampleSize > sampleSize1)
                                    sampleSize = sampleSize1;

                                options.inSampleSize = sampleSize;
                            }

                        }

                        options.inJustDecodeBounds = false;

                        Bitmap destImage = null;
                        try {
                            scaledBitmap1 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);

                            File file2 = new File(thumbsPath + "/" + pageIndex);
                            byteArray = new byte[(int) file2.length()];
                            try (FileInputStream fileInputStream = new FileInputStream(file2)) {
                                fileInputStream.read(byteArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32 && byteArray[2] == 32) {
                                destImage = BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length - 3, options);
                            } else {
                                destImage = BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                            holder.setBitmap(null);
                            return;
                        }

                        if (destImage == null) {
                            try {
                                scaledBitmap2 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }
                        } else {
                            try {
                                scaledBitmap2 = Bitmap.createScaledBitmap(destImage, (fullWidth / 2), fullHeight, true);
                                destImage.recycle();
                                destImage = null;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                destImage.recycle();
                                destImage = null;
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }
                        }
                    }
                    else {
                        scaledBitmap1 = null;
                        scaledBitmap2 = null;
                    }
                }
            }
            else
            {
                // Selects the last spread. For example, with pageCount 20 and spreadOffset 1,
                // spread page 11 takes this branch.
                if (page == (((PDFActivity) hostContext).pageCount / 2) + spreadOffset) {
                    //LastPage: page image on the left, blank right half
                    if (readingDirection.equalsIgnoreCase("0")) {
                        // In reading direction "0" the current page's thumbnail goes on the left.
                        if (new File(thumbsPath + "/" + pageIndex).exists() == true) {

                            options.inJustDecodeBounds = true;
                            byte[] byteArray1;

                            File file1 = new File(thumbsPath + "/" + pageIndex);
                            byteArray1 = new byte[(int) file1.length()];
                            try (FileInputStream fileInputStream1 = new FileInputStream(file1)) {
                                fileInputStream1.read(byteArray1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (byteArray1.length > 3 && byteArray1[0] == 32 && byteArray1[1] == 32
                                    && byteArray1[2] == 32) {
                                BitmapFactory.decodeByteArray(byteArray1, 3, byteArray1.length - 3,
                                        options);
                            } else {
                                BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);
                            }

                            // These bounds feed the second set of sample values, which use the
                            // same rules as the first spread.
                            origImgWidth2 = options.outWidth;
                            origImgHeight2 = options.outHeight;

                            float scaleWidth2 = (float) (viewHeight);
                            int pageHeight2 = options.outHeight;

                            if ((origImgWidth2 > viewWidth / 2) || origImgHeight2 > viewHeight) {
                                if (downsample.equals("1")) {
                                    sampleSize2 = Math.round((float) pageHeight2 / scaleWidth2);
                                    int sampleSize3 = Math.round((float) origImgWidth2 / (viewWidth / 2));

                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inDither = true;
                                    if (sampleSize2 > sampleSize3)
                                        sampleSize2 = sampleSize3;

                                    options.inSampleSize = sampleSize2;

                                }

                            }

                            options.inJustDecodeBounds = false;


                            Bitmap destImage2 = null;
                            try {
                                // An empty half-width bitmap becomes the blank right side of the
                                // last spread.
                                scaledBitmap2 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);

                                File file3 = new File(thumbsPath + "/" + pageIndex);
                                byteArray1 = new byte[(int) file3.length()];
                                try (FileInputStream fileInputStream1 = new FileInputStream(file3)) {
                                    fileInputStream1.read(byteArray1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (byteArray1.length > 3 && byteArray1[0] == 32 && byteArray1[1] == 32
                                        && byteArray1[2] == 32) {
                                    destImage2 = BitmapFactory.decodeByteArray(byteArray1, 3, byteArray1.length - 3,
                                            options);
                                } else {
                                    destImage2 = BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);

                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }

                            // A failed decode still yields a blank left half, so the spread is not
                            // dropped.
                            if (destImage2 == null) {

                                try {
                                    scaledBitmap1 = Bitmap.createBitmap((fullWidth / 2), fullHeight, Bitmap.Config.RGB_565);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    System.gc();
                                    holder.setBitmap(null);
                                    return;
                                }
                            } else {

                                try {
                                    scaledBitmap1 = Bitmap.createScaledBitmap(destImage2, (fullWidth / 2), fullHeight, true);
                                    destImage2.recycle();
                                    destImage2 = null;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    destImage2.recycle();
                                    destImage2 = null;
                                    System.gc();
                                    holder.setBitmap(null);
                                    return;
                                }
                            }

                        }
                        else {
                            scaledBitmap1 = null;
                            scaledBitmap2 = null;

                        }

                    } else {

                        // In the other reading direction the thumbnail named 0 is drawn on the
                        // left of the last spread, not pageIndex.
                        int pageno = 0;

                        if (new File(thumbsPath + "/" + pageno).exists() == true) {


                            options.inJustDecodeBounds = true;
                            byte[] byteArray1;

                            File file1 = new File(thumbsPath + "/" + pageno);
                            byteArray1 = new byte[(int) file1.length()];
                            try (FileInputStream fileInputStream1 = new FileInputStream(file1)) {
                                fileInputStream1.read(byteArray1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (byteArray1.length > 3 && byteArray1[0] == 32 && byteArray1[1] == 32
                                    && byteArray1[2] == 32) {
                                BitmapFactory.decodeByteArray(byteArray1, 3, byteArray1.length - 3,
                                        options);
                            } else {
                                BitmapFactory.decodeFile(thumbsPath + "/" + pageno, options);
                            }

                            origImgWidth2 = options.outWidth;
                            origImgHeight2 = options.outHeight;

                            float scaleWidth2 = (float) (viewHeight);
                            int pageHeight2 = options.outHeight;

                            if ((origImgWidth2 > viewWidth / 2) || origImgHeight2 > viewHeight) {
                                if (downsample.equals("1")) {
                                    sampleSize2 = Math.round((float) pageHeight2 / scaleWidth2);
                                    int sampleSize3 = Math.round((float) origImgWidth2 / (viewWidth / 2));

                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inDither = true;
                                    if (sampleSize2 > sampleSize3)
                                        sampleSize2 = sampleSize3;

                                    options.inSampleSize = sampleSize2;

                                }

                            }

                            options.inJustDecodeBounds = false;

                            Bitmap destImage2 = null;
                            try {
                                scaledBitmap2 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);

                                File file3 = new File(thumbsPath + "/" + pageno);
                                byteArray1 = new byte[(int) file3.length()];
                                try (FileInputStream fileInputStream1 = new FileInputStream(file3)) {
                                    fileInputStream1.read(byteArray1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (byteArray1.length > 3 && byteArray1[0] == 32 && byteArray1[1] == 32
                                        && byteArray1[2] == 32) {
                                    destImage2 = BitmapFactory.decodeByteArray(byteArray1, 3, byteArray1.length - 3,
                                            options);
                                } else {
                                    destImage2 = BitmapFactory.decodeFile(thumbsPath + "/" + pageno, options);

                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }

                            if (destImage2 == null) {

                                try {
                                    scaledBitmap1 = Bitmap.createBitmap((fullWidth / 2), fullHeight, Bitmap.Config.RGB_565);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    System.gc();
                                    holder.setBitmap(null);
                                    return;
                                }
                            } else {

                                try {
                                    scaledBitmap1 = Bitmap.createScaledBitmap(destImage2, (fullWidth / 2), fullHeight, true);
                                    destImage2.recycle();
                                    destImage2 = null;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    destImage2.recycle();
                                    destImage2 = null;
                                    System.gc();
                                    holder.setBitmap(null);
                                    return;
                                }
                            }
                        } else {
                            scaledBitmap1 = null;
                            scaledBitmap2 = null;
                        }

                    }

                } else {

                    // A middle spread is drawn only when both the current page's and the facing
                    // page's thumbnails exist. If either is missing, both halves are set to null.
                    if (new File(thumbsPath + "/" + pageIndex).exists() == true
                            && new File(thumbsPath + "/" + actualPageNoLst).exists() == true) {

                        //Left page

                        options.inJustDecodeBounds = true;

                        File file = new File(thumbsPath + "/" + pageIndex);
                        byteArray = new byte[(int) file.length()];
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            fileInputStream.read(byteArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32 && byteArray[2] == 32) {
                            BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length - 3, options);
                        } else {
                            BitmapFactory.decodeFile(thumbsPath + "/" + pageIndex, options);
                        }

                        origImgWidth1 = options.outWidth;
                        origImgHeight1 = options.outHeight;

                        float pageHeight1=(float) (options.outHeight);
                        // Here both ratios are computed whatever the image size, but they are
                        // applied only when downsample is "1". A small thumbnail can round to 0,
                        // which the decoder treats like 1.
                        sampleSize = Math.round(pageHeight1 / (float) viewHeight);
                        int sampleSize1 = Math.round((float) origImgWidth1 / (viewWidth / 2));
                        if (downsample.equals("1")) {
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            if (sampleSize > sampleSize1)
                                sampleSize = sampleSize1;
                            options.inSampleSize = sampleSize;

                        }


                        options.inJustDecodeBounds = false;
                        Bitmap destImage = null;
                        try {
                            File file2 = new File(thumbsPath + "/" + pageIndex);
                            byteArray = new byte[(int) file2.length()];
                            try (FileInputStream fileInputStream = new FileInputStream(file2)) {
                                fileInputStream.read(byteArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32 && byteArray[2] == 32) {
                                destImage = BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length - 3, options);
                            } else {
                                destImage = BitmapFactory.decodeFile(thumbsPath + "/" +  pageIndex, options);
                            }

                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                            holder.setBitmap(null);
                            return;
                        }

                        // If the left thumbnail decodes to null, a blank left half is used so the
                        // right page still lines up.
                        if (destImage == null) {
                            try {
                                scaledBitmap1 = Bitmap.createBitmap((fullWidth / 2), (fullHeight), Bitmap.Config.RGB_565);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }

                        } else {
                            try {
                                scaledBitmap1 = Bitmap.createScaledBitmap(destImage, (fullWidth / 2), fullHeight, true);
                                destImage.recycle();
                                destImage = null;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                destImage.recycle();
                                destImage = null;
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }
                        }

                        //Right page
                        options2.inJustDecodeBounds = true;
                        // The right page runs the same bounds, sample and decode steps, but on its
                        // own Options and its own byte buffers.
                        byte[] byteArray1 = null;

                        File file1 = new File(thumbsPath + "/" + actualPageNoLst);
                        byteArray1 = new byte[(int) file1.length()];
                        try (FileInputStream fileInputStream1 = new FileInputStream(file1)) {
                            fileInputStream1.read(byteArray1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (byteArray1.length > 3 && byteArray1[0] == 32 && byteArray1[1] == 32 && byteArray1[2] == 32) {
                            BitmapFactory.decodeByteArray(byteArray1, 3, byteArray1.length - 3, options2);
                        } else {
                            BitmapFactory.decodeFile(thumbsPath + "/" +  actualPageNoLst, options2);
                        }

                        byte[] byteArray2 = null;

                        // Read from options2, so they describe the facing page, not the left page
                        // measured earlier.
                        origImgWidth2 = options2.outWidth;
                        origImgHeight2 = options2.outHeight;

                        float pageHeight2 = (float) (options2.outHeight);
                        sampleSize2 = Math.round(pageHeight2 / (float) viewHeight);
                        int sampleSize3 = Math.round((float) origImgWidth2 / (viewWidth / 2));

                        if (downsample.equals("1")) {
                            options2.inPreferredConfig = Bitmap.Config.RGB_565;
                            options2.inDither = true;
                            if (sampleSize2 > sampleSize3)
                                sampleSize2 = sampleSize3;
                            options2.inSampleSize = sampleSize2;

                        }

                        options2.inJustDecodeBounds = false;

                        Bitmap destImage2 = null;
                        try {
                            File file3 = new File(thumbsPath + "/" +  actualPageNoLst);
                            byteArray2 = new byte[(int) file3.length()];
                            try (FileInputStream fileInputStream2 = new FileInputStream(file3)) {
                                fileInputStream2.read(byteArray2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (byteArray2.length > 3 && byteArray2[0] == 32 && byteArray2[1] == 32 && byteArray2[2] == 32) {
                                destImage2 = BitmapFactory.decodeByteArray(byteArray2, 3, byteArray2.length - 3, options2);
                            } else {
                                destImage2 = BitmapFactory.decodeFile(thumbsPath + "/" +  actualPageNoLst, options2);
                            }

                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                            holder.setBitmap(null);
                            return;
                        }

                        // An undecodable right thumbnail becomes a blank right half.
                        if (destImage2 == null) {
                            try{
                                scaledBitmap2= Bitmap.createBitmap((fullWidth/2), fullHeight, Bitmap.Config.RGB_565);
                            }catch(OutOfMemoryError e){
                                e.printStackTrace();
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }

                        } else {
                            try{
                                scaledBitmap2= Bitmap.createScaledBitmap(destImage2, (fullWidth/2), fullHeight, true);
                                destImage2.recycle();
                                destImage2 = null;
                            }catch(OutOfMemoryError e){
                                e.printStackTrace();
                                destImage2.recycle();
                                destImage2 = null;
                                System.gc();
                                holder.setBitmap(null);
                                return;
                            }
                        }

                    } else {
                        // Either thumbnail missing leaves both halves null and the holder cleared
                        // below.
                        scaledBitmap1 = null;
                        scaledBitmap2 = null;
                    }
                }
            }

            // Joining happens only when both halves were produced. The first spread and last
            // spread still have two halves, one of which is blank.
            if(scaledBitmap1 != null && scaledBitmap2 != null) {
                // The output is viewWidth wide while each half is fullWidth / 2. When fullWidth is
                // wider than viewWidth, the part of the right half past viewWidth - fullWidth / 2
                // is cut off.
                Bitmap joinedimage = joinSideBySide(scaledBitmap1, scaledBitmap2, viewWidth);
                // The halves can be recycled after joining, because their pixels were drawn onto
                // the new bitmap.
                scaledBitmap1.recycle();
                scaledBitmap2.recycle();
                holder.setBitmap(joinedimage);
            }
            else
            {
                // Also reached when joining was skipped. joinSideBySide itself can return null on
                // low memory, which also ends up in the holder.
                holder.setBitmap(null);
            }

        }catch(Exception e){
            // An exception here only logs and leaves the holder with whatever bitmap it had
            // before.
            e.printStackTrace();
        }

    }


    /**
     * Live-render version of the spread. The fold between the two pages lies at viewWidth / 2 -
     * offset on screen. Its position decides whether one page is rendered or both strips are
     * rendered and joined. The holder gets null when nothing is rendered or rendering fails.
     */
    @Override
    protected void updateSpreadPage(BitmapHolder holder, int viewWidth, int viewHeight, int offset, int y, int fullWidth, int fullHeight, int page, int side) {
        try {
            // For example, viewWidth 2000 and offset 600 give tempOffset 400: the fold is 400 px
            // from the left edge of the screen.
            int tempOffset = (viewWidth / 2) - offset;

            Bitmap bMap = null;
            Bitmap bMap2 = null;

            // The facing page follows the current one in reading direction "0" and precedes it otherwise
            int actualPageNoLst;

            if(readingDirection.equals("0"))
                actualPageNoLst=pageIndex+1;
            else
                actualPageNoLst=pageIndex-1;

            Bitmap rendedPageBmp = null;


            try {
                // The fold is past the right edge, so only the left page is visible. On the first
                // spread that side is blank, so nothing is rendered and the holder gets null.
                if (tempOffset > ((PDFActivity) hostContext).screenWidth) {
                    if(side!=0) {
                        rendedPageBmp = ((PDFActivity) hostContext).renderPageBitmap(pageIndex, viewWidth / 2, viewHeight, offset, y, fullWidth, fullHeight,"");

                    }
                } else if (tempOffset > 0) { // The fold between the two pages is on screen

                    // Strip widths come from the fold position: the left strip is tempOffset wide,
                    // and the right strip covers the rest of the screen width. These sizes are
                    // passed as the full widths of the renders below.
                    bMap = Bitmap.createBitmap(tempOffset, viewHeight, Bitmap.Config.ARGB_8888);
                    bMap2 = Bitmap.createBitmap((((PDFActivity) hostContext).screenWidth - tempOffset), fullHeight, Bitmap.Config.ARGB_8888);

                    // First spread: the left strip stays empty and transparent at full height,
                    // while the right strip shows the page with index 0.
                    if (side == 0) {
                        bMap = Bitmap.createBitmap(bMap.getWidth(), fullHeight, Bitmap.Config.ARGB_8888);
                        bMap2 = ((PDFActivity) hostContext).renderPageBitmap(0, viewWidth / 2, viewHeight, 0, y, bMap2.getWidth(), fullHeight,"");

                    } else {
                        // The last spread renders only its left page. The right strip keeps the
                        // empty bitmap created above.
                        if (page == (((PDFActivity) hostContext).pageCount / 2) + spreadOffset) {
                            bMap = ((PDFActivity) hostContext).renderPageBitmap(pageIndex, viewWidth / 2, viewHeight, offset, y, bMap.getWidth(), fullHeight,"");
                        } else {
                            bMap = ((PDFActivity) hostContext).renderPageBitmap(pageIndex, viewWidth / 2, viewHeight, offset, y, bMap.getWidth(), fullHeight,"");
                            bMap2 = ((PDFActivity) hostContext).renderPageBitmap(actualPageNoLst, viewWidth / 2, viewHeight, 0, y, bMap2.getWidth(), fullHeight,"");
                        }
                    }
                    // The two strips are joined into a fullWidth-wide bitmap, with the right strip
                    // starting at the fold.
                    rendedPageBmp = joinSideBySide(bMap, bMap2, fullWidth);

                    // Both strips are recycled here. The holder only receives the joined copy.
                    bMap.recycle();
                    bMap = null;
                    bMap2.recycle();
                    bMap2 = null;

                } else {

                    // The fold is at or left of the screen edge, so only the right page is
                    // visible. The last spread has no right page, so it leaves the result null.
                    if (page != (((PDFActivity) hostContext).pageCount / 2) + spreadOffset) {
                        if (side == 0) {
                            // -tempOffset gives how far into the right page the screen starts. For
                            // example, tempOffset -300 renders from 300 px into that page.
                            rendedPageBmp = ((PDFActivity) hostContext).renderPageBitmap(0, viewWidth / 2, viewHeight, -tempOffset, y, fullWidth, fullHeight,"");
                        } else {
                            rendedPageBmp = ((PDFActivity) hostContext).renderPageBitmap(actualPageNoLst, viewWidth / 2, viewHeight, -tempOffset, y, fullWidth, fullHeight,"");


                        }

                    }

                }
                // Every path through the try sets the holder, including a null result when no page
                // was rendered.
                holder.setBitmap(rendedPageBmp);

            }catch(Exception e){
                e.printStackTrace();
                holder.setBitmap(null);
            }
        }catch(Exception e){
            e.printStackTrace();
            holder.setBitmap(null);
        }
    }

    /**
     * Single-page path from a file under the generate folder, named by pageIndex. A missing file
     * gives a null holder bitmap. An undecodable file gives a blank viewWidth × viewHeight bitmap.
     * An image larger than 2048 in either dimension is decoded again and scaled to the view size.
     */
    @Override
    protected void drawSinglePage(BitmapHolder holder, int offset, int y, int fullWidth, int fullHeight, int viewWidth, int viewHeight, String generate)
    {

        Bitmap bmp = null;

        byte[] byteArray ;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // No bounds pass or sampling is used here, so the first decode always loads the image at
        // its full stored size.
        options.inJustDecodeBounds = false;
        try{

            // The result of this check decides between a decoded bitmap and a null holder bitmap.
            if (new File(generate + "/"  + pageIndex).exists()==true) {

                try {
                    File file = new File(generate + "/"  + pageIndex);
                    byteArray = new byte[(int) file.length()];
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        fileInputStream.read(byteArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32
                            && byteArray[2] == 32) {
                        bmp = BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length-3,
                                options);
                    } else {
                        bmp = BitmapFactory.decodeFile(
                                generate
                                        + "/"
                                        + pageIndex, options);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    holder.setBitmap(null);
                    System.gc();
                    return;
                }

                // A failed decode becomes a blank RGB_565 bitmap of view size, so the page area is
                // still filled.
                if(bmp==null) {

                    try {
                        bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        holder.setBitmap(null);
                        System.gc();
                        return;
                    }
                } else {

                    // Oversized thumbnails are decoded again and scaled to the requested size
                    if(bmp.getWidth() > 2048 || bmp.getHeight() > 2048) {
                        // The full-size decode is released before decoding again, so that two
                        // full-size copies are not held at once.
                        bmp.recycle();
                        bmp = null;
                        try {
                            File file = new File(generate + "/"  + pageIndex);
                            byteArray = new byte[(int) file.length()];
                            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                                fileInputStream.read(byteArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(byteArray.length > 3 && byteArray[0] == 32 && byteArray[1] == 32
                                    && byteArray[2] == 32) {
                                Bitmap file_bmp = BitmapFactory.decodeByteArray(byteArray, 3, byteArray.length-3,
                                        options);
                                // Scaling to viewWidth × viewHeight ignores aspect ratio. The
                                // full-size file_bmp is not recycled after scaling.
                                bmp = Bitmap.createScaledBitmap(file_bmp, viewWidth, viewHeight, true);
                            } else {
                                Bitmap file_bmp = BitmapFactory.decodeFile(generate + "/"  + pageIndex, options);
                                bmp = Bitmap.createScaledBitmap(file_bmp, viewWidth, viewHeight, true);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            holder.setBitmap(null);
                            System.gc();
                            return;
                        }
                    }
                }

                // The holder receives the decoded, blank or rescaled bitmap.
                holder.setBitmap(bmp);
            }

            //If no thumbnail generated set bitmap to NULL
            else{
                holder.setBitmap(null);
            }

        }
        catch(Exception e){
            e.printStackTrace();
            holder.setBitmap(null);
        }
    }

    /**
     * Returns the field set by setPage, not the inherited pageIndex used by the drawing and link
     * methods.
     */
    @Override
    public int getPage() {
        return page;
    }

    /**
     * Stores the value read back by getPage. No other method in this class reads or changes it.
     */
    public void setPage(int page) {
        this.page = page;
    }

}
