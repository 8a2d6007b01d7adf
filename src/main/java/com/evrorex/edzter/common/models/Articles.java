/*
 * Holds one article record (magazine, issue, page, image, language and story fields) and carries
 * it between Android components through Parcelable or Java serialization. Getters and setters only
 * read and write fields, with no checks, so a field that starts as an empty string can still be
 * set to null. writeToParcel, readFromParcel and the Parcel constructor share one fixed field
 * sequence. CREATOR builds a new instance from a parcel through the constructor, while
 * readFromParcel refills an instance that already exists. The nested RectFNew type is the class of
 * the coordinate rectangle field.
 */
package com.evrorex.edzter.common.models;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Implements both Serializable and Parcelable, so an instance can be put into an Intent or Bundle
 * either way. Only the Parcelable path depends on the explicit field order below.
 */
public class Articles implements Serializable,Parcelable {
    private String url = "";
    private String magid = "";
    private String issueid = "";
    private String issuename = "";
    private String artid = "";
    private String pgno = "";
    private String articletype = "";
    private String magcat = "";
    private String title = "";
    private String short_desc = "";
    /**
     * Image size is stored as two plain ints that start at 0, and the setters accept any value,
     * including zero or negative.
     */
    private int imageHeight = 0,imageWidth = 0;
    private String artCover = "";
    private String CoverImage = "";
    /**
     * Unlike most string fields here, which start as "", langCode and translatedUrl start as null,
     * so callers must handle null even on a freshly built object.
     */
    private String langCode = null, translatedUrl = null;
    private String base_img = "";
    private String thumb = "";
    private String format = "";
    private String date = "";
    private String magname = "";
    private String aType = "";
    private String agerate = "";
    private String language = "";
    private String langName = "";
    private String time_read = "";
    private String totalPages = "";
    private String pages = "";
    private String titlePage = "";
    private String titleCoords = "";
    private String canon_url = "";
    /**
     * On an object built with the no-arg constructor, item_type starts at 3 rather than 0. A
     * parcel round trip carries whatever value is set at that time.
     */
    private int item_type = 3;
    private int flag = 0;
    /**
     * Created eagerly, so getCoOrdinatesRect does not return null on a new object unless
     * setCoOrdinatesRect is later given null.
     */
    private RectFNew coOrdinatesRect = new RectFNew();
    private boolean hasSchema = false;
    private String storyTitle = "";
    private String storyText = "";
    private String shoppable = "";
    /**
     * Has no initializer, so it reads as 0 until setStoryType is called or a parcel is read.
     */
    private int storyType;
    private int isRead = 0;
    /**
     * Starts as null like langCode, not as "".
     */
    private String logo = null;
    private boolean showClips = false;

    /**
     * Leaves every field at its initializer. Callers fill it through the setters or through
     * readFromParcel.
     */
    public Articles() {
    }

    public String getAgerate() {
        return agerate;
    }

    public String getArtCover() {
        return artCover;
    }

    public String getArticletype() {
        return articletype;
    }

    public String getArtid() {
        return artid;
    }

    public String getBase_img() {
        return base_img;
    }

    public String getCanon_url() {
        return canon_url;
    }

