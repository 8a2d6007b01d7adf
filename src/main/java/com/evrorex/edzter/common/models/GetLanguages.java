/*
 * Describes one language entry read by Gson: lang, lang_code, display_name, _lang and store_id. It
 * also holds a selected flag that code changes through setSelected. Instances order themselves by
 * lang through compareTo, so a list of them can be sorted with Collections.sort.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLanguages implements Comparable<GetLanguages> {

    @Expose
    @SerializedName("lang")
    private String lang;
    @Expose
    @SerializedName("lang_code")
    private String lang_code;
    @Expose
    @SerializedName("display_name")
    private String display_name;
    @Expose
    @SerializedName("_lang")
    private String _lang;
    @Expose
    @SerializedName("store_id")
    private String store_id;
    private boolean selected;

    public String getLang() {
        return lang;
    }

    public String getLang_code() {
        return lang_code;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String get_lang() {
        return _lang;
    }

    public String getStore_id() {
        return store_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void set_lang(String _lang) {
        this._lang = _lang;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Natural order is by language name (lang), as Collections.sort on the language lists expects.
     */
    @Override
    public int compareTo(GetLanguages other) {
        // Compares case-sensitively by UTF-16 code unit, so "Zulu" sorts before "arabic". A null
        // lang on either side throws NullPointerException.
        return this.lang.compareTo(other.lang);
    }
}
