/*
 * Holds a user's public profile values as strings behind getters and setters. Every field starts
 * as "", so getters return an empty string rather than null until a setter runs. Setters store
 * their argument unchanged, including null.
 */
package com.evrorex.edzter.common.models;

public class UserProfileModel
{
    private String usrid  = "";

    /**
     * Count-like values such as likes, followercount, following and posts are strings, so any
     * arithmetic on them needs parsing by the caller.
     */
    private String likes = "";

    private String name = "";

    private String image = "";

    private String followercount = "";

    private String languages = "";

    private String stores = "";

    private String following = "";

    private String posts = "";

    /**
     * Also a string, so a caller must compare text values rather than test a boolean.
     */
    private String isfollow = "";

    public String getFollowercount ()
    {
        return followercount;
    }

    public String getFollowing ()
    {
        return following;
    }

    public String getImage ()
    {
        return image;
    }

    public String getIsfollow ()
    {
        return isfollow;
    }

    public String getLanguages ()
    {
        return languages;
    }

    public String getLikes ()
    {
        return likes;
    }

    public String getName ()
    {
        return name;
    }

    public String getPosts ()
    {
        return posts;
    }

    public String getStores ()
    {
        return stores;
    }

    public String getUsrid ()
    {
        return usrid;
    }

    public void setFollowercount (String followercount)
    {
        this.followercount = followercount;
    }

    public void setFollowing (String following)
    {
        this.following = following;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public void setIsfollow (String isfollow)
    {
        this.isfollow = isfollow;
    }

    public void setLanguages (String languages)
    {
        this.languages = languages;
    }

    public void setLikes (String likes)
    {
        this.likes = likes;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setPosts (String posts)
    {
        this.posts = posts;
    }

    public void setStores (String stores)
    {
        this.stores = stores;
    }

    public void setUsrid (String usrid)
    {
        this.usrid = usrid;
    }
}
