/*
 * Models a magazine search result: an outer object holding a list of Magazines entries. Each entry
 * is a set of strings such as URL, title, ids, page number, description, thumbnail, issue date,
 * language and flags. Both levels implement Serializable, so the whole result can be written with
 * Java serialization. Magazines is an inner, non-static class, so every entry keeps a hidden
 * reference to the SearchMagazinesModel that created it. Serializing an entry therefore also
 * serializes that outer object and its list.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchMagazinesModel implements Serializable {

    /**
     * The field has the same name as the inner class, and Java resolves Magazines to the field or
     * to the type by context. The list is null until setMagazines is called.
     */
    private ArrayList<Magazines> Magazines;

    public ArrayList<Magazines> getMagazines() {
        return Magazines;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getMagazines.
     */
    public void setMagazines(ArrayList<Magazines> magazines) {
        this.Magazines = magazines;
    }

    // Plain method named like the class, not a constructor
    public void SearchMagazinesModel() {
    }

    /**
     * Because the class is inner, code outside this class creates entries with an enclosing
     * instance, written outer.new Magazines().
     */
    public class Magazines implements Serializable {

        private String url = "";
        private String title = "";
        private String magid = "";
        private String issueid = "";
        private String issuename = "";
        private String magname = "";
        /**
         * Kept as text, so page arithmetic requires parsing; like every field here it defaults to
         * the empty string.
         */
        private String pgno = "";
        private String short_desc = "";
        private String thumb = "";
        private String issdate = "";
        private String language = "";
        private String flag = "";
        private String mg = "";

        public String getFlag() {
            return flag;
        }

        public String getIssdate() {
            return issdate;
        }

        public String getIssueid() {
            return issueid;
        }

        public String getIssuename() {
            return issuename;
        }


        public String getLanguage() {
            return language;
        }

        public String getMagid() {
            return magid;
        }

        public String getMagname() {
            return magname;
        }

        public String getMg() {
            return mg;
        }


        public String getPgno() {
            return pgno;
        }

        public String getShort_desc() {
            return short_desc;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setIssdate(String issdate) {
            this.issdate = issdate;
        }

        public void setIssueid(String issueid) {
            this.issueid = issueid;
        }

        public void setIssuename(String issuename) {
            this.issuename = issuename;
        }


        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMagid(String magid) {
            this.magid = magid;
        }

        public void setMagname(String magname) {
            this.magname = magname;
        }

        public void setMg(String mg) {
            this.mg = mg;
        }

        public void setPgno(String pgno) {
            this.pgno = pgno;
        }

        public void setShort_desc(String short_desc) {
            this.short_desc = short_desc;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        // Plain method named like the class, not a constructor
        public void Magazines() {
        }
    }
}
