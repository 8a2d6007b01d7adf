/*
 * Maps one highlighted search field from JSON into a match level string, the field's value and a
 * list of matched words, with no logic beyond getters and setters.
 */
package com.evrorex.edzter.common.search.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagName {

    @SerializedName("matchLevel")
    @Expose
    private String matchLevel;

    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Elements are typed Object, so each one must be cast by callers, and the list is null when
     * the key is missing.
     */
    @SerializedName("matchedWords")
    @Expose
    private List<Object> matchedWords = null;

    public String getMatchLevel() {
        return matchLevel;
    }

    public List<Object> getMatchedWords() {
        return matchedWords;
    }

    public String getValue() {
        return value;
    }

    public void setMatchLevel(String matchLevel) {
        this.matchLevel = matchLevel;
    }

    public void setMatchedWords(List<Object> matchedWords) {
        this.matchedWords = matchedWords;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
