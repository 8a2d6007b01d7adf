/*
 * Describes one page entry of a document: a title, a type tag matched against the constants below,
 * a device path, a URL, a thumbnail URL, a file position, an ad page number, a campaign id and
 * optional Interactive data, plus direct-download, easy-read and video flags. The reader adapter
 * treats an entry with an empty device path as an ad and otherwise parses the path as a PDF page
 * index.
 */
package app.links;

import com.evrorex.edzter.common.models.Interactive;

import java.io.Serializable;

public class PageItem implements Serializable {

	private String title,type,thumbNailURL="", filePosition="";
	private String adPageNo = "", devicePath ="";

	/**
	 * Type tags compared against getType(); the adapter chooses ad rendering by ADPDF, URL, HTML
	 * and SCRIPT, and matches the zip case with the literal "zip".
	 */
	public static final String PDF = "pdf",ZIP = "zip",URL = "url",HTML = "html",ADPDF = "adpdf",SCRIPT = "script";
	private Interactive interactive;
	private String url = "", campaignId="";
	/**
	 * The direct-download flag has no setter and comes only from the constructor; the easy-read
	 * flag starts false and changes only through setEasyRead.
	 */
	private boolean isDirectDownload,isEasyRead = false;
    private boolean isVideoAvailable = false;

	/**
	 * Five fields go through their setters and the rest are assigned directly; null arguments
	 * replace the "" defaults with null.
	 */
	public PageItem(String title, String type, String devicePath, String url, String thumbNail, String filePosition, String adPage, boolean isDirectDownload, Interactive interactive, String campid, boolean isVideoAvailable) {
		this.title = title;
		this.type = type;
		this.devicePath = devicePath;
		this.isDirectDownload = isDirectDownload;
		this.interactive = interactive;
        this.isVideoAvailable = isVideoAvailable;
		setFilePosition(filePosition);
		setThumbNailURL(thumbNail);
		setUrl(url);
		setAdPageNo(adPage);
		setCampaignId(campid);
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumbNailURL() {
		return thumbNailURL;
	}

	public void setThumbNailURL(String url) {
		this.thumbNailURL = url;
	}

	public String getFilePosition() {
		return filePosition;
	}

	public void setFilePosition(String filePosition) {
		this.filePosition = filePosition;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdPageNo() {
		return adPageNo;
	}

	public void setAdPageNo(String adPageNo) {
		this.adPageNo = adPageNo;
	}

	public boolean isDirectDownload() {
		return isDirectDownload;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campid) {
		this.campaignId = campid;
	}

	public boolean isEasyRead() {
		return isEasyRead;
	}
	
	public void setEasyRead(boolean isEasyRead) {
		this.isEasyRead = isEasyRead;
	}
	
	public Interactive getInteractive() {
		return interactive;
	}

    public boolean isVideoAvailable() {
        return isVideoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        isVideoAvailable = videoAvailable;
    }
}
