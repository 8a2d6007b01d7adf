package com.evrorex.edzter.pdf;

import java.util.ArrayList;

/**
 * One interactive area of a page as the magflyxml/pageN.xml describes it (position and
 * size in the page's own units, the page size those units refer to, its type such as "slide",
 * "video" or "url", its title and, for slides, its items).
 */
public class MagFlyLinks {
    private final MagFlyLink link;

    public MagFlyLinks(MagFlyLink link) {
        this.link = link;
    }

    public MagFlyLink getLink() {
        return link;
    }

    public static class MagFlyLink {
        String x = "0", y = "0", width = "0", height = "0", pageWidth = "1", pageHeight = "1";
        String type = "", title = "", url = "";
        final ArrayList<Item> items = new ArrayList<Item>();

        public String getX() { return x; }
        public String getY() { return y; }
        public String getWidth() { return width; }
        public String getHeight() { return height; }
        public String getPageWidth() { return pageWidth; }
        public String getPageHeight() { return pageHeight; }
        public String getType() { return type; }
        public String getTitle() { return title; }
        public String getUrl() { return url; }
        public ArrayList<Item> getItems() { return items; }
    }
}
