/*
 * Holds one language option as getter/setter state with a selected flag, and orders instances by
 * name so a list of them can be sorted with Collections.sort or kept in a sorted collection.
 */
package com.evrorex.edzter.common.models;

public class NewsLanguageModel implements Comparable<NewsLanguageModel>
{

    /**
     * lang, display_name, lang_code and store_id start as null, while name, language_code and
     * letter below start as empty strings.
     */
    private String lang, display_name, lang_code, store_id;
    private boolean selected;
    private String name = "", language_code = "", letter = "";


    public String getDisplay_name() {
        return display_name;
    }

    public String getLang() {
        return lang;
    }

    public String getLang_code() {
        return lang_code;
    }


    public String getLanguage_code() {
        return language_code;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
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

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    @Override
    public int compareTo(NewsLanguageModel other) {
        // Uses String.compareTo, which compares UTF-16 code units, so uppercase sorts before
        // lowercase: "Zulu" comes before "arabic" because 'Z' is 90 and 'a' is 97. A name set to
        // null throws NullPointerException here.
        return this.name.compareTo(other.name);
    }

}
