/*
 * Models a list of sources, each with an id, thumbnail, language, numeric uid, name and an isSaved
 * integer, plus a map for extra named properties. The outer list starts empty rather than null,
 * but setSource can replace it with any list, including null. Source is an inner, non-static
 * class, so each instance is tied to an enclosing SourceByLangModel.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceByLangModel {

    /**
     * The field shares the name Source with the inner type; Java tells them apart by context.
     */
    private List<Source> Source = new ArrayList<Source>();

    /**
     * @return The Source
     */
    public List<Source> getSource() {
        return Source;
    }

    /**
     * @param Source The Source
     */
    public void setSource(List<Source> Source) {
        this.Source = Source;
    }


    public class Source {

        private String srcid;
        private String thumb;
        private String language;
        private int uid;
        private String srcname;
        /**
         * An int; this class does not limit it to 0 and 1.
         */
        private int isSaved;
        /**
         * Starts as an empty HashMap. setAdditionalProperty adds or overwrites by name, so setting
         * "x" twice keeps only the second value. getAdditionalProperties returns this live map, so
         * changes through it show here.
         */
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();


        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        public int getIsSaved() {
            return this.isSaved;
        }


        public String getLanguage() {
            return this.language;
        }

        public String getSrcid() {
            return this.srcid;
        }

        public String getSrcname() {
            return this.srcname;
        }

        public String getThumb() {
            return this.thumb;
        }

        public int getUid() {
            return this.uid;
        }

        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        public void setIsSaved(int isSaved) {
            this.isSaved = isSaved;
        }


        public void setLanguage(String language) {
            this.language = language;
        }

        public void setSrcid(String srcid) {
            this.srcid = srcid;
        }

        public void setSrcname(String srcname) {
            this.srcname = srcname;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
