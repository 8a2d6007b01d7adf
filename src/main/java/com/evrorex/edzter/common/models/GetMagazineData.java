/*
 * Holds one magazine's catalogue record as plain strings and lets it travel between Android
 * components through the Parcelable contract. A record can be filled in one of three ways: by the
 * long constructor, by the setters one field at a time, or by the Parcel constructor through
 * CREATOR. writeToParcel and the Parcel constructor must move the same 37 strings in the same
 * order, because a Parcel is read back strictly by position. Every String field starts as an empty
 * string rather than null, but the constructors and setters store whatever they are given, null
 * included.
 */
package com.evrorex.edzter.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetMagazineData implements Parcelable {

	/**
	 * Like every String field here, it defaults to an empty string, so a record built with the
	 * no-argument constructor returns "" rather than null from its getters.
	 */
	String and_lst_mag_img = "";

	/**
	 * Sets 25 fields in one call. keywords, pcat, scat, isArticleAvailable, isAdsupported,
	 * relatedMagazines, langCode, originCode, pubId, blockedPages, pageFrequency, isClipAvailable
	 * and freeTrialAvailable are not parameters, so they keep their empty-string defaults, and
	 * otherEditions stays null. The fields declared below this constructor still get their
	 * initializers before this body runs, because Java applies all instance initializers first.
	 */
	public GetMagazineData(String and_lst_mag_img, String age_rate,
			String status, String lastUpDate, String mag_iss_ver,
			String and_first_issue_date, String and_last_issue_date,
			String latest_issue_id, String mag_Name, String mag_cdn_ver,
			String mag_version, String mag_meta_version, String mag_gold,
			String mag_description, String mag_Notes, String isCouponAvailable,
			String isSpecialIssueAvailable, String publisherName,
			String magLanguage, String magCountry, String version_no,
			String isSubAvailable, String latestIssueName, String newsFeedId,
			String geoBlock) {
		this.and_lst_mag_img = and_lst_mag_img;
		this.age_rate = age_rate;
		this.status = status;
		this.lastUpDate = lastUpDate;
		this.mag_iss_ver = mag_iss_ver;
		this.and_first_issue_date = and_first_issue_date;
		this.and_last_issue_date = and_last_issue_date;
		this.latest_issue_id = latest_issue_id;
		this.mag_Name = mag_Name;
		this.mag_cdn_ver = mag_cdn_ver;
		this.mag_version = mag_version;
		this.mag_meta_version = mag_meta_version;
		this.mag_gold = mag_gold;
		this.mag_description = mag_description;
		this.mag_Notes = mag_Notes;
		this.isCouponAvailable = isCouponAvailable;
		this.isSpecialIssueAvailable = isSpecialIssueAvailable;
		this.publisherName = publisherName;
		this.magLanguage = magLanguage;
		this.magCountry = magCountry;
		this.version_no = version_no;
		this.isSubAvailable = isSubAvailable;
		this.latestIssueName = latestIssueName;
		this.newsFeedId = newsFeedId;
		this.geoBlock = geoBlock;
	}

	String age_rate = "";

	String status = "";

	String lastUpDate = "";

	String mag_iss_ver = "";
	
	String and_first_issue_date = "";
	
	String and_last_issue_date = "";
	
	String latest_issue_id = "";
	
	String mag_Name = "";
	
	String mag_cdn_ver = "";
	
	String mag_version = "";
	
	String mag_meta_version = "";
	
	String mag_gold = "";
	
	String mag_description = "";
	
	String mag_Notes = "";
	
	String isCouponAvailable = "";
	
	String isSpecialIssueAvailable = "";
	
	String publisherName = "";
	
	String magLanguage = "";
	
	String magCountry = "";
	
	/**
	 * Read and written through getMag_Meta_Version_No_LDB and setMag_Meta_Version_No_LDB rather
	 * than through accessors named after the field.
	 */
	String version_no = "";
	
	String keywords = "";
	
	String pcat = "";
	
	String scat = "";

	String isArticleAvailable = "";

	String isSubAvailable = "";

	String newsFeedId = "";

	String geoBlock = "";
	
	String isAdsupported = "";

	/**
	 * The only field with no initializer and the only non-string field, so it is null until
	 * setOtherEditions is called. The setter keeps the caller's list reference, so later changes
	 * to that list show through getOtherEditions.
	 */
	private ArrayList<OtherEditions> otherEditions;

	String relatedMagazines = "";

	String langCode = "";

	String originCode = "";

	String pubId = "";

	String blockedPages = "";

	String pageFrequency = "";

	String isClipAvailable = "";

	String latestIssueName = "";

	String freeTrialAvailable = "";

	/**
	 * Leaves every field at its declared default, for callers that fill the record through
	 * setters.
	 */
	public GetMagazineData() {
	}
	
	public String getIsAdsupported() {
		return isAdsupported;
	}

	public String getNewsFeedId() {
		return newsFeedId;
	}

	public String getGeoBlock() {
		return geoBlock;
	}

	public String getAnd_lst_mag_img() {
		return and_lst_mag_img;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getPcat() {
		return pcat;
	}

	public String getScat() {
		return scat;
	}

	public String getAge_rate() {
		return age_rate;
	}

	public String getStatus() {
		return status;
	}

	public String getLastUpDate() {
		return lastUpDate;
	}

	public String getMag_iss_ver() {
		return mag_iss_ver;
	}

	public String getAnd_first_issue_date() {
		return and_first_issue_date;
	}

	public String getAnd_last_issue_date() {
		return and_last_issue_date;
	}

	public String getLatest_issue_id() {
		return latest_issue_id;
	}

	public String getMag_Name() {
		return mag_Name;
	}

	public String getMag_cdn_ver() {
		return mag_cdn_ver;
	}

	public String getMag_version() {
		return mag_version;
	}

	public String getMag_meta_version() {
		return mag_meta_version;
	}

	public String getMag_gold() {
		return mag_gold;
	}

	public String getMag_description() {
		return mag_description;
	}

	public String getMag_Notes() {
		return mag_Notes;
	}

	public String getIsCouponAvailable() {
		return isCouponAvailable;
	}

	public String getIsSpecialIssueAvailable() {
		return isSpecialIssueAvailable;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public String getMagLanguage() {
		return magLanguage;
	}

	public String getMagCountry() {
		return magCountry;
	}

	/**
	 * Exposes version_no under a different name, so a search for a getter named after the field
	 * finds nothing.
	 */
	public String getMag_Meta_Version_No_LDB() {
		return version_no;
	}

	public String getIsArticleAvailable() {
		return isArticleAvailable;
	}


	public String getIsSubAvailable() {
		return isSubAvailable;
	}

	public ArrayList<OtherEditions> getOtherEditions() {
		return otherEditions;
	}

	public void setOtherEditions(ArrayList<OtherEditions> otherEditions) {
		this.otherEditions = otherEditions;
	}

	public String getRelatedMagazines() {
		return relatedMagazines;
	}

	public void setRelatedMagazines(String relatedMagazines) {
		this.relatedMagazines = relatedMagazines;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getOriginCode() {
		return originCode;
	}

	public void setOriginCode(String originCode) {
		this.originCode = originCode;
	}

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public String getBlockedPages() {
		return blockedPages;
	}

	public void setBlockedPages(String blockedPages) {
		this.blockedPages = blockedPages;
	}

	public String getPageFrequency() {
		return pageFrequency;
	}

	public void setPageFrequency(String pageFrequency) {
		this.pageFrequency = pageFrequency;
	}

	public String getIsClipAvailable() {
		return isClipAvailable;
	}

	public void setIsClipAvailable(String isClipAvailable) {
		this.isClipAvailable = isClipAvailable;
	}

	public String getLatestIssueName() {
		return latestIssueName;
	}

	public void setLatestIssueName(String latestIssueName) {
		this.latestIssueName = latestIssueName;
	}

	public String getFreeTrialAvailable() {
		return freeTrialAvailable;
	}

	public void setFreeTrialAvailable(String freeTrialAvailable) {
		this.freeTrialAvailable = freeTrialAvailable;
	}

	public void setAge_rate(String age_rate) {
		this.age_rate = age_rate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLastUpDate(String lastUpDate) {
		this.lastUpDate = lastUpDate;
	}

	public void setMag_iss_ver(String mag_iss_ver) {
		this.mag_iss_ver = mag_iss_ver;
	}

	public void setAnd_first_issue_date(String and_first_issue_date) {
		this.and_first_issue_date = and_first_issue_date;
	}

	public void setAnd_last_issue_date(String and_last_issue_date) {
		this.and_last_issue_date = and_last_issue_date;
	}

	public void setLatest_issue_id(String latest_issue_id) {
		this.latest_issue_id = latest_issue_id;
	}

	public void setMag_Name(String mag_Name) {
		this.mag_Name = mag_Name;
	}

	public void setMag_cdn_ver(String mag_cdn_ver) {
		this.mag_cdn_ver = mag_cdn_ver;
	}

	public void setMag_version(String mag_version) {
		this.mag_version = mag_version;
	}

	public void setMag_meta_version(String mag_meta_version) {
		this.mag_meta_version = mag_meta_version;
	}

	public void setMag_gold(String mag_gold) {
		this.mag_gold = mag_gold;
	}

	public void setMag_description(String mag_description) {
		this.mag_description = mag_description;
	}

	public void setMag_Notes(String mag_Notes) {
		this.mag_Notes = mag_Notes;
	}

	public void setIsCouponAvailable(String isCouponAvailable) {
		this.isCouponAvailable = isCouponAvailable;
	}

	public void setIsSpecialIssueAvailable(String isSpecialIssueAvailable) {
		this.isSpecialIssueAvailable = isSpecialIssueAvailable;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public void setMagLanguage(String magLanguage) {
		this.magLanguage = magLanguage;
	}

	public void setMagCountry(String magCountry) {
		this.magCountry = magCountry;
	}

	public void setMag_Meta_Version_No_LDB(String version_no) {
		this.version_no = version_no;
	}

	public void setIsAdsupported(String isAdsupported) {
		this.isAdsupported = isAdsupported;
	}

	public void setNewsFeedId(String newsFeedId) {
		this.newsFeedId = newsFeedId;
	}

	public void setGeoBlock(String geoBlock) {
		this.geoBlock = geoBlock;
	}

	public void setAnd_lst_mag_img(String and_lst_mag_img) {
		this.and_lst_mag_img = and_lst_mag_img;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setPcat(String pcat) {
		this.pcat = pcat;
	}

	public void setScat(String scat) {
		this.scat = scat;
	}

	public void setIsArticleAvailable(String isArticleAvailable) {
		this.isArticleAvailable = isArticleAvailable;
	}

	public void setIsSubAvailable(String isSubAvailable) {
		this.isSubAvailable = isSubAvailable;
	}

	/**
	 * Rebuilds a record by reading strings back in exactly the order writeToParcel wrote them. A
	 * Parcel carries no field names, so swapping two lines here or there silently puts values into
	 * the wrong fields. Strings that were written as null come back as null and replace the
	 * empty-string defaults. Reached through CREATOR.
	 */
	protected GetMagazineData(Parcel in) {
		and_lst_mag_img = in.readString();
		age_rate = in.readString();
		status = in.readString();
		lastUpDate = in.readString();
		mag_iss_ver = in.readString();
		and_first_issue_date = in.readString();
		and_last_issue_date = in.readString();
		latest_issue_id = in.readString();
		mag_Name = in.readString();
		mag_cdn_ver = in.readString();
		mag_version = in.readString();
		mag_meta_version = in.readString();
		mag_gold = in.readString();
		mag_description = in.readString();
		mag_Notes = in.readString();
		isCouponAvailable = in.readString();
		isSpecialIssueAvailable = in.readString();
		publisherName = in.readString();
		magLanguage = in.readString();
		magCountry = in.readString();
		version_no = in.readString();
		keywords = in.readString();
		pcat = in.readString();
		scat = in.readString();
		isArticleAvailable = in.readString();
		isAdsupported = in.readString();
		relatedMagazines = in.readString();
		langCode = in.readString();
		originCode = in.readString();
		pubId = in.readString();
		blockedPages = in.readString();
		pageFrequency = in.readString();
		isSubAvailable = in.readString();
		latestIssueName = in.readString();
		newsFeedId = in.readString();
		geoBlock = in.readString();
		freeTrialAvailable = in.readString();
	}

	/**
	 * Flattens the record into a sequence of strings. Any field added, removed or reordered here
	 * must be changed the same way in the Parcel constructor. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(and_lst_mag_img);
		dest.writeString(age_rate);
		dest.writeString(status);
		dest.writeString(lastUpDate);
		dest.writeString(mag_iss_ver);
		dest.writeString(and_first_issue_date);
		dest.writeString(and_last_issue_date);
		dest.writeString(latest_issue_id);
		dest.writeString(mag_Name);
		dest.writeString(mag_cdn_ver);
		dest.writeString(mag_version);
		dest.writeString(mag_meta_version);
		dest.writeString(mag_gold);
		dest.writeString(mag_description);
		dest.writeString(mag_Notes);
		dest.writeString(isCouponAvailable);
		dest.writeString(isSpecialIssueAvailable);
		dest.writeString(publisherName);
		dest.writeString(magLanguage);
		dest.writeString(magCountry);
		dest.writeString(version_no);
		dest.writeString(keywords);
		dest.writeString(pcat);
		dest.writeString(scat);
		dest.writeString(isArticleAvailable);
		dest.writeString(isAdsupported);
		dest.writeString(relatedMagazines);
		dest.writeString(langCode);
		dest.writeString(originCode);
		dest.writeString(pubId);
		dest.writeString(blockedPages);
		dest.writeString(pageFrequency);
		dest.writeString(isSubAvailable);
		dest.writeString(latestIssueName);
		dest.writeString(newsFeedId);
		dest.writeString(geoBlock);
		dest.writeString(freeTrialAvailable);
	}

	/**
	 * Returns 0 because the record holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so it must stay public,
	 * static and final under that name. createFromParcel hands off to the protected Parcel
	 * constructor, and newArray returns an array of the requested size filled with nulls.
	 */
	public static final Creator<GetMagazineData> CREATOR = new Creator<GetMagazineData>() {
		@Override
		public GetMagazineData createFromParcel(Parcel in) {
			return new GetMagazineData(in);
		}

		@Override
		public GetMagazineData[] newArray(int size) {
			return new GetMagazineData[size];
		}
	};
}
