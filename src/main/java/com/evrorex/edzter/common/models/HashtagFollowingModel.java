/*
 * Holds a String array of hashtags and a status string, both null until their lowercase-named
 * setters run.
 */
package com.evrorex.edzter.common.models;

public class HashtagFollowingModel {
    private String hashtag[];

    private String status;

    public String[] gethashtag ()
    {
        return hashtag;
    }

    public String getstatus ()
    {
        return status;
    }

    public void sethashtag (String []hashtag)
    {
        this.hashtag = hashtag;
    }

    public void setstatus (String status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // Concatenating the array gives its type-and-hash text, not its elements.
        return "ClassPojo [hashtag = "+hashtag+",     status = "+status+"]";
    }
}
