/*
 * Holds an article's title, short description and content, plus a language code and a translated
 * flag. Gson fills these from JSON, and setters let code replace the code, the flag and the
 * content.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TranslatedArticleDetails {

    @Expose
    @SerializedName("langCode")
    private String langCode;
    @Expose
    @SerializedName("articleTranslated")
    private boolean articleTranslated;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * Title and ShortDesc are capitalised, unlike the other keys. Gson matches names
     * case-sensitively, so lowercase keys in the JSON would leave these fields null.
     */
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("ShortDesc")
    private String shortDesc;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setArticleTranslated(boolean articleTranslated) {
        this.articleTranslated = articleTranslated;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
