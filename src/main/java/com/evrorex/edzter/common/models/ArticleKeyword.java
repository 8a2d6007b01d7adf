package com.evrorex.edzter.common.models;

/**
 * Fields are public, so they can be read or written directly as well as through the accessors.
 */
public class ArticleKeyword {

    public String keyWord = "";
    public boolean isFollowed = false;

    /**
     * @return The keyWord
     */
    public String getKeyWord() {
        return keyWord;
    }

    /**
     * @param keyWord The keyWord
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * @return The isFollowed
     */
    public boolean isFollowed() {
        // Getter is named isFollowed and setter setFollowed, both covering the isFollowed field.
        return isFollowed;
    }

    /**
     * @param isFollowed The isFollowed
     */
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

}
