/*
 * Groups a list of image URL strings with a list of android.graphics.Rect values, a count and a
 * text.
 */
package com.evrorex.edzter.common.models;

import android.graphics.Rect;

import java.util.ArrayList;

public class Images {
    /**
     * The constructor replaces this empty list with its argument, so passing null leaves imageURL
     * null.
     */
    private ArrayList<String> imageURL=new ArrayList<String>();
    private ArrayList<Rect> dimen;
    /**
     * The count is set independently of the lists. Nothing keeps it equal to imageURL.size() or
     * keeps dimen aligned with imageURL by index.
     */
    private int count;
    private String text;

    public Images(ArrayList<String> imageURL, ArrayList<Rect> dimen, int count, String text)
    {
        this.imageURL =imageURL;
        this.dimen = dimen;
        this.count = count;
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<Rect> getDimen() {
        return dimen;
    }

    public ArrayList<String> getImageURL() {
        return imageURL;
    }

    public String getText() {
        return text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDimen(ArrayList<Rect> dimen) {
        this.dimen = dimen;
    }

    public void setImageURL(ArrayList<String> imageURL) {
        this.imageURL = imageURL;
    }

    public void setText(String text) {
        this.text = text;
    }
}
