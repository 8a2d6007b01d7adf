/*
 * Supplies the page views for the PDF reader's pager, driven by fields of the PDFActivity it is
 * built with. In single-page mode (layoutMode 1, or 2 with doublePage) each position maps to one
 * PageItem; otherwise positions are spreads, item 0 alone as the cover and then two pages per
 * spread. getView first resolves a position to an item, treating an empty device path as an ad and
 * otherwise parsing it as a PDF page index, then builds or reuses an ad, web, subscribe or PDF
 * page view. Preview adds a subscribe page or half-covered spread, placed by autoOpenFlag.
 */
package app.links;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.evrorex.edzter.common.models.Interactive;
import com.evrorex.edzter.pdf.AdPDFPageView;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.pdf.PDFPageView;
import com.evrorex.edzter.pdf.PageView;
import com.evrorex.edzter.pdf.SubscribeViewLayout;
import com.evrorex.edzter.pdf.WebPageView;
import com.evrorex.edzter.utils.EvrorexApp;
import com.evrorex.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;

public class PdfPageAdapter extends BaseAdapter {

    private PdfiumCore pdfium;
    private String documentPath = "";
    private PDFActivity activity = null;
    private final Context mContext;
    /**
     * spreadStart shifts the spread count and the last spread's index; currentPosition is the
     * position of the getView call in progress, compared with the displayed page index.
     */
    private int spreadStart,currentPosition;
    private ArrayList<PageItem> items;
    /**
     * screenWidth is 0 until the first subscribe page measures the display, then stays cached;
     * pointWidth and pointHeight are remeasured for each preview spread.
     */
    private int pointWidth = 0,pointHeight = 0,screenWidth = 0,screenHeight = 0;
    /**
     * Offset handed to PDFPageView.bindPage; paths that do not assign it during a getView call
     * reuse the value from the previous call, since it is a field.
     */
    private int pageOffset;
    private boolean isFitWidth;
    /**
     * When set, the next zip ad that finds an index.html clears its web view and shows the "0"
     * placeholder instead of loading, then resets itself, so only one such load is skipped.
     */
    public  boolean firstWebLoad = false;
    private boolean isAd = false,isSubscribed = false;
    private Interactive interactive;
    /**
     * The ad fields are overwritten on each getView from the resolved item; pageMode "1" shifts
     * items by one position in preview and adds 1 to the offset bound into PDF pages.
     */
    private String adUrl,adType = "",adPageNumber,cacheDir,pdfName,pageMode = "";
    private String subscribeHeader = "", subscribeLabel="", subscribeFooter = "",userId = "";
    private String coverId = "";

    /**
     * The context must be a PDFActivity or the cast throws ClassCastException; the raw list is
     * stored uncopied and unchecked, so every element must be a PageItem.
     */
    public PdfPageAdapter(Context c, PdfiumCore pdfiumCore, String cDir, ArrayList arr, int sSpread, String docPath, String docMode, String name, String header, String footer, String cId, boolean subscribe, String uId, String label, boolean isFitWidth) {
        mContext = c;
        activity = (PDFActivity) mContext;
        spreadStart = sSpread;
        cacheDir = cDir;
        items = arr;
        documentPath = docPath;
        pageMode = docMode;
        pdfName = name;
        subscribeHeader = header;
        subscribeLabel = label;
        subscribeFooter = footer;
        coverId = cId;
        userId = uId;
        pdfium = pdfiumCore;
        isSubscribed = subscribe;
        this.isFitWidth = isFitWidth;
    }

    public void setSpreadStart(int spreadStart) {
    	this.spreadStart = spreadStart;
	}

