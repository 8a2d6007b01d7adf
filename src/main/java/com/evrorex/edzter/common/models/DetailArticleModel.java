/*
 * Holds a list of Detail records, each a set of fields kept as text apart from the Integer catid,
 * plus an open map of extra named values at both the outer and the record level. Both levels
 * implement Serializable, so an instance can be written with Java serialization as long as every
 * value put into either map is itself serializable; otherwise writing fails with
 * NotSerializableException. Detail is a non-static inner class, so each record is tied to an outer
 * DetailArticleModel, and serializing a record writes that outer object too.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailArticleModel implements Serializable{

    /**
     * Starts as an empty list rather than null; the field has the same name as the nested Detail
     * type, which Java allows because types and variables live in separate namespaces.
     */
    private List<Detail> Detail = new ArrayList<DetailArticleModel.Detail>();
    /**
     * Never null, since it starts as an empty map and no setter swaps it out.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Returns the live map, so callers that change it change this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public List<DetailArticleModel.Detail> getDetail() {
        return Detail;
    }

    /**
     * A second call with the same name replaces the earlier value; HashMap also accepts a null
     * name or value.
     */
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    /**
     * Keeps the caller's list by reference, and null is accepted, after which getDetail returns
     * null.
     */
    public void setDetail(List<DetailArticleModel.Detail> detail) {
        this.Detail = detail;
    }

    /**
     * Being an inner class, a Detail can only be created from an existing outer instance, for
     * example outer.new Detail().
     */
    public class Detail implements Serializable{

        private String addeddate;
        private String author;
        private String body;
        /**
         * The only non-String field; as an Integer it can be null, and unboxing a null into an int
         * throws NullPointerException.
         */
        private Integer catid;
        private String city;
        private String citydate;
        private String date;
        private String format;
        private String headline;
        private String highres;
        private String keywordfile;
        private String logo;
        private String lowres;
        private String savedtime;
        private String srcname;
        private String tags;
        private String video;
        private String weburl;
        /**
         * Separate from the outer map: values set here belong to this record only.
         */
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getAddeddate() {
            return addeddate;
        }

        public Map<String, Object> getAdditionalProperties() {
            return additionalProperties;
        }

        public String getAuthor() {
            return author;
        }

        public String getBody() {
            return body;
        }

        public Integer getCatid() {
            return catid;
        }

        public String getCity() {
            return city;
        }

        public String getCitydate() {
            return citydate;
        }

        public String getDate() {
            return date;
        }

        public String getFormat() {
            return format;
        }

        public String getHeadline() {
            return headline;
        }

        public String getHighres() {
            return highres;
        }

        public String getKeywordfile() {
            return keywordfile;
        }

        public String getLogo() {
            return logo;
        }

        public String getLowres() {
            return lowres;
        }

        public String getSavedtime() {
            return savedtime;
        }

        public String getSrcname() {
            return srcname;
        }

        public String getTags() {
            return tags;
        }

        public String getVideo() {
            return video;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setAddeddate(String addeddate) {
            this.addeddate = addeddate;
        }

        /**
         * Same put rule as the outer setAdditionalProperty: a repeated name overwrites.
         */
        public void setAdditionalProperty(String name, Object value) {
            additionalProperties.put(name, value);
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCatid(Integer catid) {
            this.catid = catid;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCitydate(String citydate) {
            this.citydate = citydate;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setHighres(String highres) {
            this.highres = highres;
        }

        public void setKeywordfile(String keywordfile) {
            this.keywordfile = keywordfile;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setLowres(String lowres) {
            this.lowres = lowres;
        }

        public void setSavedtime(String savedtime) {
            this.savedtime = savedtime;
        }

        public void setSrcname(String srcname) {
            this.srcname = srcname;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }
    }
}
