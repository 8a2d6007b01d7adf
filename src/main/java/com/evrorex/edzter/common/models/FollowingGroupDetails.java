/*
 * Holds a name, followers, post and count as Strings plus an int colour, all filled by the one
 * constructor and changeable through setters.
 */
package com.evrorex.edzter.common.models;

public class FollowingGroupDetails {


    /**
     * There is no no-argument constructor, so every instance gets all five values at once; null
     * Strings are stored as given.
     */
    private String name;

    /**
     * followers, post and count are kept as text, so any counting or sorting by them needs parsing
     * by the caller.
     */
    private String followers;
    private String post;
    private String count;
    private int colour;

    /**
     * The colour argument is stored and returned by getColour until setColour is called.
     */
    public FollowingGroupDetails(String name, String followers, String post, String count, int colour) {
        this.name = name;

        this.followers = followers;
        this.post = post;
        this.count = count;
        this.colour = colour;
    }

    public int getColour() {
        return colour;
    }

    public String getCount() {
        return count;
    }

    public String getFollowers() {
        return followers;
    }

    public String getName() {
        return name;
    }

    public String getPost() {
        return post;
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
