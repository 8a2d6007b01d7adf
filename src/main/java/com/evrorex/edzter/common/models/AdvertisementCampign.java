/*
 * Gson fills interactives from the "interactives" array; when the key is absent, the getter
 * returns null rather than an empty list.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisementCampign {

    @Expose
    @SerializedName("interactives")
    private List<Interactive> interactives;

    public List<Interactive> getInteractives() {
        return interactives;
    }
}
