package com.evrorex.edzter.newstoryreader;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The getFonts.php reply: the base URL of the font files (ending with '/') and their file names.
 */
public class FontDownloadModel {

    /**
     * Gson fills these fields by reflection, and a key missing from the reply leaves its field
     * null.
     */
    @SerializedName("domain")
    private String domain;

    @SerializedName("fontNames")
    private List<String> fontNames;

    public String getDomain() {
        return domain;
    }

    public List<String> getFontNames() {
        return fontNames;
    }
}
