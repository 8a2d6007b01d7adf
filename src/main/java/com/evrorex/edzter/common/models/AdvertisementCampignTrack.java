/*
 * Mutable holder pairing an int count and a session string with an Interactive object, set and
 * read through plain accessors.
 */
package com.evrorex.edzter.common.models;

public class AdvertisementCampignTrack {

    /**
     * count defaults to 0, and session and interactive to null, until set.
     */
    private int count;
    private String session;
    private Interactive interactive;

    public AdvertisementCampignTrack() {
    }

    public int getCount() {
        return count;
    }

    public Interactive getInteractive() {
        return interactive;
    }

    public String getSession() {
        return session;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInteractive(Interactive interactive) {
        this.interactive = interactive;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
