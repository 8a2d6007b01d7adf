/*
 * Models a response made of a status string and a list of Resources items. Resources implements
 * Parcelable: writeToParcel writes its fields into an Android Parcel, and CREATOR rebuilds them
 * through the Parcel constructor, reading in the same order. ResourceDetail is a separate holder
 * of two strings that the rest of the class does not use. Nothing is set at construction, so the
 * list and status stay null until their setters run.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserContentModel
{
    /**
     * Stored by reference as passed to setResources, and null until set.
     */
    private List<Resources> resources;

    private String status;

    public UserContentModel()
    {

    }

    public List<Resources> getResources()
    {
        return resources;
    }

    public String getStatus()
    {
        return status;
    }

    public void setResources(List<Resources> resources)
    {
        this.resources = resources;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // String concatenation prints "null" for an unset list or status. A set list is printed
        // through its own toString.
        return "ClassPojo [resources = " + resources + ", status = " + status + "]";
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * UserContentModel, as outer.new ResourceDetail().
     */
    public class ResourceDetail
    {
        private String status;
        private String resources;

        public  ResourceDetail()
        {

        }
        public String getResources()
        {
            return resources;
        }

        public String getStatus()
        {
            return status;
        }

        public void setResources(String resources)
        {
            this.resources = resources;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        @Override
        public String toString()
        {
            return "ResourceDetail{" +
                    "status='" + status + '\'' +
                    ", resources='" + resources + '\'' +
                    '}';
        }
    }

    /**
     * Static nested class, so it can be created and parcelled without an enclosing
     * UserContentModel.
     */
    public static class Resources implements Parcelable {
        /**
         * Parcelable needs this static CREATOR. createFromParcel hands the Parcel to the protected
         * constructor, and newArray allocates an empty typed array of the requested size.
         */
        public static final Creator<Resources> CREATOR = new Creator<Resources>() {
            @Override
            public Resources createFromParcel(Parcel in) {
                return new Resources(in);
            }

            @Override
            public Resources[] newArray(int size) {
                return new Resources[size];
            }
        };
        private String filetype;

        private String thumbnail;

        private String libraryid;

        private String description;

        private String categoryname;

        private String title;

        private String resid;

        private String userid;

        /**
         * The only primitive field, so it defaults to 0 rather than null and travels as an int in
         * the Parcel.
         */
        private int progress = 0;

        /**
         * The only constructor takes a Parcel. It must read eight strings and then one int in
         * exactly the order writeToParcel writes them, or values land in the wrong fields. For
         * example, a progress of 40 written last by writeInt comes back as 40 only because readInt
         * is also the last read.
         */
        protected Resources(Parcel in) {
            filetype = in.readString();
            thumbnail = in.readString();
            libraryid = in.readString();
            description = in.readString();
            categoryname = in.readString();
            title = in.readString();
            resid = in.readString();
            userid = in.readString();
            progress = in.readInt();
        }

        public String getCategoryname() {
            return categoryname;
        }

        public String getDescription() {
            return description;
        }

        public String getFiletype() {
            return filetype;
        }

        public String getLibraryid() {
            return libraryid;
        }

        public int getProgress() {
            return progress;
        }

        public String getResid() {
            return resid;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getUserid() {
            return userid;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public void setLibraryid(String libraryid) {
            this.libraryid = libraryid;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        @Override
        public String toString() {
            return "Resources{" +
                    "filetype='" + filetype + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    ", libraryid='" + libraryid + '\'' +
                    ", description='" + description + '\'' +
                    ", categoryname='" + categoryname + '\'' +
                    ", title='" + title + '\'' +
                    ", resid='" + resid + '\'' +
                    ", userid='" + userid + '\'' +
                    ", progress=" + progress +
                    '}';
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags argument is not consulted. Any field added here must also be read at the same
         * position in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(filetype);
            parcel.writeString(thumbnail);
            parcel.writeString(libraryid);
            parcel.writeString(description);
            parcel.writeString(categoryname);
            parcel.writeString(title);
            parcel.writeString(resid);
            parcel.writeString(userid);
            parcel.writeInt(progress);
        }
    }
}
