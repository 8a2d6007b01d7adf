/*
 * Holds a single-issue price as text and a flag for payment through Google, and makes both
 * Parcelable. The boolean travels as one byte, 1 for true and 0 for false. On reading, any nonzero
 * byte becomes true.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleIssuePrice implements Parcelable {

    private String price;
    /**
     * The accessors are isPaymentThroughGoogle and setPaymentThroughGoogle; the setter name drops
     * the is prefix.
     */
    private boolean isPaymentThroughGoogle;

    public SingleIssuePrice() {
    }

    public String getPrice() {
        return price;
    }

    public boolean isPaymentThroughGoogle() {
        return isPaymentThroughGoogle;
    }

    public void setPaymentThroughGoogle(boolean paymentThroughGoogle) {
        isPaymentThroughGoogle = paymentThroughGoogle;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeByte(isPaymentThroughGoogle ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order written, the price string first and then the byte; reading in another
     * order would misalign the parcel.
     */
    protected SingleIssuePrice(Parcel in) {
        this.price = in.readString();
        this.isPaymentThroughGoogle = in.readByte() != 0;
    }

    /**
     * Static CREATOR field that Parcelable needs to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<SingleIssuePrice> CREATOR = new Parcelable.Creator<SingleIssuePrice>() {
        @Override
        public SingleIssuePrice createFromParcel(Parcel source) {
            return new SingleIssuePrice(source);
        }

        @Override
        public SingleIssuePrice[] newArray(int size) {
            return new SingleIssuePrice[size];
        }
    };
}
