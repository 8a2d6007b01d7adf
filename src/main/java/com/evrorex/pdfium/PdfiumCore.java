/*
 * Wraps the native PDF library behind a PdfiumTags handle holder, and also keeps in-memory caches
 * of page sizes, offsets, link lists, annotation lists and articles keyed by page number or name.
 * A document is opened from a byte array or a ParcelFileDescriptor. Pages are loaded into
 * tags.pages, and text pages are loaded on demand into tags.textPages. Rendering, sizing, link and
 * text queries then look handles up by page index, so a page must be loaded before those calls.
 * Most native calls run inside the static lock, which every instance shares, so calls from
 * different threads and instances are serialized; closeDocument releases page handles, the
 * document and any file descriptor.
 */
package com.evrorex.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.evrorex.edzter.common.models.Articles;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Java wrapper to access native functions in pdfsdk library
 */
public class PdfiumCore {

    /**
     * Static, so one monitor guards native calls across every PdfiumCore instance; it is
     * reentrant, which lets getOrLoadTextPage call loadTextPage while already holding it.
     */
    private static final Object lock = new Object();
    static {
        // Runs once, when the class is first initialized; if either library is missing, class
        // loading fails with UnsatisfiedLinkError. pdfsdk is loaded before evrorex_jni.
        System.loadLibrary("pdfsdk");
        System.loadLibrary("evrorex_jni");
    }
    private static final Class fileDescriptorClass = FileDescriptor.class;
    /**
     * Reflective handle to FileDescriptor's private descriptor field, looked up once by
     * getFileDescriptorInt and then reused by all later calls.
     */
    private static Field descriptorField;
    /**
     * Both open calls return a native document handle that is stored in PdfiumTags.documentHandle
     * and passed to every later call taking docHandle.
     */
    private native long nativeOpenDocument(int fd, String password);
    private native long nativeOpenMemDocument(byte[] data, String password);
    private native void nativeCloseDocument(long docHandle);

    private native int nativeGetPageCount(long docHandle);

    private native long[] nativeLoadPages(long docHandle, int fromIndex, int toIndex);

    private native long nativeLoadPage(long docHandle, int pageIndex);

    private native void nativeClosePage(long pageHandle);

    /**
     * Declared synchronized, so it also locks on this instance, on top of the lock already held by
     * renderPageBitmap.
     */
    private synchronized native void nativeRenderPageBitmap(long pageHandle, Bitmap bitmap, int dpi,
                                              int startX, int startY, int drawSizeHor, int drawSizeVer,
                                              boolean renderAnnot);

    private native long nativeLoadTextPage(long pageHandle, int pageIndex);

    private native int nativeTextCountChars(long textPageHandle);

    private native int nativeTextGetText(long textPageHandle, int start_index, int count, short[] result);

    private native long[] nativeGetPageLinks(long pageHandle);

    private native Integer nativeGetDestPageIndex(long docHandle, long linkHandle);

    private native String nativeGetLinkURI(long docHandle, long linkHandle);

    private native RectF nativeGetLinkRect(long linkHandle);

    private native int nativeGetPageWidthPixel(long pageHandle, int dpi);

    private native int nativeGetPageHeightPixel(long pageHandle, int dpi);

    private native double[] nativeTextGetCharBox(long textPageHandle, int index);

    private native Point nativePageCoordsToDevice(long pageHandle, int startX, int startY,
                                             int sizeX, int sizeY, int rotate, double pageX, double pageY);

    /**
     * Screen density taken from the Context, passed as the DPI for rendering and for page pixel
     * sizes.
     */
    private int densityDpi;

    /**
     * Caches filled by the put methods and read by the matching getters; keys are page numbers, or
     * strings for the named maps, and they are independent of the native handles kept in
     * PdfiumTags.
     */
    private HashMap pageSizes = new HashMap();
    private HashMap namedPageSizes = new HashMap();
    private HashMap namedPageOffsets = new HashMap();
    /**
     * Filled by putPageAnnots with annotsType 1 and read by getPageLinks; pageAnnots takes type 2
     * and is read by getPageAnnots.
     */
    private HashMap pageLinks = new HashMap();
    private HashMap pageAnnots = new HashMap();
    private ArrayList articles = new ArrayList();
    /**
     * Filled by putPageLinks and addFirstLinks for type 1; secondLinks takes type 2 and
     * addSecondLinks.
     */
    private HashMap firstLinks = new HashMap();
    private HashMap secondLinks = new HashMap();
    /**
     * Per-name lists from putNamedLinks: type 1 goes into namedLinks, type 2 into namedAnnots.
     */
    private HashMap namedLinks = new HashMap();
    private HashMap namedAnnots = new HashMap();

