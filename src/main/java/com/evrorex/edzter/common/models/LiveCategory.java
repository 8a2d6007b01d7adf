/*
 * Serializable pair of a display name and a category_id string, which Gson reads from the name and
 * category_id keys.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveCategory implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("category_id")
    private String category_id;

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }
}