    /**
     * Returns the stored rectangle itself, so changes made to it by the caller show up in this
     * article.
     */
    public RectFNew getCoOrdinatesRect() {
        return coOrdinatesRect;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public String getDate() {
        return date;
    }

    public int getFlag() {
        return flag;
    }

    public String getFormat() {
        return format;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getIssueid() {
        return issueid;
    }

    public String getIssuename() {
        return issuename;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getLangName() {
        return langName;
    }

    public String getLanguage() {
        return language;
    }

    public String getLogo() {
        return logo;
    }

    public String getMagcat() {
        return magcat;
    }

    public String getMagid() {
        return magid;
    }

    public String getMagname() {
        return magname;
    }

    public String getPages() {
        return pages;
    }

    public String getPgno() {
        return pgno;
    }

    public String getShoppable() {
        return shoppable;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getStoryText() {
        return storyText;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public int getStoryType() {
        return storyType;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTime_read() {
        return time_read;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleCoords() {
        return titleCoords;
    }

    public String getTitlePage() {
        return titlePage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getTranslatedUrl() {
        return translatedUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getaType() {
        return aType;
    }

    public boolean isHasSchema() {
        return hasSchema;
    }

    public boolean isShowClips() {
        return showClips;
    }

    public void setAgerate(String agerate) {
        this.agerate = agerate;
    }

    public void setArtCover(String artCover) {
        this.artCover = artCover;
    }

    public void setArticletype(String articletype) {
        this.articletype = articletype;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public void setBase_img(String base_img) {
        this.base_img = base_img;
    }

    public void setCanon_url(String canon_url) {
        this.canon_url = canon_url;
    }

    public void setCoOrdinatesRect(RectFNew coOrdinatesRect) {
        this.coOrdinatesRect = coOrdinatesRect;
    }

    /**
     * The field name starts with an uppercase letter and the parameter does not, so the assignment
     * needs no this. qualifier.
     */
    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHasSchema(boolean hasSchema) {
        this.hasSchema = hasSchema;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIssueid(String issueid) {
        this.issueid = issueid;
    }

    public void setIssuename(String issuename) {
        this.issuename = issuename;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMagcat(String magcat) {
        this.magcat = magcat;
    }

    public void setMagid(String magid) {
        this.magid = magid;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setPgno(String pgno) {
        this.pgno = pgno;
    }

    public void setShoppable(String shoppable) {
        this.shoppable = shoppable;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void setShowClips(boolean showClips) {
        this.showClips = showClips;
    }

    public void setStoryText(String storyText) {
        this.storyText = storyText;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTime_read(String time_read) {
        this.time_read = time_read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleCoords(String titleCoords) {
        this.titleCoords = titleCoords;
    }

    public void setTitlePage(String titlePage) {
        this.titlePage = titlePage;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public void setTranslatedUrl(String translatedUrl) {
        this.translatedUrl = translatedUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    /**
     * Returns 0 because the parcel written below holds only strings, ints and bytes, and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format. readFromParcel and the Parcel constructor must
     * read the same types in exactly this order. Any insert, removal or reorder must be made in
     * all three places, or every later field is read from the wrong slot. coOrdinatesRect is not
     * written, so after a round trip it keeps its field default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(magid);
        dest.writeString(issueid);
        dest.writeString(issuename);
        dest.writeString(artid);
        dest.writeString(pgno);
        dest.writeString(articletype);
        dest.writeString(magcat);
        dest.writeString(title);
        dest.writeString(short_desc);
        dest.writeInt(imageHeight);
        dest.writeInt(imageWidth);
        dest.writeString(artCover);
        dest.writeString(CoverImage);
        dest.writeString(base_img);
        dest.writeString(thumb);
        dest.writeString(format);
        dest.writeString(date);
        dest.writeString(magname);
        dest.writeString(aType);
        dest.writeString(agerate);
        dest.writeString(language);
        dest.writeString(langName);
        dest.writeString(time_read);
        dest.writeString(totalPages);
        dest.writeString(pages);
        dest.writeString(titlePage);
        dest.writeString(titleCoords);
        dest.writeString(canon_url);
        dest.writeInt(item_type);
        dest.writeInt(flag);
        dest.writeString(storyTitle);
        dest.writeString(storyText);
        dest.writeString(shoppable);
        dest.writeInt(storyType);
        dest.writeInt(isRead);
        // The boolean is sent as a single byte, 1 or 0. Both readers treat any nonzero byte as
        // true.
        dest.writeByte((byte) (showClips ? 1 : 0));
        dest.writeString(translatedUrl);
        dest.writeByte((byte) (hasSchema ? 1 : 0));
        dest.writeString(translatedUrl);
        dest.writeString(langCode);
        // writeString accepts null, so null fields such as logo, langCode and translatedUrl are
        // written as null and read back as null, not as "".
        dest.writeString(logo);
    }

    /**
     * Overwrites the fields of an existing object from a parcel whose read position is at the
     * start of this object's data. coOrdinatesRect is left with whatever value it already held and
     * is not reset. Each string read replaces any "" default, so a null that was written comes
     * back as null.
     */
    public void readFromParcel(Parcel in) {
        url = in.readString();
        magid = in.readString();
        issueid = in.readString();
        issuename = in.readString();
        artid = in.readString();
        pgno = in.readString();
        articletype = in.readString();
        magcat = in.readString();
        title = in.readString();
        short_desc = in.readString();
        imageHeight = in.readInt();
        imageWidth = in.readInt();
        artCover = in.readString();
        CoverImage = in.readString();
        base_img = in.readString();
        thumb = in.readString();
        format = in.readString();
        date = in.readString();
        magname = in.readString();
        aType = in.readString();
        agerate = in.readString();
        language = in.readString();
        langName = in.readString();
        time_read = in.readString();
        totalPages = in.readString();
        pages = in.readString();
        titlePage = in.readString();
        titleCoords = in.readString();
        canon_url = in.readString();
        item_type = in.readInt();
        flag = in.readInt();
        storyTitle = in.readString();
        storyText = in.readString();
        shoppable = in.readString();
        storyType = in.readInt();
        isRead = in.readInt();
        // A nonzero byte gives true. This mirrors the 1 or 0 byte that writeToParcel produces.
        showClips = in.readByte() != 0;
        translatedUrl = in.readString();
        hasSchema = in.readByte() != 0;
        // This second read of translatedUrl replaces the value read before hasSchema. Both reads
        // must stay, because the writer fills two slots, and dropping one would shift langCode and
        // logo by one slot.
        translatedUrl = in.readString();
        langCode = in.readString();
        logo = in.readString();
    }

    /**
     * Used by CREATOR. It performs the same reads as readFromParcel, and the two lists must be
     * kept identical. coOrdinatesRect is not read here, so it keeps its initializer value: an
     * empty RectFNew.
     */
    protected Articles(Parcel in) {
        url = in.readString();
        magid = in.readString();
        issueid = in.readString();
        issuename = in.readString();
        artid = in.readString();
        pgno = in.readString();
        articletype = in.readString();
        magcat = in.readString();
        title = in.readString();
        short_desc = in.readString();
        imageHeight = in.readInt();
        imageWidth = in.readInt();
        artCover = in.readString();
        CoverImage = in.readString();
        base_img = in.readString();
        thumb = in.readString();
        format = in.readString();
        date = in.readString();
        magname = in.readString();
        aType = in.readString();
        agerate = in.readString();
        language = in.readString();
        langName = in.readString();
        time_read = in.readString();
        totalPages = in.readString();
        pages = in.readString();
        titlePage = in.readString();
        titleCoords = in.readString();
        canon_url = in.readString();
        item_type = in.readInt();
        flag = in.readInt();
        storyTitle = in.readString();
        storyText = in.readString();
        shoppable = in.readString();
        storyType = in.readInt();
        isRead = in.readInt();
        showClips = in.readByte() != 0;
        translatedUrl = in.readString();
        hasSchema = in.readByte() != 0;
        translatedUrl = in.readString();
        langCode = in.readString();
        logo = in.readString();
    }

    /**
     * Android finds the way to rebuild a Parcelable type through this public static field named
     * CREATOR. createFromParcel delegates to the protected constructor. newArray returns an array
     * of the requested size with every slot null.
     */
    public static final Creator<Articles> CREATOR = new Creator<Articles>() {
        @Override
        public Articles createFromParcel(Parcel in) {
            return new Articles(in);
        }

        @Override
        public Articles[] newArray(int size) {
            return new Articles[size];
        }
    };


    /**
     * Adds no members to RectF. It only adds the Serializable marker, so the coordinate field's
     * type names both interfaces, and its parceling behavior is inherited unchanged from RectF.
     */
    public static class RectFNew extends RectF implements Serializable, Parcelable {

    }
}