    public PdfiumCore(Context ctx) {
        densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * A handle counts as usable only when present and not -1; loadTextPage and the text queries
     * rely on this check.
     */
    private boolean isValidHandle(Long handle) {
        return handle != null && handle != -1L;
    }
    /**
     * Returns the cached text page for pageIndex, loading and caching it if absent or -1. A failed
     * load still returns the invalid handle, so callers must check it with isValidHandle.
     */
    private Long getOrLoadTextPage(PdfiumTags tags, int pageIndex) {
        synchronized (lock) {
            Long handle = (Long) tags.textPages.get(pageIndex);
            if (!isValidHandle(handle)) {
                handle = loadTextPage(tags, pageIndex);
            }
            return handle;
        }
    }
    /**
     * Reads the raw int from the private descriptor field by reflection and returns -1 if the
     * field is missing or not accessible; fd must not be null.
     */
    public static int getFileDescriptorInt(ParcelFileDescriptor fd) {
        try {
            if (descriptorField == null) {
                descriptorField = fileDescriptorClass.getDeclaredField("descriptor");
                descriptorField.setAccessible(true);
            }
            return descriptorField.getInt(fd.getFileDescriptor());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return -1;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Create new document from memory
     */
    public PdfiumTags openMemDocument(byte[] data, String password) {
        // fileDescriptor stays null here, so closeDocument frees only native handles for a
        // document opened from memory.
        PdfiumTags tags = new PdfiumTags();
        synchronized (lock) {
            Log.e("@@@@@","nativeOpenMemDocument");
            tags.documentHandle = nativeOpenMemDocument(data,password);
        }
        return tags;
    }
    /**
     * Create new document from file
     */
    public PdfiumTags openDocument(ParcelFileDescriptor fd) {
        // Same as openDocumentWithPassword with a null password.
        return openDocumentWithPassword(fd,null);
    }
    /**
     * Create new document from file
     */
    public PdfiumTags openDocumentWithPassword(ParcelFileDescriptor fd, String password) {
        PdfiumTags tags = new PdfiumTags();
        // Kept so closeDocument can close it; the returned tags take over closing this descriptor.
        tags.fileDescriptor = fd;

        synchronized (lock) {
            Log.e("@@@@@","nativeOpenDocument");
            // If reflection fails, -1 is what reaches the native open.
            tags.documentHandle = nativeOpenDocument(getFileDescriptorInt(fd),password);
        }
        return tags;
    }

    public int getPageCount(PdfiumTags tags) {
        synchronized (lock) {
            return nativeGetPageCount(tags.documentHandle);
        }
    }
    public long[] loadPages(PdfiumTags tags, int startPageNo, int length) {
        synchronized (lock) {
            Log.e("@@@@@","nativeLoadPages");
            // Handles are stored under consecutive indexes from startPageNo, stopping once the
            // index exceeds length: with startPageNo 2, length 3 and five handles, indexes 2 and 3
            // are stored and the loop breaks at 4. The whole native array is returned either way.
            long[] pages = nativeLoadPages(tags.documentHandle,startPageNo,length);
            int pageIndex =  startPageNo;
            for(long page : pages) {
                if(pageIndex > length) {
                    break;
                }else {
                   tags.pages.put(pageIndex,page);
                }
                pageIndex++;
            }
            return pages;
        }
    }
    public long loadPage(PdfiumTags tags, int index) {
        synchronized (lock) {
            Log.e("@@@@@","nativeLoadPage");
            long pageHandle = nativeLoadPage(tags.documentHandle,index);
            tags.pages.put(index ,pageHandle);
            return pageHandle;
        }
    }
    public void closeDocument(PdfiumTags tags) {
        synchronized (lock) {
            // Page handles come from this document, so they are closed first; the map is then
            // cleared so later lookups find no stale handles.
            for (Integer pageIndex : (Set<Integer>) tags.pages.keySet()) {
                Log.e("@@@@@","nativeClosePage");
                nativeClosePage((long)tags.pages.get(pageIndex));
            }
            tags.pages.clear();
            Log.e("@@@@@","nativeCloseDocument");
            nativeCloseDocument(tags.documentHandle);

            // Only documents opened from a descriptor have one; close errors are swallowed and the
            // field is nulled so a second call skips it.
            if (tags.fileDescriptor != null) {
                try {
                    tags.fileDescriptor.close();
                } catch (IOException e) {
                    // ignore
                }
                tags.fileDescriptor = null;
            }
        }
    }
    /**
     * Holds both this instance's monitor and the shared lock. If pageIndex has no loaded page,
     * unboxing the null handle throws NullPointerException, which is caught and logged like any
     * other exception, so nothing is drawn and the caller is not told.
     */
    public synchronized void  renderPageBitmap(PdfiumTags tags, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY, boolean annotate) {
        synchronized (lock) {
            try {
                Log.e("@@@@@","renderPageBitmap ");
                nativeRenderPageBitmap(((long) tags.pages.get(pageIndex)), bitmap, densityDpi, startX, startY, drawSizeX, drawSizeY, annotate);

            } catch (NullPointerException e) {
                Log.e("PDFSDK", "mContext may be null");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("PDFSDK", "Exception throw from native");
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns 0 when the text page cannot be loaded or any exception occurs, so 0 does not tell an
     * empty page from a failure.
     */
    public int countTextChars(PdfiumTags tags, int pageIndex) {
        try {
            Long textPageHandle = getOrLoadTextPage(tags, pageIndex);
            Log.e("@@@@","nativeTextCountChars");
            synchronized (lock) {
                return isValidHandle(textPageHandle) ? nativeTextCountChars(textPageHandle) : 0;
            }
        }catch (Exception e) {
            return 0;
        }
    }
    /**
     * linkType 1 stores into namedLinks and 2 into namedAnnots; any other value is ignored, and a
     * later call with the same name replaces the list.
     */
    public void putNamedLinks(String name, List links, int linkType) {
        if(linkType == 1) {
            this.namedLinks.put(name, links);
        }else if(linkType == 2) {
            this.namedAnnots.put(name, links);
        }
    }
    /**
     * Replaces any size already stored for name; getNamedPageSize reads it back.
     */
    public void putNamedPageSize(String name, PointF pgSize) {
        if(this.namedPageSizes != null) {
            this.namedPageSizes.put(name, pgSize);
        }
    }
    public void putNamedPageOffset(String name, PointF pgOffset) {
        if(this.namedPageOffsets != null) {
            this.namedPageOffsets.put(name, pgOffset);
        }
    }
    /**
     * linkType 1 goes to firstLinks, 2 to secondLinks, and anything else is ignored; unlike
     * addFirstLinks, this replaces the whole list for pageNo.
     */
    public void putPageLinks(int pageNo, List list, int linkType) {
        if(linkType == 1) {
            this.firstLinks.put(pageNo, list);
        }else if(linkType == 2) {
            this.secondLinks.put(pageNo, list);
        }
    }
    public void putPageSize(int pageNo, PointF pgSize) {
        if(this.pageSizes != null) {
            this.pageSizes.put(pageNo, pgSize);
        }
    }
    /**
     * annotsType 1 goes to pageLinks and 2 to pageAnnots; other values are ignored.
     */
    public void putPageAnnots(int pageNo, List list, int annotsType) {
        if(annotsType == 1) {
            this.pageLinks.put(pageNo, list);
        }else if(annotsType == 2) {
            this.pageAnnots.put(pageNo, list);
        }
    }
    public void addArticle(Articles articles) {
        this.articles.add(articles);
    }
    /**
     * The article must already be in the list by equals, or indexOf returns -1 and set throws
     * IndexOutOfBoundsException. The rect is copied into a new RectFNew before it is attached.
     */
    public void updateArticleRect(Articles article, RectF rectF) {
        Articles.RectFNew rectFNew = new Articles.RectFNew();
        rectFNew.set(rectF);
        article.setCoOrdinatesRect(rectFNew);
        this.articles.set(this.articles.indexOf(article), article);
    }
    /**
     * Merges only when firstLinks already holds more entries than page: with 3 entries, page 2 is
     * merged but page 3 is ignored. The stored list is changed in place, or list is stored when
     * the page has none.
     */
    public void addFirstLinks(int page, List list) {
        if(this.firstLinks != null && this.firstLinks.size() > page) {
            List pageLinks = (List) this.firstLinks.get(page);
            if(pageLinks !=null) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    // Every element must be a PdfiumTags.PageLink or the cast throws; PageLink
                    // shows no equals override, so contains matches only the same object.
                    PdfiumTags.PageLink annot = (PdfiumTags.PageLink) iterator.next();
                    if(!pageLinks.contains(annot)) {
                        pageLinks.add(annot);
                    }
                }
                this.firstLinks.put(page, pageLinks);
            }else {
                this.firstLinks.put(page, list);
            }
        }

    }
    /**
     * Same merge rule as addFirstLinks, applied to secondLinks.
     */
    public void addSecondLinks(int page, List list) {
        if(this.secondLinks != null && this.secondLinks.size() > page) {
            List pageLinks = (List) this.secondLinks.get(page);
            if(pageLinks !=null) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    PdfiumTags.PageLink annot = (PdfiumTags.PageLink) iterator.next();
                    if(!pageLinks.contains(annot)) {
                        pageLinks.add(annot);
                    }
                }
                this.secondLinks.put(page, pageLinks);
            }else {
                this.secondLinks.put(page, list);
            }
        }

    }
    public void clearArticles() {
        this.articles.clear();
    }
    public String getText(PdfiumTags tags, int pageIndex,  int startIndex, int endIndex) {
        try {
            Long textPageHandle = getOrLoadTextPage(tags, pageIndex);
            if (!isValidHandle(textPageHandle)) {
                return null;
            }
            // The buffer holds endIndex + 1 shorts and endIndex is passed as the count, so
            // startIndex does not change the buffer size.
            int size = endIndex + 1;
            short[] buf = new short[size];
            Log.e("@@@@","nativeTextGetText");
            int textLength;
            synchronized (lock) {
                // One less than the native return value is taken as the number of chars to copy: a
                // return of 6 copies 5 UTF-16 units into 10 bytes.
                textLength = nativeTextGetText(textPageHandle, startIndex, endIndex, buf) - 1;
            }
            // A native return of 0 makes textLength -1, so the array size is negative and throws,
            // which the catch turns into null.
            byte[] resultBytes = new byte[textLength * 2];
            ByteBuffer buffer = ByteBuffer.wrap(resultBytes);
            // Each short is written little-endian so the bytes decode as UTF-16LE below.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < textLength; i++) {
                buffer.putShort(buf[i]);
            }
            return new String(resultBytes, "UTF-16LE");
        }catch (Exception e) {
            return null;
        }
    }
    /**
     * Returns the stored list itself, so changes to it reach the cache, or a new empty list when
     * the name is absent or mapped to null; isLink picks namedLinks over namedAnnots.
     */
    public List getNamedLinks(String name, boolean isLink) {
        if(isLink) {
            return (this.namedLinks != null && this.namedLinks.containsKey(name)) ? (this.namedLinks.get(name) != null ? (List) this.namedLinks.get(name) : new ArrayList()) : new ArrayList();
        }
        return this.namedAnnots != null && this.namedAnnots.containsKey(name) ? (this.namedAnnots.get(name) != null ?  (List) this.namedAnnots.get(name) : new ArrayList()) : new ArrayList();
    }
    /**
     * Null when no size was stored for name.
     */
    public PointF getNamedPageSize(String name) {
        return this.namedPageSizes != null ?  (PointF) this.namedPageSizes.get(name) : null;
    }
    public PointF getNamedPageOffset(String name) {
        return this.namedPageOffsets != null ?  (PointF) this.namedPageOffsets.get(name) : null;
    }
    /**
     * Returns the stored list when secondLinks.size() is at least pageNo and the entry is
     * non-null, else a new empty list: with 2 entries, page 5 gets an empty list even if stored.
     */
    public List getSecondLinks(int pageNo) {
        return (this.secondLinks != null && (this.secondLinks.size() >= pageNo) && this.secondLinks.get(pageNo) != null) ?  (List) this.secondLinks.get(pageNo) : new ArrayList();
    }

    /**
     * Same rule as getSecondLinks, over firstLinks.
     */
    public List getFirstLinks(int pageNo) {
        return (this.firstLinks != null && (this.firstLinks.size() >= pageNo) && this.firstLinks.get(pageNo) != null) ?  (List) this.firstLinks.get(pageNo) : new ArrayList();
    }

    /**
     * Always reads the page handle stored under index 0 and maps each rect as docPageNo 0, with
     * pageNo and width passed as sizeX and sizeY and zero rotation. Returns an empty list when
     * page 0 is not loaded.
     */
    public List getLinks(PdfiumTags tags, int pageNo, int width) {
        synchronized (lock) {
            List links = new ArrayList();
            Long pageHandle = (Long) tags.pages.get(0);
            if (pageHandle != null) {
                Log.e("@@@@", "nativeGetPageLinks");
                long[] innerLinks = nativeGetPageLinks(pageHandle);

                for (long link : innerLinks) {
                    Log.e("@@@@", "nativeGetDestPageIndex");
                    Integer index = this.nativeGetDestPageIndex(tags.documentHandle, link);
                    Log.e("@@@@", "nativeGetLinkURI");
                    String uri = this.nativeGetLinkURI(tags.documentHandle, link);
                    Log.e("@@@@", "nativeGetLinkRect");
                    RectF rect = this.nativeGetLinkRect(link);
                    Log.e("@@@@", "mapRectToDevice");
                    // Links with no rect, or with neither a destination page nor a URI, are
                    // skipped.
                    if (rect != null && (index != null || uri != null)) {
                        RectF mapped = this.toDeviceRectNormalized(tags, 0, 0, 0, pageNo, width, 0, rect);
                        links.add(new PdfiumTags.PageLink(mapped, index, uri));
                    }
                }
            }

            return links;
        }
    }
    /**
     * Null when no size was stored for pageNo.
     */
    public PointF getPageSize(int pageNo) {
        return this.pageSizes != null ?  (PointF) this.pageSizes.get(pageNo) : null;
    }

    /**
     * Returns 0 when the page is not loaded; otherwise the width at the screen densityDpi.
     */
    public int getPageWidthPixel(PdfiumTags tags, int pageIndex) {
        synchronized (lock) {
            Long pageHandle = (Long) tags.pages.get(pageIndex);
            if (pageHandle == null) return 0;
            Log.e("@@@@@","nativeGetPageWidthPixel");
            return nativeGetPageWidthPixel(pageHandle,densityDpi);
        }
    }
    public int getPageHeightPixel(PdfiumTags tags, int pageIndex) {
        synchronized (lock) {
            Long pageHandle = (Long) tags.pages.get(pageIndex);
            if (pageHandle == null) return 0;
            Log.e("@@@@@", "nativeGetPageHeightPixel");
            return nativeGetPageHeightPixel(pageHandle,densityDpi);
        }
    }

    public boolean isPageLoaded(PdfiumTags tags, int pageIndex) {
        synchronized (lock) {
            if ((Long) tags.pages.get(pageIndex) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a valid handle is cached, so a failed load is retried on the next getOrLoadTextPage;
     * the invalid value is still returned.
     */
    public long loadTextPage(PdfiumTags tags, int pageIndex) {
        synchronized (lock) {
            Log.e("@@@@","nativeLoadTextPage");
            long textPageHandle = nativeLoadTextPage(tags.documentHandle,pageIndex);
            if (isValidHandle(textPageHandle)) {
                tags.textPages.put(pageIndex, textPageHandle);
            }
            return textPageHandle;
        }
    }
    /**
     * Stored list or a new empty list; reads pageAnnots, which putPageAnnots fills for type 2.
     */
    public List getPageAnnots(int page) {
        return (this.pageAnnots != null && this.pageAnnots.get(page) != null) ?  (List) this.pageAnnots.get(page) : new ArrayList<>();
    }
    public List getPageLinks(int page) {
        return (this.pageLinks != null && this.pageLinks.get(page) != null) ?  (List) this.pageLinks.get(page) : new ArrayList<>();
    }
    /**
     * Picks one of three rules by which fields an article has set. valuePage is page + 1 when
     * isBothArticles, else -1, so the next page also matches only for a two-page view. A title
     * page must equal page or valuePage. With no title page but a pages string, the pages string
     * or pgno equal to valuePage decides. Otherwise pgno must equal page with no pages string, or
     * equal valuePage.
     */
    public ArrayList getArticlesForPage(int page, boolean isBothArticles) {
        ArrayList articles = new ArrayList();
        Iterator iterator = this.articles.iterator();
        int valuePage;
        while(iterator.hasNext()) {
            Articles value = (Articles) iterator.next();
            valuePage = -1;
            if(isBothArticles){
                valuePage = (page + 1);
            }
            if ((value.getTitlePage() != null && !TextUtils.isEmpty(value.getTitlePage())) && (value.getTitlePage().equals(String.valueOf(page)) || value.getTitlePage().equals(String.valueOf(valuePage)))) {
                articles.add(value);
            }else if ((((value.getTitlePage() == null || TextUtils.isEmpty(value.getTitlePage()))) && (value.getPages() != null && !TextUtils.isEmpty(value.getPages())))) {
                String[] pages = value.getPages().split(",");
                boolean listed = false;
                if(pages.length > 0) {
                    // Arrays.asList(pages[0]) is a one-element list, so for pages "5,6" only "5"
                    // is compared; with page 4 and isBothArticles it matches valuePage 5.
                    List<String> list = Arrays.asList(pages[0]);
                    listed = list.contains(String.valueOf(page)) || list.contains(String.valueOf(valuePage));
                }
                if(listed || value.getPgno().equals(String.valueOf(valuePage))) {
                    articles.add(value);
                }

            }else {
                if (((value.getPages() == null || TextUtils.isEmpty(value.getPages())) && value.getPgno().equals(String.valueOf(page))) || value.getPgno().equals(String.valueOf(valuePage))) {
                    articles.add(value);
                }
            }
        }
        return articles;
    }
    /**
     * Maps the top-left and bottom-right corners separately; unlike toDeviceRectNormalized, the
     * result can have top below bottom when the mapping flips the y axis.
     */
    public RectF toDeviceRect(PdfiumTags tags, int docPageNo, int startX, int startY, int sizeX, int sizeY, int rotate, RectF r) {
        Point lt = this.pageToDevicePoint(tags, docPageNo, startX, startY, sizeX, sizeY, rotate, (double)r.left, (double)r.top);
        Point rb = this.pageToDevicePoint(tags, docPageNo, startX, startY, sizeX, sizeY, rotate, (double)r.right, (double)r.bottom);
        return new RectF((float)lt.x, (float)lt.y, (float)rb.x, (float)rb.y);
    }

    /**
     * docPageNo must be loaded in tags.pages, or unboxing null throws NullPointerException; this
     * method does not take lock itself.
     */
    public Point pageToDevicePoint(PdfiumTags tags, int docPageNo, int startX, int startY, int sizeX, int sizeY, int canvasRotate, double pageX, double pageY) {
        long pageHandle = (long)tags.pages.get(docPageNo);
        Log.e("@@@@","nativePageCoordsToDevice");
        return this.nativePageCoordsToDevice(pageHandle, startX, startY, sizeX, sizeY, canvasRotate, pageX, pageY);
    }

    // Swaps top and bottom when needed so the mapped rect is never vertically inverted
    public RectF toDeviceRectNormalized(PdfiumTags tags, int docPageNo, int startX, int startY, int sizeX, int sizeY, int rotate, RectF r) {
        Point lt = this.pageToDevicePoint(tags, docPageNo, startX, startY, sizeX, sizeY, rotate, (double)r.left, (double)r.top);
        Point rb = this.pageToDevicePoint(tags, docPageNo, startX, startY, sizeX, sizeY, rotate, (double)r.right, (double)r.bottom);
        // Example: lt.y 200 and rb.y 50 give a rect spanning y 50 to 200.
        if (lt.y < rb.y) {
            return new RectF((float)lt.x, (float)lt.y, (float)rb.x, (float)rb.y);
        }
        return new RectF((float)lt.x, (float)rb.y, (float)rb.x, (float)lt.y);
    }

    /**
     * Null when the text page cannot be loaded or any exception occurs.
     */
    public RectF getCharBox(PdfiumTags tags, int pageIndex, int charIndex) {
        try {
            Long textPageHandle = getOrLoadTextPage(tags, pageIndex);
            if (!isValidHandle(textPageHandle)) {
                return null;
            }
            Log.e("@@@@","nativeTextGetCharBox");
            double[] charBox;
            synchronized (lock) {
                charBox = nativeTextGetCharBox(textPageHandle,charIndex);
            }
            RectF charBoxF = new RectF();
            // The native array is read as left, right, bottom, top, in that order.
            charBoxF.left = (float)charBox[0];
            charBoxF.right = (float)charBox[1];
            charBoxF.bottom = (float)charBox[2];
            charBoxF.top = (float)charBox[3];
            return charBoxF;
        }catch (Exception e) {
            return null;
        }

    }
}
