/*
 * Bundles an article's detail model with its related magazines; both are null until set. Java
 * serialization of this object throws NotSerializableException unless the stored model, the list
 * and each list element are serializable too.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;
import java.util.List;

public class NewsDetails implements Serializable {
    private DetailArticleModel detailArticleModel;
    private List<RelatedMagazine> relatedMagazineList;

    public DetailArticleModel getDetailArticleModel() {
        return detailArticleModel;
    }

    public List<RelatedMagazine> getRelatedMagazineList() {
        return relatedMagazineList;
    }

    public void setDetailArticleModel(DetailArticleModel detailArticleModel) {
        this.detailArticleModel = detailArticleModel;
    }

    public void setRelatedMagazineList(List<RelatedMagazine> relatedMagazineList) {
        this.relatedMagazineList = relatedMagazineList;
    }
}
