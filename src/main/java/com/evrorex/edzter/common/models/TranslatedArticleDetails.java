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
