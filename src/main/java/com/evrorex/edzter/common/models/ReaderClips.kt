/*
 * Models one clip item, with mostly nullable string fields, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor reads them back in that same order when CREATOR rebuilds an instance. Both lists
 * must therefore change together. A field added, removed or reordered in only one of them shifts
 * every later value and misreads the rest of the parcel.
 */
package com.evrorex.edzter.common.models

import android.os.Parcel
import android.os.Parcelable

/**
 * imageRatio is the only parameter without a default, so every caller must pass it explicitly,
 * even when the value is null.
 */
class ReaderClips(
    var image: String? = null,
    var ad: String? = null,
    var magName: String? = null,
    var iid: String? = null,
    var thumb_image: String? = null,
    var description: String? = null,
    var mid: String? = null,
    var isGold: String? = null,
    var image_width: String? = null,
    var total_pages: String? = null,
    var total_likes: String? = null,
    var view: String? = null,
    var image_height: String? = null,
    var issue_name: String? = null,
    var nickname: String? = null,
    var page: String? = null,
    var cid: String? = null,
    var profile_image: String? = null,
    var profile_thumb: String? = null,
    var isFavourited: Boolean = false,
    var imageRatio: Float?,
    var columns: Int = 0,
    var color_code: String? = null,
    var tempPage: Int = 0,
    var firstPosition: Int = 0,
    var lastPosition: Int = 0,
    var AgeRat: String? = null,
    var cat: String? = null,
    var lang: String? = null,
    var Con: String? = null,
    var hashtag: List<String>? = null,
    var totalRecords: Int = 0,
    var tmpNextPage: String? = "",
    var featured: String? = null
) : Parcelable {
    /**
     * Reads values by position: nineteen strings, then the favourite byte, the boxed ratio, an
     * Int, and so on, matching writeToParcel one for one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(ad)
        parcel.writeString(magName)
        parcel.writeString(iid)
        parcel.writeString(thumb_image)
        parcel.writeString(description)
        parcel.writeString(mid)
        parcel.writeString(isGold)
        parcel.writeString(image_width)
        parcel.writeString(total_pages)
        parcel.writeString(total_likes)
        parcel.writeString(view)
        parcel.writeString(image_height)
        parcel.writeString(issue_name)
        parcel.writeString(nickname)
        parcel.writeString(page)
        parcel.writeString(cid)
        parcel.writeString(profile_image)
        parcel.writeString(profile_thumb)
        // The boolean is stored as one byte, 1 or 0; on reading, any nonzero byte becomes true.
        parcel.writeByte(if (isFavourited) 1 else 0)
        // writeValue is used instead of writeFloat so that a null ratio survives. It is read back
        // with readValue and a safe cast, which gives null if the stored value is null or is not a
        // Float.
        parcel.writeValue(imageRatio)
        parcel.writeInt(columns)
        parcel.writeString(color_code)
        parcel.writeInt(tempPage)
        parcel.writeInt(firstPosition)
        parcel.writeInt(lastPosition)
        parcel.writeString(AgeRat)
        parcel.writeString(cat)
        parcel.writeString(lang)
        parcel.writeString(Con)
        // A null hashtag list is written as a null marker, and createStringArrayList returns null
        // for that marker, so null round-trips.
        parcel.writeStringList(hashtag)
        parcel.writeInt(totalRecords)
        parcel.writeString(tmpNextPage)
        parcel.writeString(featured)
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances, and createFromParcel
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ReaderClips> {
        override fun createFromParcel(parcel: Parcel): ReaderClips {
            return ReaderClips(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<ReaderClips?> {
            return arrayOfNulls(size)
        }
    }
}
