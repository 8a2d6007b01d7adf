/*
 * Holds one group record. Counts, dates, ids and flags are all kept as strings. The constructor
 * fills nine fields; userid, type, status, unreadpost and isFollowing stay null until their
 * setters run. Several accessor names differ from their fields: getUser_id and setUser_id use
 * userid, getNewposts and setNewposts use unreadpost, and getIsFollow and setIsFollow use
 * isFollowing. A search by field name therefore misses these accessors.
 */
package com.evrorex.edzter.common.models;

public class GroupsModel 
{
    private String follows;

    private String desc;

    private String addeddate;

    private String grpid;

    private String lastpad;

    private String name;

    private String posts;

    private String image;

    private String userid;

    private String lastpostid;

    private String type;

    private String status;

    private String unreadpost;

    private String isFollowing;

    /**
     * These are int constants while the type field is a String, and nothing in this class reads
     * them.
     */
    public static final int TYPE_BUG = 11;
    public static final int TYPE_TASK = 10;

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles. The order follows
     * the field declarations but skips userid.
     */
    public GroupsModel(String follows, String desc, String addeddate, String grpid, String lastpad,
                       String name, String posts, String image, String lastpostid) {
        this.follows = follows;
        this.desc = desc;
        this.addeddate = addeddate;
        this.grpid = grpid;
        this.lastpad = lastpad;
        this.name = name;
        this.posts = posts;
        this.image = image;
        this.lastpostid = lastpostid;

    }

    public String getFollows ()
    {
        return follows;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getAddeddate ()
    {
        return addeddate;
    }

    public String getGrpid ()
    {
        return grpid;
    }

    public String getLastpad ()
    {
        return lastpad;
    }

    public String getName ()
    {
        return name;
    }

    public String getPosts ()
    {
        return posts;
    }

    public String getImage ()
    {
        return image;
    }
    /**
     * Returns the userid field, which only setUser_id fills.
     */
    public String getUser_id ()
    {
        return userid;
    }

    public String getLastpostid ()
    {
        return lastpostid;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns unreadpost, which is null until setNewposts is called.
     */
    public String getNewposts() {
        return unreadpost;
    }

    /**
     * Returns isFollowing as text, not a boolean, so callers compare it as a string.
     */
    public String getIsFollow() {
        return isFollowing;
    }


    public void setFollows (String follows)
    {
        this.follows = follows;
    }

    public void setDesc (String desc)
    {
        this.desc = desc;
    }

    public void setAddeddate (String addeddate)
    {
        this.addeddate = addeddate;
    }

    public void setGrpid (String grpid)
    {
        this.grpid = grpid;
    }

    public void setLastpad (String lastpad)
    {
        this.lastpad = lastpad;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setPosts (String posts)
    {
        this.posts = posts;
    }

    public void setImage (String image)
    {
        this.image = image;
    }
    public void setUser_id (String userid)
    {
        this.userid = userid;
    }

    public void setLastpostid (String lastpostid)
    {
        this.lastpostid = lastpostid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNewposts(String unreadpost) {
        this.unreadpost = unreadpost;
    }

    public void setIsFollow(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    @Override
    public String toString()
    {
        // The text is labelled ClassPojo and leaves out userid, type, status, unreadpost and
        // isFollowing.
        return "ClassPojo [follows = "+follows+", desc = "+desc+", addeddate = "+addeddate+", grpid = "+grpid+", lastpad = "+lastpad+", name = "+name+", posts = "+posts+", image = "+image+", lastpostid = "+lastpostid+"]";
    }

}
