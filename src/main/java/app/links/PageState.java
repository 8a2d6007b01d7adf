/*
 * Mutable view state of one open document: path, name, current page, width, page count and zoomed,
 * visible and ready flags, each kept by a plain setter with no range checks. Until set, strings
 * are null, numbers 0 and flags false.
 */
package app.links;

public class PageState {

    private String path;
    private String name;
    private boolean zoomed,visible;
    private int currentPage;
    private boolean ready;
    private int width;
    private int pageCount;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getWidth() {
        return width;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No bound is checked against the page count, so callers keep currentPage in range themselves.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
