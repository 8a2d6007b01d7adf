/*
 * Models a tree of feed categories that Android can pass between components as a Parcelable. Each
 * node writes its id, its name and then its child list, and CREATOR rebuilds the nodes recursively
 * through the Parcel constructor.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One category of a news source feed; sub holds its sub-categories.
 */
public class GetCategoriesFeeds implements Parcelable {
    private String id;
    private String name;
    /**
     * May be null: writeTypedList and createTypedArrayList both accept a null list and read it
     * back as null.
     */
    private ArrayList<GetCategoriesFeeds> sub;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<GetCategoriesFeeds> getSub() {
        return sub;
    }

    protected GetCategoriesFeeds(Parcel in) {
        // Must read exactly what writeToParcel writes, in the same order.
        id = in.readString();
        name = in.readString();
        // Each child goes through CREATOR, which calls this constructor again, so the whole
        // subtree is rebuilt depth-first.
        sub = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(sub);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcelable contract needs this exact public static field name for Parcel-based reading
     * to find it.
     */
    public static final Creator<GetCategoriesFeeds> CREATOR = new Creator<GetCategoriesFeeds>() {
        @Override
        public GetCategoriesFeeds createFromParcel(Parcel in) {
            return new GetCategoriesFeeds(in);
        }

        @Override
        public GetCategoriesFeeds[] newArray(int size) {
            return new GetCategoriesFeeds[size];
        }
    };
}
