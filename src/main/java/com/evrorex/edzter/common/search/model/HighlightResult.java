/*
 * Wraps the single nested magName highlight object from a hit's _highlightResult JSON; it stays
 * null when that key is absent.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HighlightResult implements Serializable {
    @Expose
    @SerializedName("magName")
    private MagName magName;

    public MagName getMagName() {
        return magName;
    }

    public void setMagName(MagName magName) {
        this.magName = magName;
    }
}
