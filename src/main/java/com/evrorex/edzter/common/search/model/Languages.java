/*
 * Holds one language entry as three Strings, lang, lang_code and display_name, each null until
 * set, and prints all three in toString.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;

public class Languages implements Serializable {

    /**
     * No Gson annotations are present, so if bound by Gson the JSON keys must match these field
     * names, underscores included.
     */
    private String lang;
    private String lang_code;
    private String display_name;

    public String getDisplay_name() {
        return display_name;
    }

    public String getLang() {
        return lang;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    @Override
    public String toString() {
        return "Languages{" +
                "lang='" + lang + '\'' +
                ", lang_code='" + lang_code + '\'' +
                ", display_name='" + display_name + '\'' +
                '}';
    }
}
