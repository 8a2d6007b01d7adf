/*
 * Carries a list of category feeds across Android Parcel boundaries, writing the list with
 * writeTypedList and reading it back with GetCategoriesFeeds.CREATOR.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsSourceFeedModel implements Parcelable {
    public ArrayList<GetCategoriesFeeds> Category;

    public ArrayList<GetCategoriesFeeds> getCategory() {
        return Category;
    }

    public void setCategory(ArrayList<GetCategoriesFeeds> category) {
        Category = category;
    }

    /**
     * Must read exactly what writeToParcel writes; a null list is written as a -1 count and read
     * back as null.
     */
    protected NewsSourceFeedModel(Parcel in) {
        Category = in.createTypedArrayList(GetCategoriesFeeds.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(Category);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Code outside this package and its subclasses creates instances through this creator, since
     * the only constructor is protected.
     */
    public static final Creator<NewsSourceFeedModel> CREATOR = new Creator<NewsSourceFeedModel>() {
        @Override
        public NewsSourceFeedModel createFromParcel(Parcel in) {
            return new NewsSourceFeedModel(in);
        }

        @Override
        public NewsSourceFeedModel[] newArray(int size) {
            return new NewsSourceFeedModel[size];
        }
    };
}
