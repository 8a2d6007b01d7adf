package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Format {

    /**
     * The JSON keys differ from the Java names, so renaming a field is safe but changing a key
     * string breaks mapping.
     */
    @SerializedName("format_type")
    @Expose
    private String formatType;
    @SerializedName("path")
    @Expose
    private String path;
    /**
     * number_pages is an int here, while Formats keeps the same key as a String. JSON that is not
     * a number for this key makes Gson fail on the whole object.
     */
    @SerializedName("number_pages")
    @Expose
    private int numberPages;
    @SerializedName("preview")
    @Expose
    private String preview;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("minversion")
    @Expose
    private String minversion;
    @SerializedName("is_rht_lft")
    @Expose
    private String isRhtLft;
    /**
     * issthree and is_sei are ints here but Strings in Formats, so code converting between the two
     * classes must parse them.
     */
    @SerializedName("issthree")
    @Expose
    private int issthree;
    @SerializedName("is_sei")
    @Expose
    private int isSei;
    @SerializedName("bucketname")
    @Expose
    private String bucketname;
    /**
     * enc_pwd is carried as a plain string and exposed through a getter and a setter.
     */
    @SerializedName("enc_pwd")
    @Expose
    private String encPwd;
    /**
     * Unlike the other keys, strPreviewPath uses the same name in JSON and in Java.
     */
    @SerializedName("strPreviewPath")
    @Expose
    private String strPreviewPath;

    /**
     *
     * @return
     * The formatType
     */
    public String getFormatType() {
        return formatType;
    }

    /**
     *
     * @param formatType
     * The format_type
     */
    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    /**
     *
     * @return
     * The path
     */
    public String getPath() {
        return path;
    }

    /**
     *
     * @param path
     * The path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     *
     * @return
     * The numberPages
     */
    public int getNumberPages() {
        return numberPages;
    }

    /**
     *
     * @param numberPages
     * The number_pages
     */
    public void setNumberPages(int numberPages) {
        this.numberPages = numberPages;
    }

    /**
     *
     * @return
     * The preview
     */
    public String getPreview() {
        return preview;
    }

    /**
     *
     * @param preview
     * The preview
     */
    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     *
     * @return
     * The version
     */
    public String getVersion() {
        return version;
    }

    /**
     *
     * @param version
     * The version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     *
     * @return
     * The minversion
     */
    public String getMinversion() {
        return minversion;
    }

    /**
     *
     * @param minversion
     * The minversion
     */
    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    /**
     *
     * @return
     * The isRhtLft
     */
    public String getIsRhtLft() {
        return isRhtLft;
    }

    /**
     *
     * @param isRhtLft
     * The is_rht_lft
     */
    public void setIsRhtLft(String isRhtLft) {
        this.isRhtLft = isRhtLft;
    }

    /**
     *
     * @return
     * The issthree
     */
    public int getIssthree() {
        return issthree;
    }

    /**
     *
     * @param issthree
     * The issthree
     */
    public void setIssthree(int issthree) {
        this.issthree = issthree;
    }

    /**
     *
     * @return
     * The isSei
     */
    public int getIsSei() {
        return isSei;
    }

    /**
     *
     * @param isSei
     * The is_sei
     */
    public void setIsSei(int isSei) {
        this.isSei = isSei;
    }

    /**
     *
     * @return
     * The bucketname
     */
    public String getBucketname() {
        return bucketname;
    }

    /**
     *
     * @param bucketname
     * The bucketname
     */
    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    /**
     *
     * @return
     * The encPwd
     */
    public String getEncPwd() {
        return encPwd;
    }

    /**
     *
     * @param encPwd
     * The enc_pwd
     */
    public void setEncPwd(String encPwd) {
        this.encPwd = encPwd;
    }

    /**
     *
     * @return
     * The strPreviewPath
     */
    public String getStrPreviewPath() {
        return strPreviewPath;
    }

    /**
     *
     * @param strPreviewPath
     * The strPreviewPath
     */
    public void setStrPreviewPath(String strPreviewPath) {
        this.strPreviewPath = strPreviewPath;
    }

}
