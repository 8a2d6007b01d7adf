/*
 * Holds one user's profile values as plain strings behind getters and setters, with no checks or
 * conversion. Every field starts as an empty string, so a fresh instance returns "" rather than
 * null until a setter runs. Setters store whatever they are given, including null.
 */
package com.evrorex.edzter.common.models;

public class User
{
    private String userId = "";

    private String uuid  = "";

    private String libraryId = "";

    /**
     * The accessors keep this field's underscore as getIs_publisher and setIs_publisher, unlike
     * the camel-case names of the other fields.
     */
    private String is_publisher = "";

    private String isNewUser = "";

    private String gender = "";

    private String ageRating = "";

    private String ageBlocked = "";

    private String year = "";

    public String getAgeBlocked()
    {
        return ageBlocked;
    }

    public String getAgeRating()
    {
        return ageRating;
    }

    public String getGender()
    {
        return gender;
    }

    public String getIsNewUser()
    {
        return isNewUser;
    }

    public String getIs_publisher()
    {
        return is_publisher;
    }

    public String getLibraryId()
    {
        return libraryId;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUuid()
    {
        return uuid;
    }

    public String getYear()
    {
        return year;
    }

    public void setAgeBlocked(String ageBlocked)
    {
        this.ageBlocked = ageBlocked;
    }

    public void setAgeRating(String ageRating)
    {
        this.ageRating = ageRating;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setIsNewUser(String isNewUser)
    {
        this.isNewUser = isNewUser;
    }

    public void setIs_publisher(String is_publisher)
    {
        this.is_publisher = is_publisher;
    }

    public void setLibraryId(String libraryId)
    {
        this.libraryId = libraryId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setYear(String year)
    {
        this.year = year;
    }
}
