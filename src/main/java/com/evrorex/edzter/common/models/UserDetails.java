/*
 * Holds a large set of account and sync values for one user, all as strings, and can be passed
 * between Android components as a Parcelable. The public no-arg constructor leaves every field at
 * its empty-string default. The Parcel constructor and writeToParcel move all 37 fields in one
 * fixed order, which must stay identical in both. setAgeBlock is the only setter that changes its
 * input: it turns null or empty into "0". The other setters store their argument unchanged.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetails implements Parcelable

{
    /**
     * Parcelable needs this static CREATOR. It builds instances through the protected Parcel
     * constructor and allocates typed arrays for newArray.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };
    private String uuID = "";
    /**
     * The method body may refer to ageRating before its declaration further down, because Java
     * resolves fields for the whole class.
     */
    public String getAgeRating()
    {
        return ageRating;
    }

    public void setAgeRating(String ageRating) {
        this.ageRating = ageRating;
    }

    /**
     * This field and the seven other *_lst_ad_dt fields below have no logic attached. Each is a
     * plain string that defaults to "" and is parcelled in declaration order.
     */
    private String mag_lst_ad_dt = "";

    private String myInt_lst_ad_dt = "";

    private String fav_lst_ad_dt = "";

    private String pur_lst_ad_dt = "";

    private String art_pur_lst_ad_dt = "";

    private String sub_lst_ad_dt = "";

    private String mag_gold_lst_ad_dt = "";

    private String bookmark_lst_ad_dt = "";

    private String country_Code = "";

    private String storeID = "";

    private String userID = "";

    private String isPublisher = "";

    private String libUsrId = "";

    private String libUsrName = "";

    private String endDate = "";

    private String mobileNumber = "";

    private String isFBUser = "";

    private String usrFName = "";

    private String usrEmail = "";

    private String usrImg = "";

    private String usrName = "";

    private String fb_graphid = "";

    private String update_mag_banner_cat = "";

    private String update_magazines_for_category = "";

    private String last_sync_time = "";

    private String isNewUser = "";

    private String gender = "";

    private String year = "";

    private String ageBlock = "";

    /**
     * The only public field, so callers can read or assign it directly without its getter or
     * setter. It is also the first value written to and read from the Parcel.
     */
    public String ageRating = "";

    private String nickName = "";

    private String profilePicUrl = "";

    /**
     * Leaves every field at its declared empty-string default. ageBlock is therefore "" here, not
     * the "0" that setAgeBlock would store for empty input.
     */
    public UserDetails() {

    }

    /**
     * The count fields here are strings, so a caller needing a number must parse them.
     */
    private String followingCount = "";

    private String followersCount = "";

    private String likesCount = "";

    /**
     * Declared above its field, which Java allows inside a method body.
     */
    public String getIdCardUploaded() {
        return idCardUploaded;
    }

    public void setIdCardUploaded(String idCardUploaded) {
        this.idCardUploaded = idCardUploaded;
    }

    private String idCardUploaded = "";

    public String getNickName()
    {
        return nickName;
    }

    public String getProfilePicUrl()
    {
        return profilePicUrl;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setProfilePicUrl(String profilePicUrl)
    {
        this.profilePicUrl = profilePicUrl;
    }

    public String getAgeBlock()
    {
        return ageBlock;
    }

    public String getGender()
    {
        return gender;
    }

    public String getIsNewUser()
    {
        return isNewUser;
    }

    public String getYear()
    {
        return year;
    }

    /**
     * Normalises only null and zero-length input. For example, setAgeBlock(null) and
     * setAgeBlock("") both store "0", but setAgeBlock(" ") keeps the space because isEmpty checks
     * length only. The Parcel constructor assigns ageBlock directly, so a null or "" that arrives
     * by parcel is kept as is.
     */
    public void setAgeBlock(String ageBlock)
    {
        if(ageBlock==null || ageBlock.isEmpty())
            this.ageBlock = "0";
        else
        this.ageBlock = ageBlock;
    }

    /**
     * This setter and the other plain setters store their argument as given. A null passed in
     * replaces the "" default.
     */
    public void setGender(String gender)  {
        this.gender = gender;
    }

    public void setIsNewUser(String isNewUser)
    {
        this.isNewUser = isNewUser;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public String getArt_pur_lst_ad_dt()
    {
        return art_pur_lst_ad_dt;
    }

    public String getBookmark_lst_ad_dt()
    {
        return bookmark_lst_ad_dt;
    }

    public String getCountry_Code()
    {
        return country_Code;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getFav_lst_ad_dt()
    {
        return fav_lst_ad_dt;
    }

    public String getFb_graphid()
    {
        return fb_graphid;
    }

    public String getIsFBUser()
    {
        return isFBUser;
    }

    public String getIsPublisher()
    {
        return isPublisher;
    }

    public String getLast_sync_time()
    {
        return last_sync_time;
    }

    public String getLibUsrId()
    {
        return libUsrId;
    }

    public String getLibUsrName()
    {
        return libUsrName;
    }

    public String getMag_gold_lst_ad_dt()
    {
        return mag_gold_lst_ad_dt;
    }

    public String getMag_lst_ad_dt()
    {
        return mag_lst_ad_dt;
    }

    public String getMobileNumber()
    {
        return mobileNumber;
    }

    public String getMyInt_lst_ad_dt()
    {
        return myInt_lst_ad_dt;
    }

    public String getPur_lst_ad_dt()
    {
        return pur_lst_ad_dt;
    }

    public String getStoreID()
    {
        return storeID;
    }

    public String getSub_lst_ad_dt()
    {
        return sub_lst_ad_dt;
    }

    public String getUpdate_mag_banner_cat()
    {
        return update_mag_banner_cat;
    }

    public String getUpdate_magazines_for_category()
    {
        return update_magazines_for_category;
    }

    public String getUserID()
    {
        return userID;
    }

    public String getUsrEmail()
    {
        return usrEmail;
    }

    public String getUsrFName()
    {
        return usrFName;
    }

    public String getUsrImg()
    {
        return usrImg;
    }

    public String getUsrName()
    {
        return usrName;
    }

    public String getUuID()
    {
        return uuID;
    }

    public void setArt_pur_lst_ad_dt(String art_pur_lst_ad_dt)
    {
        this.art_pur_lst_ad_dt = art_pur_lst_ad_dt;
    }

    public void setBookmark_lst_ad_dt(String bookmark_lst_ad_dt)
    {
        this.bookmark_lst_ad_dt = bookmark_lst_ad_dt;
    }

    public void setCountry_Code(String country_Code)
    {
        this.country_Code = country_Code;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setFav_lst_ad_dt(String fav_lst_ad_dt)
    {
        this.fav_lst_ad_dt = fav_lst_ad_dt;
    }

    public void setFb_graphid(String fb_graphid)
    {
        this.fb_graphid = fb_graphid;
    }

    public void setIsFBUser(String isFBUser)
    {
        this.isFBUser = isFBUser;
    }

    public void setIsPublisher(String isPublisher)
    {
        this.isPublisher = isPublisher;
    }

    public void setLast_sync_time(String last_sync_time)
    {
        this.last_sync_time = last_sync_time;
    }

    public void setLibUsrId(String libUsrId)
    {
        this.libUsrId = libUsrId;
    }

    public void setLibUsrName(String libUsrName)
    {
        this.libUsrName = libUsrName;
    }

    public void setMag_gold_lst_ad_dt(String mag_gold_lst_ad_dt)
    {
        this.mag_gold_lst_ad_dt = mag_gold_lst_ad_dt;
    }

    public void setMag_lst_ad_dt(String mag_lst_ad_dt)
    {
        this.mag_lst_ad_dt = mag_lst_ad_dt;
    }

    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    public void setMyInt_lst_ad_dt(String myInt_lst_ad_dt)
    {
        this.myInt_lst_ad_dt = myInt_lst_ad_dt;
    }

    public void setPur_lst_ad_dt(String pur_lst_ad_dt)
    {
        this.pur_lst_ad_dt = pur_lst_ad_dt;
    }

    public void setStoreID(String storeID)
    {
        this.storeID = storeID;
    }

    public void setSub_lst_ad_dt(String sub_lst_ad_dt)
    {
        this.sub_lst_ad_dt = sub_lst_ad_dt;
    }

    public void setUpdate_mag_banner_cat(String update_mag_banner_cat)
    {
        this.update_mag_banner_cat = update_mag_banner_cat;
    }

    public void setUpdate_magazines_for_category(String update_magazines_for_category)
    {
        this.update_magazines_for_category = update_magazines_for_category;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public void setUsrEmail(String usrEmail)
    {
        this.usrEmail = usrEmail;
    }

    public void setUsrFName(String usrFName)
    {
        this.usrFName = usrFName;
    }

    public void setUsrImg(String usrImg)
    {
        this.usrImg = usrImg;
    }

    public void setUsrName(String usrName)
    {
        this.usrName = usrName;
    }

    public void setUuID(String uuID)
    {
        this.uuID = uuID;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * Reads the 37 strings in exactly the order writeToParcel writes them, starting with ageRating
     * and ending with idCardUploaded. A field that was null when written comes back as null, not
     * "".
     */
    protected UserDetails(Parcel in) {
        ageRating = in.readString();
        uuID = in.readString();
        mag_lst_ad_dt = in.readString();
        myInt_lst_ad_dt = in.readString();
        fav_lst_ad_dt = in.readString();
        pur_lst_ad_dt = in.readString();
        art_pur_lst_ad_dt = in.readString();
        sub_lst_ad_dt = in.readString();
        mag_gold_lst_ad_dt = in.readString();
        bookmark_lst_ad_dt = in.readString();
        country_Code = in.readString();
        storeID = in.readString();
        userID = in.readString();
        isPublisher = in.readString();
        libUsrId = in.readString();
        libUsrName = in.readString();
        endDate = in.readString();
        mobileNumber = in.readString();
        isFBUser = in.readString();
        usrFName = in.readString();
        usrEmail = in.readString();
        usrImg = in.readString();
        usrName = in.readString();
        fb_graphid = in.readString();
        update_mag_banner_cat = in.readString();
        update_magazines_for_category = in.readString();
        last_sync_time = in.readString();
        isNewUser = in.readString();
        gender = in.readString();
        year = in.readString();
        ageBlock = in.readString();
        nickName = in.readString();
        profilePicUrl = in.readString();
        followingCount = in.readString();
        followersCount = in.readString();
        likesCount = in.readString();
        idCardUploaded = in.readString();
    }

    /**
     * Any added or moved field must be written here and read in the Parcel constructor at the same
     * position, or every later field is shifted. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ageRating);
        dest.writeString(uuID);
        dest.writeString(mag_lst_ad_dt);
        dest.writeString(myInt_lst_ad_dt);
        dest.writeString(fav_lst_ad_dt);
        dest.writeString(pur_lst_ad_dt);
        dest.writeString(art_pur_lst_ad_dt);
        dest.writeString(sub_lst_ad_dt);
        dest.writeString(mag_gold_lst_ad_dt);
        dest.writeString(bookmark_lst_ad_dt);
        dest.writeString(country_Code);
        dest.writeString(storeID);
        dest.writeString(userID);
        dest.writeString(isPublisher);
        dest.writeString(libUsrId);
        dest.writeString(libUsrName);
        dest.writeString(endDate);
        dest.writeString(mobileNumber);
        dest.writeString(isFBUser);
        dest.writeString(usrFName);
        dest.writeString(usrEmail);
        dest.writeString(usrImg);
        dest.writeString(usrName);
        dest.writeString(fb_graphid);
        dest.writeString(update_mag_banner_cat);
        dest.writeString(update_magazines_for_category);
        dest.writeString(last_sync_time);
        dest.writeString(isNewUser);
        dest.writeString(gender);
        dest.writeString(year);
        dest.writeString(ageBlock);
        dest.writeString(nickName);
        dest.writeString(profilePicUrl);
        dest.writeString(followingCount);
        dest.writeString(followersCount);
        dest.writeString(likesCount);
        dest.writeString(idCardUploaded);
    }

    /**
     * Returning 0 declares that no file descriptors are parcelled.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
