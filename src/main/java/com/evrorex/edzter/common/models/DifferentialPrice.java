package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable price holder; fields start as empty strings so an unset instance gives "" rather than
 * null.
 */
public class DifferentialPrice implements Parcelable {

	private String price = "";
	private String onemonthsub = "";
	private String threemonthsub = "";
	private String sixmonthsub = "";
	private String oneyearsub = "";
	private String countrycode = "";
	private String currencycode = "";
	private String origin = "";

	/**
	 * @return the countrycode
	 */
	public String getCountrycode() {
		return countrycode;
	}

	/**
	 * @return the currencycode
	 */
	public String getCurrencycode() {
		return currencycode;
	}

	/**
	 * @return the onemonthsub
	 */
	public String getOnemonthsub() {
		return onemonthsub;
	}

	/**
	 * @return the oneyearsub
	 */
	public String getOneyearsub() {
		return oneyearsub;
	}

	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the sixmonthsub
	 */
	public String getSixmonthsub() {
		return sixmonthsub;
	}

	/**
	 * @return the threemonthsub
	 */
	public String getThreemonthsub() {
		return threemonthsub;
	}

	/**
	 * @param countrycode
	 *            the countrycode to set
	 */
	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}

	/**
	 * @param currencycode
	 *            the currencycode to set
	 */
	public void setCurrencycode(String currencycode) {
		this.currencycode = currencycode;
	}

	/**
	 * @param onemonthsub
	 *            the onemonthsub to set
	 */
	public void setOnemonthsub(String onemonthsub) {
		this.onemonthsub = onemonthsub;
	}

	/**
	 * @param oneyearsub
	 *            the oneyearsub to set
	 */
	public void setOneyearsub(String oneyearsub) {
		this.oneyearsub = oneyearsub;
	}

	/**
	 * @param origin
	 *            the origin to set
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param sixmonthsub
	 *            the sixmonthsub to set
	 */
	public void setSixmonthsub(String sixmonthsub) {
		this.sixmonthsub = sixmonthsub;
	}

	/**
	 * @param threemonthsub
	 *            the threemonthsub to set
	 */
	public void setThreemonthsub(String threemonthsub) {
		this.threemonthsub = threemonthsub;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the read order in the Parcel constructor exactly, origin first and
	 * price last. Reordering either side, or adding a field to only one, shifts every later value
	 * into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(origin);
		dest.writeString(currencycode);
		dest.writeString(countrycode);
		dest.writeString(oneyearsub);
		dest.writeString(sixmonthsub);
		dest.writeString(threemonthsub);
		dest.writeString(onemonthsub);
		dest.writeString(price);
	}

	public static final Parcelable.Creator<DifferentialPrice> CREATOR = new Parcelable.Creator<DifferentialPrice>() {
		@Override
		public DifferentialPrice createFromParcel(Parcel in) {
			return new DifferentialPrice(in);
		}

		@Override
		public DifferentialPrice[] newArray(int size) {
			return new DifferentialPrice[size];
		}
	};

	/**
	 * Reads in the same order as writeToParcel. readString can return null, so unlike the defaults
	 * these fields may end up null.
	 */
	protected DifferentialPrice(Parcel in) {
		origin = in.readString();
		currencycode = in.readString();
		countrycode = in.readString();
		oneyearsub = in.readString();
		sixmonthsub = in.readString();
		threemonthsub = in.readString();
		onemonthsub = in.readString();
		price = in.readString();
	}

	/**
	 * Needed alongside the protected Parcel constructor so code can build an empty instance.
	 */
	public DifferentialPrice() {

	}
}
