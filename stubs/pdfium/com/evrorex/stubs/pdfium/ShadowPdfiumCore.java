/*
 * Maps PdfiumCore's native calls onto PDFBox objects that are kept in static maps, keyed by
 * handles from one shared counter. getFileDescriptorInt registers a descriptor under a key, and
 * nativeOpenDocument takes that key out, so the same key opens a document at most once and gives
 * -1 after that. Page, text-page and link handles keep their document's handle and find the
 * document again through the documents map, so they only work until nativeCloseDocument removes
 * it.
 */
package com.evrorex.stubs.pdfium;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.evrorex.pdfium.PdfiumCore;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native PDF library behind com.evrorex.pdfium.PdfiumCore
 * (System.loadLibrary("pdfsdk") and "evrorex_jni", which this build cannot have): a Robolectric
 * shadow that does the natives' work with Apache PDFBox. Handles are keys of the maps below.
 * The static initializer (the loadLibrary calls) is skipped; getFileDescriptorInt, which reads
 * Android's private FileDescriptor.descriptor, hands out a key for the ParcelFileDescriptor
 * instead, which nativeOpenDocument reads the document from.
 * Register it with robolectric.properties: shadows=com.evrorex.stubs.pdfium.ShadowPdfiumCore
 */
@Implements(value = PdfiumCore.class, isInAndroidSdk = false)
public class ShadowPdfiumCore {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Integer, ParcelFileDescriptor> descriptors = new HashMap<>();
    private static final Map<Long, PDDocument> documents = new HashMap<>();
    private static final Map<Long, long[]> pages = new HashMap<>();          // page -> {document, index}
    private static final Map<Long, TextPage> textPages = new HashMap<>();
    private static final Map<Long, Object[]> links = new HashMap<>();        // link -> {document, PDAnnotationLink, page index}

    /** Text of one page and, for each char, its box {left, right, bottom, top} in page units. */
    private static final class TextPage {
        final StringBuilder text = new StringBuilder();
        final List<double[]> boxes = new ArrayList<>();
    }

    /** The class's static initializer without the two loadLibrary calls. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(PdfiumCore.class, "lock", new Object());
        ReflectionHelpers.setStaticField(PdfiumCore.class, "fileDescriptorClass", FileDescriptor.class);
    }

    @Implementation
    protected static synchronized int getFileDescriptorInt(ParcelFileDescriptor fd) {
        int key = (int) nextHandle.getAndIncrement();
        descriptors.put(key, fd);
        return key;
    }

    private static synchronized long put(Map map, Object value) {
        long handle = nextHandle.getAndIncrement();
        map.put(handle, value);
        return handle;
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        ParcelFileDescriptor descriptor;
        synchronized (ShadowPdfiumCore.class) {
            descriptor = descriptors.remove(fd);
        }
        if (descriptor == null) {
            return -1;
        }
        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
        FileInputStream in = new FileInputStream(fileDescriptor);
        in.getChannel().position(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return nativeOpenMemDocument(bytes.toByteArray(), password);
    }

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        PDDocument document = password == null ? Loader.loadPDF(data) : Loader.loadPDF(data, password);
        return put(documents, document);
    }

    @Implementation
    protected void nativeCloseDocument(long docHandle) throws IOException {
        PDDocument document;
        synchronized (ShadowPdfiumCore.class) {
            document = documents.remove(docHandle);
        }
        if (document != null) {
            document.close();
        }
    }

    @Implementation
    protected int nativeGetPageCount(long docHandle) {
        return documents.get(docHandle).getNumberOfPages();
    }

    @Implementation
    protected long[] nativeLoadPages(long docHandle, int fromIndex, int toIndex) {
        long[] handles = new long[toIndex - fromIndex + 1];
        for (int i = fromIndex; i <= toIndex; i++) {
            handles[i - fromIndex] = nativeLoadPage(docHandle, i);
        }
        return handles;
    }

    @Implementation
    protected long nativeLoadPage(long docHandle, int pageIndex) {
        if (!documents.containsKey(docHandle) || pageIndex < 0 || pageIndex >= documents.get(docHandle).getNumberOfPages()) {
            return -1;
        }
        return put(pages, new long[]{docHandle, pageIndex});
    }

    @Implementation
    protected void nativeClosePage(long pageHandle) {
        synchronized (ShadowPdfiumCore.class) {
            pages.remove(pageHandle);
        }
    }

    private static PDPage page(long pageHandle) {
        long[] ref = pages.get(pageHandle);
        return documents.get(ref[0]).getPage((int) ref[1]);
    }

    /**
     * Draws the page at drawSizeHor x drawSizeVer with its top left corner at (startX, startY) of
     * the bitmap; what falls outside the bitmap is cut off.
     */
    @Implementation
    protected void nativeRenderPageBitmap(long pageHandle, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) throws IOException {
        long[] ref = pages.get(pageHandle);
        PDDocument document = documents.get(ref[0]);
        PDRectangle box = document.getPage((int) ref[1]).getCropBox();
        // The dpi and renderAnnot arguments are ignored here, and the page is scaled by its width
        // alone, so drawSizeVer only clips. PDFBox draws annotations either way. pdfium scales the
        // page to both draw sizes and draws annotations only when renderAnnot is set.
        BufferedImage full = new PDFRenderer(document).renderImage((int) ref[1], drawSizeHor / box.getWidth());
        int left = Math.max(0, startX), top = Math.max(0, startY);
        int right = Math.min(bitmap.getWidth(), startX + Math.min(drawSizeHor, full.getWidth()));
        int bottom = Math.min(bitmap.getHeight(), startY + Math.min(drawSizeVer, full.getHeight()));
        if (right <= left || bottom <= top) {
            return;
        }
        int width = right - left, height = bottom - top;
        int[] pixels = full.getRGB(left - startX, top - startY, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, left, top, width, height);
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long pageHandle, int dpi) {
        return (int) (page(pageHandle).getCropBox().getWidth() * dpi / 72f);
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long pageHandle, int dpi) {
        return (int) (page(pageHandle).getCropBox().getHeight() * dpi / 72f);
    }

