/*
 * Carries the settings of one edition download as plain values: where to fetch it, where to store
 * it, the page count, a position string, the edition and magazine identity, two flags and a
 * notification id. The constructor sets every field except downloadingIds. No setters exist, so an
 * instance works as a read-only record. Several getters are aliases that return the same field
 * under another name, and toString renders every field for logging.
 */
package app.download;

import java.util.Arrays;

public class DownloadItem {
    private String url;
    private String fileRoot;
    private String fileSubRoot;
    /**
     * The page count is kept as text exactly as the caller passed it; nothing in this class parses
     * or checks it.
     */
    private String pageCount;
    private String zeroUrlPdfPosition;

    private String bucketName;

    private String editionId;
    private String editionTitle;
    private String magazineId;
    private String magazineName;
    private boolean specialIssueFlag;
    private boolean bulkDownloadFlag;

    private int notificationId;
    /**
     * No code in this class assigns the array, so it stays null and toString prints it as "null".
     */
    private long downloadingIds[];

    /**
     * The argument order differs from the field order: bucketName comes before pageCount, and
     * bulkDownloadFlag comes before specialIssueFlag. Positional callers must follow this
     * signature, not the field list.
     */
    public DownloadItem(String url, String fileRoot, String fileSubRoot, String bucketName,
                        String pageCount, String zeroUrlPdfPosition, String editionId, boolean bulkDownloadFlag,
                        boolean specialIssueFlag, String editionTitle, String magazineName, String magazineId, int notificationId) {
        this.url = url;
        this.fileRoot = fileRoot;
        this.fileSubRoot = fileSubRoot;
        this.bucketName = bucketName;
        this.pageCount = pageCount;
        this.zeroUrlPdfPosition = zeroUrlPdfPosition;
        this.editionId = editionId;
        this.bulkDownloadFlag = bulkDownloadFlag;
        this.specialIssueFlag = specialIssueFlag;
        this.editionTitle = editionTitle;
        this.magazineName = magazineName;
        this.magazineId = magazineId;
        this.notificationId = notificationId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEditionId() {
        return editionId;
    }

    public String getEditionTitle() {
        return editionTitle;
    }

    public String getFileRoot() {
        return fileRoot;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getUrl() {
        return url;
    }

    public String getZeroUrlPdfPosition() {
        return zeroUrlPdfPosition;
    }

    public boolean isSpecialIssue() {
        return specialIssueFlag;
    }

    // The services name the edition id the issue id (and the resource id), the notification id
    // the task or queue id, and the file root the download directory.
    public String getIssueId() {
        return editionId;
    }

    public String getResourceId() {
        return editionId;
    }

    public String getZeroPdfPosition() {
        return zeroUrlPdfPosition;
    }

    public int getTaskId() {
        return notificationId;
    }

    public int getQueueId() {
        return notificationId;
    }

    public String getDownloadDirectory() {
        return fileRoot;
    }

    @Override
    public String toString() {
        // The output is labelled CurrentDownload, and some keys differ from the field names
        // (zeroUrlPdf_Position, isBulkDownload, magazineID), so a log search by field name can
        // miss them.
        final StringBuilder sb = new StringBuilder("CurrentDownload{");
        sb.append("url='").append(url).append('\'');
        sb.append(", fileRoot='").append(fileRoot).append('\'');
        sb.append(", fileSubRoot='").append(fileSubRoot).append('\'');
        sb.append(", bucketName='").append(bucketName).append('\'');
        sb.append(", pageCount='").append(pageCount).append('\'');
        sb.append(", zeroUrlPdf_Position='").append(zeroUrlPdfPosition).append('\'');
        sb.append(", editionId='").append(editionId).append('\'');
        sb.append(", isBulkDownload=").append(bulkDownloadFlag);
        sb.append(", isSpecialIssue=").append(specialIssueFlag);
        // Arrays.toString accepts a null array and returns "null", so this line does not throw
        // while the array is unset.
        sb.append(", downloadingIDs=").append(Arrays.toString(downloadingIds));
        sb.append(", editionTitle='").append(editionTitle).append('\'');
        sb.append(", magazineName='").append(magazineName).append('\'');
        sb.append(", magazineID='").append(magazineId).append('\'');
        sb.append(", notificationID=").append(notificationId);
        sb.append('}');
        return sb.toString();
    }
}