	/**
	 * Single-page mode gives one position per item, plus one in preview for the subscribe page.
	 * Spread mode gives pageCount/2 + spreadStart + 1 with integer division: pageCount 10 or 11
	 * with spreadStart 1 gives 7 positions, the last at index 6.
	 */
	public int getCount() {
		if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
            if(activity.isPreview)
                return items.size()+1;
            else
                return items.size();
        }else
		    return ((activity.pageCount / 2) + spreadStart + 1);
	}

	public Object getItem(int position) {
	    return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Works in two steps: resolve the position to itemPosition, pagePosition and the ad fields,
	 * then pick a view class from those and the activity's preview flags, reusing convertView only
	 * when it is already of the needed class.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        adType = "";
        isAd = false;
        interactive = null;
        currentPosition = position;
        int itemPosition = 0;
        int pagePosition = 0;
        if (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) {
            itemPosition = position;
            // Clamps positions past the end to the last item; position equal to items.size(), the
            // extra preview slot, is not clamped here.
            if (position > items.size()) {
                itemPosition = items.size() - 1;
            }
            // Shifts items one place so position 1 shows item 0; at position 0 the index is -1, so
            // the lookup below throws and is caught, leaving page 0.
            if ((pageMode.equals("1")) && activity.isPreview) {
                itemPosition = position - 1;
            }
            pageOffset = itemPosition;
            try {
                // Outside page mode "1", the last position in preview is the extra subscribe slot
                // added by getCount and has no backing item, so it is not looked up. Failures here
                // are logged and the page falls back to device page 0.
                if (!activity.isPreview || pageMode.equals("1") || position != getCount() - 1) {
                    if (!items.get(itemPosition).getDevicePath().equals("")) {
                        pagePosition = Integer.parseInt(items.get(itemPosition).getDevicePath());
                    } else {
                        isAd = true;
                        adUrl = items.get(itemPosition).getUrl();
                        adPageNumber = items.get(itemPosition).getAdPageNo();
                        adType = items.get(itemPosition).getType();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Spread mode: position 0 holds only item 0, either as an ad or as a single PDF page
            // with offset 0.
            if (position == 0) {
                if(items.get(0).getDevicePath().isEmpty()) {
                    isAd = true;
                    adUrl = items.get(0).getUrl();
                    adType = items.get(0).getType();
                    adPageNumber = items.get(0).getAdPageNo();
                    pagePosition = 0;
                } else {
                    pageOffset = 0;
                    pagePosition = Integer.parseInt(items.get(0).getDevicePath());
                }
            } else
            if (position == (activity.pageCount / 2) + spreadStart) {
                pagePosition = Integer.parseInt(items.get(items.size()-1).getDevicePath());
            } else {
                int value = 0;
                // count the ad pages (no device path) that come before this spread
                if(spreadStart != 0) {
                    // The bound shrinks as ads are found: at position 2 with item 1 an ad, it
                    // drops from 3 to 2 once counted, so items 0 and 1 are checked and
                    // itemPosition becomes 2*2-1-1 = 2.
                    for (int i = 0; i < (position * 2 - 1) - value; i++) {
                        try {
                            if (items.get(i).getDevicePath().equals(""))
                                value++;
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(items.get(0).getDevicePath().isEmpty()) {
                    pageOffset = position - 1;
                } else {
                    pageOffset = position;
                }
                // With an ad cover, spread 1 starts at item 1; otherwise the left page is
                // position*2-1 minus the ads counted, e.g. position 3 with none gives item 5,
                // clamped to the last item.
                if (position == 1 && (items.get(0).getDevicePath().isEmpty())) {
                    itemPosition = 1;
                } else {
                    itemPosition = position * 2 - 1 - value;
                    if(itemPosition >= items.size())
                        itemPosition = items.size()-1;
                }
                // Only the left page of a spread is inspected, so an ad there makes the whole
                // position an ad view.
                if (items.get(itemPosition).getDevicePath().equals("")) {
                    isAd = true;
                    adUrl = items.get(itemPosition).getUrl();
                    adType = items.get(itemPosition).getType();
                    adPageNumber = items.get(itemPosition).getAdPageNo();
                    pagePosition = 0;
                } else {
                    pagePosition = Integer.parseInt(items.get(itemPosition).getDevicePath());
                }
            }
        }
        View pageView;
		if(isAd) {
			// Ad PDFs reuse an AdPDFPageView after resetting it, or build one sized to the parent,
			// keyed by the item's campaign id and Interactive data.
			if(adType.equals(PageItem.ADPDF)) {
	        	String rootDir = EvrorexApp.storageDir+"/ads";
	        	String campid = items.get(itemPosition).getCampaignId();
	        	Interactive tempInteractive =  items.get(itemPosition).getInteractive();
	        	if (convertView != null && convertView instanceof AdPDFPageView) {
	                ((AdPDFPageView) convertView).resetPage();
	                pageView = convertView;
	        	}else { pageView = new AdPDFPageView(mContext, pdfium, new Point(parent.getWidth(), parent.getHeight()), documentPath, campid, tempInteractive);
		        	((AdPDFPageView) pageView).resetPage();
	        	}
	            // Temp images are set only for the displayed page and its two neighbours, so pages
	            // further away are not loaded; the PDF branches below use the same test.
	            if(currentPosition == activity.getDisplayedPageIndex() || (activity.getDisplayedPageIndex() + 1) == currentPosition || (activity.getDisplayedPageIndex() - 1) == currentPosition) {
	                ((AdPDFPageView) pageView).setPageTempImage(rootDir, campid);
	            }
	        } else {
	        	// Every web ad type resets its WebPageView to the "0" placeholder before loading,
	        	// so a reused view never shows the previous ad; unknown types keep the
	        	// placeholder.
	        	if (convertView != null && convertView instanceof WebPageView) {
	                pageView = convertView;
	        	}else {
	        		pageView = new WebPageView(mContext, parent);
	        	}
	        	((WebPageView) pageView).resetWebView();
	        	((WebPageView) pageView).setPage("0",null);
	        	// Without Interactive data the folder is cacheDir/ads/<ad page number>; with it,
	        	// the app storage directory's ads/<campaign id>/<title>, and the title replaces
	        	// adPageNumber.
	        	if(adType.equals("zip")) {
                    File dir = null;
                    interactive =  items.get(itemPosition).getInteractive();
                    if(interactive == null){
                        adUrl = cacheDir+"/ads/"+adPageNumber;
                        dir = new File(adUrl);
                    } else{

                        adUrl = EvrorexApp.storageDir+"/ads/"+interactive.getCampid()+"/"+interactive.getTitle();
                        dir = new File(adUrl);
                        adPageNumber = interactive.getTitle();
                    }

	                // A missing folder leaves the placeholder; a root index.html is loaded as a
	                // file URL, otherwise each subfolder holding an index.html gets its own
	                // setPage call in list order.
	                if(dir.exists()) {
	                	File trgFile = new File(adUrl+"/index.html");
		                if(trgFile.exists()) {
		                    if(firstWebLoad) {
		                    	firstWebLoad = false;
		                    	((WebPageView) pageView).clearWebView();
		                		((WebPageView) pageView).setPage("0",null);
		                    } else {
		                	    ((WebPageView) pageView).setPage("file://"+adUrl+"/index.html",interactive);
		                    }
		                }else {
		                    for(int i=0; i<dir.list().length; i++) {
		                    	trgFile = new File(adUrl+"/"+dir.list()[i]+"/index.html");
		                        if(trgFile.exists()) {
		                            if(firstWebLoad) {
		                            	firstWebLoad = false;
		                            	((WebPageView) pageView).clearWebView();
		                            	((WebPageView) pageView).setPage("0",null);
		                            } else {
		                        	    ((WebPageView) pageView).setPage("file://"+adUrl+"/"+dir.list()[i]+"/index.html",interactive);
		                            }
		                        }
		                    }
		                }
	                }
	            }else if(adType.equals(PageItem.URL) || adType.equals(PageItem.HTML)) {
                    // The "0" default is written back to the userId field, so it persists for
                    // later calls; every MGZ_USR_ID in the URL is replaced by the user id.
                    if(userId==null || userId.isEmpty())
                        userId="0";
                    if(adUrl.contains("MGZ_USR_ID")) {
                        adUrl = adUrl.replace("MGZ_USR_ID", userId);
                    }
                    ((WebPageView) pageView).setPage(adUrl,null);
	            }else if(adType.equals(PageItem.SCRIPT)){
	            	((WebPageView) pageView).loadScript(adUrl);
	            }
		}
        }else {
            // Three alternatives: an empty autoOpenFlag makes every non-ad position a subscribe
            // view; with flag "0" the extra single-page preview slot at items.size() gets it; with
            // flag "1" single-page preview position 0 gets it.
            if (activity.autoOpenFlag.equalsIgnoreCase("") || position == (items.size()) && activity.isPreview && (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) && activity.autoOpenFlag.equalsIgnoreCase("0") || !activity.autoOpenFlag.equalsIgnoreCase("") && position == 0 && activity.isPreview && (activity.layoutMode == 1 || (activity.layoutMode == 2 && activity.doublePage)) && activity.autoOpenFlag.equalsIgnoreCase("1") ) {
                if (screenWidth == 0) {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    Point realSize = new Point();
                    display.getRealSize(realSize);
                    display.getSize(size);
                    screenWidth = realSize.x;
                    screenHeight = size.y;
                }
                // A reused subscribe view keeps the settings it was built with; a new one takes
                // the first item's thumbnail URL minus its last two characters, so that URL needs
                // at least two characters.
                if (convertView != null && convertView instanceof SubscribeViewLayout) {
                    pageView = convertView;
                } else {
                    String thumbURL = items.get(0).getThumbNailURL();
                    String modifyURL = thumbURL.substring(0, thumbURL.length() - 2);
                    pageView = new SubscribeViewLayout(mContext, subscribeHeader, subscribeFooter, coverId, false, isSubscribed, screenWidth, screenHeight, modifyURL, subscribeLabel);
                }
            } else if (position == (items.size()/activity.layoutMode) + spreadStart && activity.isPreview && activity.layoutMode == 2 && !activity.doublePage && activity.autoOpenFlag.equalsIgnoreCase("0")) {
                FrameLayout pager = new FrameLayout(mContext);
                PointF pageSize = pdfium.getPageSize(pagePosition);
                Point size = null;
                // Without a page size the frame takes the screen size; otherwise a two-page box is
                // scaled to fit: page 600x800 on a 1080x1920 screen gives 1200x800, ratio min(0.9,
                // 2.4) = 0.9, frame 1080x720.
                if (pageSize == null) {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point realSize = new Point();
                    Point pointSize = new Point();
                    display.getRealSize(realSize);
                    display.getSize(pointSize);
                    int width = realSize.x ;
                    int height = pointSize.y;
                    PointF sizeF = new PointF(width, height);
                    size = new Point(width, height);
                } else {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point realSize = new Point();
                    Point pointSize = new Point();
                    display.getRealSize(realSize);
                    display.getSize(pointSize);
                    pointWidth = realSize.x ;
                    pointHeight = pointSize.y;
                    PointF sizeF = new PointF((pageSize.x * 2), pageSize.y);
                    float ratio = Math.min(pointWidth / sizeF.x, pointHeight / sizeF.y);
                    size = new Point((int) (sizeF.x * ratio), (int) (sizeF.y * ratio));


                }
                String thumbURL = items.get(0).getThumbNailURL();
                String modifyURL = thumbURL.substring(0, thumbURL.length() - 2);
                SubscribeViewLayout subscribeLayout = new SubscribeViewLayout(mContext, subscribeHeader, subscribeFooter, coverId, true, isSubscribed, size.x, size.y, modifyURL, subscribeLabel);
                FrameLayout.LayoutParams subscribeLayoutParam = new FrameLayout.LayoutParams(size.x / 2, size.y);
                subscribeLayoutParam.gravity = Gravity.RIGHT;
                PageView page = new PDFPageView(mContext, pdfium, new Point(size.x / 2, size.y), documentPath, cacheDir, pdfName, pageMode, spreadStart, isFitWidth);

                ((PDFPageView) page).bindPage(pagePosition,position,pageOffset,spreadStart);

                if(currentPosition == activity.getDisplayedPageIndex() || (activity.getDisplayedPageIndex() + 1) == currentPosition || (activity.getDisplayedPageIndex() - 1) == currentPosition) {
                    ((PDFPageView) page).setPageTempImage(pagePosition,position,pageOffset);
                }
                pager.addView(page);
                pager.addView(subscribeLayout, subscribeLayoutParam);
                pager.setLayoutParams(new ViewGroup.LayoutParams(size.x, size.y));
                return pager;
            } else if (position == spreadStart && activity.isPreview && activity.layoutMode == 2 && !activity.doublePage && activity.autoOpenFlag.equalsIgnoreCase("1")) {
                FrameLayout pager = new FrameLayout(mContext);
                PointF pageSize = pdfium.getPageSize(pagePosition);
                Point size = null;
                if (pageSize == null) {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point realSize = new Point();
                    Point pointSize = new Point();
                    display.getRealSize(realSize);
                    display.getSize(pointSize);
                    int width = realSize.x ;
                    int height = pointSize.y;
                    PointF sizeF = new PointF(width, height);
                    size = new Point(width, height);
                } else {
                    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                    Point realSize = new Point();
                    Point pointSize = new Point();
                    display.getRealSize(realSize);
                    display.getSize(pointSize);
                    pointWidth = realSize.x ;
                    pointHeight = pointSize.y;
                    PointF sizeF = new PointF((pageSize.x * 2), pageSize.y);
                    float ratio = Math.min(pointWidth / sizeF.x, pointHeight / sizeF.y);
                    size = new Point((int) (sizeF.x * ratio), (int) (sizeF.y * ratio));


                }
                String thumbURL = items.get(0).getThumbNailURL();
                String modifyURL = thumbURL.substring(0, thumbURL.length() - 2);
                SubscribeViewLayout subscribeLayout = new SubscribeViewLayout(mContext, subscribeHeader, subscribeFooter, coverId, true, isSubscribed, size.x, size.y, modifyURL, subscribeLabel);
                FrameLayout.LayoutParams subscribeLayoutParam = new FrameLayout.LayoutParams(size.x / 2, size.y);
                subscribeLayoutParam.gravity = Gravity.LEFT;
                PageView page = new PDFPageView(mContext, pdfium, new Point(size.x / 2, size.y), documentPath, cacheDir, pdfName, pageMode, spreadStart, isFitWidth);
                ((PDFPageView) page).bindPage(pagePosition,position,pageOffset,spreadStart);
                if(currentPosition == activity.getDisplayedPageIndex() || (activity.getDisplayedPageIndex() + 1) == currentPosition || (activity.getDisplayedPageIndex() - 1) == currentPosition) {
                    ((PDFPageView) page).setPageTempImage(pagePosition,position,pageOffset);
                }
                pager.addView(page);
                pager.addView(subscribeLayout, subscribeLayoutParam);
                pager.setLayoutParams(new ViewGroup.LayoutParams(size.x, size.y));
                return pager;
            } else {
                // Regular page: reuse or build a PDFPageView sized to the parent, set it to the
                // device page and bind it; pageMode "1" binds and sets temp images with
                // pageOffset+1.
                if (convertView != null && convertView instanceof PDFPageView) {
                    pageView = convertView ;
                }else {
                    pageView = new PDFPageView(mContext, pdfium, new Point(parent.getWidth(), parent.getHeight()), documentPath, cacheDir, pdfName, pageMode, spreadStart, isFitWidth);
                }
                ((PDFPageView) pageView).setPage(pagePosition);
                if(!pageMode.equals("1")) {
                    ((PDFPageView) pageView).bindPage(pagePosition,position,pageOffset,spreadStart);
                }else {
                    ((PDFPageView) pageView).bindPage(pagePosition,position,pageOffset+1,spreadStart);
                }

                if(currentPosition == activity.getDisplayedPageIndex() || (activity.getDisplayedPageIndex() + 1) == currentPosition || (activity.getDisplayedPageIndex() - 1) == currentPosition) {
                    if(!pageMode.equals("1")) {
                        ((PDFPageView) pageView).setPageTempImage(pagePosition,position,pageOffset);
                    }else {
                        ((PDFPageView) pageView).setPageTempImage(pagePosition,position,pageOffset+1);
                    }
                }
            }
        }
        return pageView;
	}

}
