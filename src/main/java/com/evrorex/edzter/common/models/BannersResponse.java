/*
 * Wraps the list of BannersNew entries under the JSON key "banners". The list starts as null, so
 * callers must check for null when that key is absent.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannersResponse {
    @Expose
    @SerializedName("banners")
    private ArrayList<BannersNew> banners = null;

    public ArrayList<BannersNew> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannersNew> banners) {
        this.banners = banners;
    }
}