    /** pdfium's text page for the document's page (PdfiumCore passes the document handle). */
    @Implementation
    protected long nativeLoadTextPage(long docHandle, int pageIndex) throws IOException {
        PDDocument document = documents.get(docHandle);
        if (document == null || pageIndex < 0 || pageIndex >= document.getNumberOfPages()) {
            return -1;
        }
        final float height = document.getPage(pageIndex).getCropBox().getHeight();
        final TextPage textPage = new TextPage();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition position : positions) {
                    String unicode = position.getUnicode();
                    for (int i = 0; i < unicode.length(); i++) {
                        textPage.text.append(unicode.charAt(i));
                        double left = position.getXDirAdj();
                        double top = height - position.getYDirAdj() + position.getHeightDir();
                        textPage.boxes.add(new double[]{left, left + position.getWidthDirAdj(), height - position.getYDirAdj(), top});
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                addBreak(" ");
            }

            @Override
            protected void writeLineSeparator() {
                addBreak("\n");
            }

            private void addBreak(String separator) {
                double[] last = textPage.boxes.isEmpty() ? new double[4] : textPage.boxes.get(textPage.boxes.size() - 1);
                textPage.text.append(separator);
                textPage.boxes.add(new double[]{last[1], last[1], last[2], last[3]});
            }
        };
        stripper.setStartPage(pageIndex + 1);
        stripper.setEndPage(pageIndex + 1);
        stripper.getText(document);
        return put(textPages, textPage);
    }

    @Implementation
    protected int nativeTextCountChars(long textPageHandle) {
        return textPages.get(textPageHandle).text.length();
    }

    /** Copies count chars from start, then a terminating 0; returns the units written. */
    @Implementation
    protected int nativeTextGetText(long textPageHandle, int start, int count, short[] result) {
        StringBuilder text = textPages.get(textPageHandle).text;
        int n = Math.max(0, Math.min(count, Math.min(text.length() - start, result.length - 1)));
        for (int i = 0; i < n; i++) {
            result[i] = (short) text.charAt(start + i);
        }
        result[n] = 0;
        return n + 1;
    }

    @Implementation
    protected double[] nativeTextGetCharBox(long textPageHandle, int index) {
        return textPages.get(textPageHandle).boxes.get(index).clone();
    }

    @Implementation
    protected long[] nativeGetPageLinks(long pageHandle) throws IOException {
        long[] ref = pages.get(pageHandle);
        List<Long> handles = new ArrayList<>();
        for (PDAnnotation annotation : page(pageHandle).getAnnotations()) {
            if (annotation instanceof PDAnnotationLink) {
                handles.add(put(links, new Object[]{ref[0], annotation, (int) ref[1]}));
            }
        }
        long[] result = new long[handles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = handles.get(i);
        }
        return result;
    }

    @Implementation
    protected Integer nativeGetDestPageIndex(long docHandle, long linkHandle) throws IOException {
        PDAnnotationLink link = (PDAnnotationLink) links.get(linkHandle)[1];
        PDDestination destination = link.getDestination();
        PDAction action = link.getAction();
        if (destination == null && action instanceof PDActionGoTo) {
            destination = ((PDActionGoTo) action).getDestination();
        }
        if (destination instanceof PDPageDestination) {
            int index = ((PDPageDestination) destination).retrievePageNumber();
            return index >= 0 ? index : null;
        }
        return null;
    }

    @Implementation
    protected String nativeGetLinkURI(long docHandle, long linkHandle) {
        PDAnnotationLink link = (PDAnnotationLink) links.get(linkHandle)[1];
        return link.getAction() instanceof PDActionURI ? ((PDActionURI) link.getAction()).getURI() : null;
    }

    /** The link's rect in page units as pdfium gives it: left, top, right, bottom (top > bottom). */
    @Implementation
    protected RectF nativeGetLinkRect(long linkHandle) {
        PDRectangle rect = ((PDAnnotationLink) links.get(linkHandle)[1]).getRectangle();
        return new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
    }

    /** Page units (origin bottom left) to the pixels of a page drawn at sizeX x sizeY from (startX, startY). */
    @Implementation
    protected Point nativePageCoordsToDevice(long pageHandle, int startX, int startY, int sizeX, int sizeY, int rotate,
                                             double pageX, double pageY) {
        PDRectangle box = page(pageHandle).getCropBox();
        // The rotate argument is ignored, so a rotated page maps as if unrotated, unlike pdfium's
        // FPDF_PageToDevice, which applies the given rotation.
        int x = (int) Math.round(startX + pageX * sizeX / box.getWidth());
        int y = (int) Math.round(startY + (box.getHeight() - pageY) * sizeY / box.getHeight());
        return new Point(x, y);
    }
}
