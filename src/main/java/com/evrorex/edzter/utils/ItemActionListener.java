/*
 * Callbacks a list item reports to its host. Each passes the item's position and URLs; only
 * onItemChanged adds a vendor URL and a liked flag.
 */
package com.evrorex.edzter.utils;

public interface ItemActionListener {
    void onItemChanged(int position, String itemUrl, String extra, String imageUrl, String vendorUrl, boolean liked);
    void onSelectionMade(int position, String itemUrl, String extra, String imageUrl);
    void onItemShared(int position, String itemUrl, String extra, String imageUrl);
    void onItemOpened(int position, String itemUrl, String extra, String imageUrl);
    void onItemDeleted(int position, String itemUrl, String extra, String imageUrl);
    void onItemSaved(int position, String itemUrl, String extra, String imageUrl);
}
