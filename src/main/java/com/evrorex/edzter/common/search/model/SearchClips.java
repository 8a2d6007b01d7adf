/*
 * Holds one clip from search results, filled by Gson from the JSON keys named in @SerializedName,
 * and is Parcelable so it can be passed between Android components. writeToParcel writes every
 * field in a fixed order, and the protected Parcel constructor reads them back in that same order;
 * CREATOR is the entry point Android uses to reach that constructor. Nullable Integer fields carry
 * an extra presence byte in the parcel, while Strings and the string list rely on Parcel's own
 * null handling. Five trailing fields have no JSON mapping and hold paging values set through
 * setters.
 */
package com.evrorex.edzter.common.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchClips implements Parcelable {

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR; newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Creator<SearchClips> CREATOR = new Creator<SearchClips>() {
        @Override
        public SearchClips createFromParcel(Parcel in) {
            return new SearchClips(in);
        }

        @Override
        public SearchClips[] newArray(int size) {
            return new SearchClips[size];
        }
    };
    /**
     * Integer fields such as ageRat stay null when their JSON key is missing, which is why the
     * parcel code writes a marker byte before each of them.
     */
    @SerializedName("AgeRat")
    @Expose
    private Integer ageRat;
    @SerializedName("iid")
    @Expose
    private String iid;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("mid")
    @Expose
    private String mid;
    @SerializedName("isGold")
    @Expose
    private Integer isGold;
    @SerializedName("view")
    @Expose
    private String view;
    @SerializedName("image_height")
    @Expose
    private Integer imageHeight;
    @SerializedName("cat")
    @Expose
    private String cat;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("color_code")
    @Expose
    private String colorCode;
    /**
     * hashtag is the only list field; it is parcelled with writeStringList and rebuilt as an
     * ArrayList by createStringArrayList.
     */
    @SerializedName("hashtag")
    @Expose
    private List<String> hashtag = null;
    @SerializedName("img_ver")
    @Expose
    private Integer imgVer;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("ad")
    @Expose
    private Integer ad;
    @SerializedName("magName")
    @Expose
    private String magName;
    @SerializedName("Con")
    @Expose
    private String con;
    @SerializedName("thumb_image")
    @Expose
    private String thumbImage;

    @SerializedName("image_width")
    @Expose
    private Integer imageWidth;

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;
    @SerializedName("total_likes")
    @Expose
    private Integer totalLikes;
    @SerializedName("image_folder")
    @Expose
    private String imageFolder;

    @SerializedName("issue_name")
    @Expose
    private String issueName;

    /**
     * The JSON "page" value is held as a String here, so callers that need a number must parse it
     * and handle text that is not numeric.
     */
    @SerializedName("page")
    @Expose
    private String page;

    @SerializedName("cid")
    @Expose
    private String cid;

    @SerializedName("profile_image")
    @Expose
    private String profileImage;

    @SerializedName("profile_thumb")
    @Expose
    private String profileThumb;

    private int totalRecords;
    private int firstPosition;
    private int lastPosition;
    private int tempPage;
    private String tmpNextPage;

    /**
     * Reads values in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * a field read out of place shifts every later value. Adding a field means inserting the write
     * and the read at the same position in both methods.
     */
    protected SearchClips(Parcel in) {
        // A marker byte of 0 means the Integer was null and no int follows; any other value means
        // an int follows. For ageRat written as 16, the parcel holds byte 1 then int 16, and this
        // branch reads 16; for null it holds only byte 0, and nothing else is consumed.
        if (in.readByte() == 0) {
            ageRat = null;
        } else {
            ageRat = in.readInt();
        }
        iid = in.readString();
        description = in.readString();
        mid = in.readString();
        if (in.readByte() == 0) {
            isGold = null;
        } else {
            isGold = in.readInt();
        }
        view = in.readString();
        if (in.readByte() == 0) {
            imageHeight = null;
        } else {
            imageHeight = in.readInt();
        }
        cat = in.readString();
        nickname = in.readString();
        lang = in.readString();
        colorCode = in.readString();
        // Must mirror writeStringList in writeToParcel, because both calls rely on the same length
        // prefix followed by the strings.
        hashtag = in.createStringArrayList();
        if (in.readByte() == 0) {
            imgVer = null;
        } else {
            imgVer = in.readInt();
        }
        image = in.readString();
        if (in.readByte() == 0) {
            ad = null;
        } else {
            ad = in.readInt();
        }
        magName = in.readString();
        con = in.readString();
        thumbImage = in.readString();
        if (in.readByte() == 0) {
            imageWidth = null;
        } else {
            imageWidth = in.readInt();
        }

        // totalPages and totalLikes use the same marker-byte scheme as the Integer fields above.
        if (in.readByte() == 0) {
            totalPages = null;
        } else {
            totalPages = in.readInt();
        }
        if (in.readByte() == 0) {
            totalLikes = null;
        } else {
            totalLikes = in.readInt();
        }
        imageFolder = in.readString();
        issueName = in.readString();
        page = in.readString();
        cid = in.readString();
        profileImage = in.readString();
        profileThumb = in.readString();
        // The plain int and String fields come last, and totalRecords is read after tmpNextPage
        // even though it is declared first; the order must match writeToParcel, not the order of
        // declaration.
        firstPosition = in.readInt();
        lastPosition = in.readInt();
        tempPage = in.readInt();
        tmpNextPage = in.readString();
        totalRecords = in.readInt();
    }

    public Integer getAd() {
        return ad;
    }

    public Integer getAgeRat() {
        return ageRat;
    }

    public String getCat() {
        return cat;
    }

    public String getCid() {
        return cid;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getCon() {
        return con;
    }

    public String getDescription() {
        return description;
    }

    /**
     * firstPosition, lastPosition and tempPage are set only through setters or the parcel; nothing
     * in this class keeps them consistent with each other or with totalRecords.
     */
    public int getFirstPosition() {
        return firstPosition;
    }

    public List<String> getHashtag() {
        return hashtag;
    }

    public String getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public String getImageFolder() {
        return imageFolder;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public Integer getImgVer() {
        return imgVer;
    }

    public Integer getIsGold() {
        return isGold;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getLang() {
        return lang;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public String getMagName() {
        return magName;
    }

    public String getMid() {
        return mid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPage() {
        return page;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileThumb() {
        return profileThumb;
    }

    public int getTempPage() {
        return tempPage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTmpNextPage() {
        return tmpNextPage;
    }

    public Integer getTotalLikes() {
        return totalLikes;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public String getView() {
        return view;
    }

    public void setAd(Integer ad) {
        this.ad = ad;
    }

    public void setAgeRat(Integer ageRat) {
        this.ageRat = ageRat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public void setHashtag(List<String> hashtag) {
        this.hashtag = hashtag;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImgVer(Integer imgVer) {
        this.imgVer = imgVer;
    }

    public void setIsGold(Integer isGold) {
        this.isGold = isGold;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setProfileThumb(String profileThumb) {
        this.profileThumb = profileThumb;
    }

    public void setTempPage(int tempPage) {
        this.tempPage = tempPage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setTmpNextPage(String tmpNextPage) {
        this.tmpNextPage = tmpNextPage;
    }

    public void setTotalLikes(Integer totalLikes) {
        this.totalLikes = totalLikes;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setView(String view) {
        this.view = view;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors, which fits because every field
        // is a String, an int or a string list.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as a marker byte, 0 for null or 1 followed by the int,
        // because writeInt cannot take null and unboxing a null Integer would throw
        // NullPointerException.
        if (ageRat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ageRat);
        }
        // writeString accepts null and readString returns null for it, so String fields need no
        // marker.
        dest.writeString(iid);
        dest.writeString(description);
        dest.writeString(mid);
        if (isGold == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isGold);
        }
        dest.writeString(view);
        if (imageHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageHeight);
        }
        dest.writeString(cat);
        dest.writeString(nickname);
        dest.writeString(lang);
        dest.writeString(colorCode);
        // A null hashtag is written in a way that makes createStringArrayList in the constructor
        // return null instead of an empty list.
        dest.writeStringList(hashtag);
        if (imgVer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imgVer);
        }
        dest.writeString(image);
        if (ad == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ad);
        }
        dest.writeString(magName);
        dest.writeString(con);
        dest.writeString(thumbImage);
        if (imageWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageWidth);
        }
        if (totalPages == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalPages);
        }
        if (totalLikes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalLikes);
        }
        dest.writeString(imageFolder);
        dest.writeString(issueName);
        dest.writeString(page);
        dest.writeString(cid);
        dest.writeString(profileImage);
        dest.writeString(profileThumb);
        // The trailing fields are written as firstPosition, lastPosition, tempPage, tmpNextPage,
        // then totalRecords, and the constructor reads them in this same sequence.
        dest.writeInt(firstPosition);
        dest.writeInt(lastPosition);
        dest.writeInt(tempPage);
        dest.writeString(tmpNextPage);
        dest.writeInt(totalRecords);
    }
}
