package com.evrorex.edzter.common.models;

import java.util.List;

/**
 * Response holding collections, categories and languages lists; each is null until set.
 */
public class FactResponse {
    private List<CollectionsData> collections;
    private List<CatData> cat;
    private List<LangData> lang;

    /**
     * @return the lang
     */
    public List<LangData> getLang() {
        return lang;
    }

    /**
     * @param lang the lang to set
     */
    public void setLang(List<LangData> lang) {
        this.lang = lang;
    }

    /**
     * @return the collections
     */
    public List<CollectionsData> getCollections() {
        return collections;
    }

    /**
     * @param collections the collections to set
     */
    public void setCollections(List<CollectionsData> collections) {
        this.collections = collections;
    }

    /**
     * @return the cat
     */
    public List<CatData> getCat() {
        return cat;
    }

    /**
     * @param cat the cat to set
     */
    public void setCat(List<CatData> cat) {
        this.cat = cat;
    }

    @Override
    public String toString() {
        return "FactResponse{" +
                "collections=" + collections +
                ", cat=" + cat +
                ", lang=" + lang +
                '}';
    }
}
