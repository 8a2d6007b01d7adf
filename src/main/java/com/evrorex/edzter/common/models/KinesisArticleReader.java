/*
 * Gathers one article-reading record: ids for the article, user, issue, store and category, read
 * metrics such as duration, page and flip counts, device and date details, and user attributes.
 * The no-arg constructor gives every field a non-null default, after which callers fill values
 * through setters; nothing here validates or converts them. Most number-like values, including the
 * date parts and page counts, are kept as strings, and only duration and articlePosition are
 * numeric.
 */
package com.evrorex.edzter.common.models;

public class KinesisArticleReader {
	/**
	 * Several fields share each declaration line, so a field added here also needs a matching
	 * default in the constructor to keep it from starting as null.
	 */
	private String articleid,userid,mid,issid,storeid,udid,catid,readtype;
	private long duration;
	private String numofpages,numofflips,device,os,datetime,date,month,year,country,
	gender,age,isnewsstand;
	private String articleTitle,magazineName;
	private String langCode,langName;
	private int articlePosition;

	/**
	 * Every String gets a value here, so getters return null only after a setter has been passed
	 * null.
	 */
	public KinesisArticleReader() {
		articleid = "";
		userid = "";
		mid = "";
		issid = "";
		storeid = "";
		udid = "";
		catid = "";
		// readtype is the one identifier that defaults to a non-empty value, "1", so a record
		// whose read type is never set still reports "1" rather than an empty string.
		readtype = "1";
		duration = 0;
		// Page count starts as the text "0" while the flip count beside it starts empty, so code
		// reading these must handle both an empty string and a numeric string.
		numofpages = "0";
		numofflips = "";
		device = "";
		os = "";
		datetime = "";
		date = "";
		month = "";
		year = "";
		country = "";
		gender = "";
		age = "";
		isnewsstand = "";

		articleTitle = "";
		magazineName = "";
		langCode = "";
		langName = "";
		// articlePosition and duration start at 0; as primitives they can never be null.
		articlePosition = 0;


	}

	public String getAge() {
		return age;
	}


	public int getArticlePosition() {
		return articlePosition;
	}


	public String getArticleTitle() {
		return articleTitle;
	}
	public String getArticleid() {
		return articleid;
	}

	public String getCatid() {
		return catid;
	}

	public String getCountry() {
		return country;
	}

	public String getDate() {
		return date;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getDevice() {
		return device;
	}

	public long getDuration() {
		return duration;
	}

	public String getGender() {
		return gender;
	}

	public String getIsnewsstand() {
		return isnewsstand;
	}

	public String getIssid() {
		return issid;
	}

	public String getLangCode() {
		return langCode;
	}

	public String getLangName() {
		return langName;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public String getMid() {
		return mid;
	}

	public String getMonth() {
		return month;
	}

	public String getNumofflips() {
		return numofflips;
	}

	public String getNumofpages() {
		return numofpages;
	}

	public String getOs() {
		return os;
	}

	public String getReadtype() {
		return readtype;
	}

	public String getStoreid() {
		return storeid;
	}

	public String getUdid() {
		return udid;
	}

	public String getUserid() {
		return userid;
	}

	public String getYear() {
		return year;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setArticlePosition(int articlePosition) {
		this.articlePosition = articlePosition;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIsnewsstand(String isnewsstand) {
		this.isnewsstand = isnewsstand;
	}

	public void setIssid(String issid) {
		this.issid = issid;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public void setLangName(String langName) {
		this.langName = langName;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setNumofflips(String numofflips) {
		this.numofflips = numofflips;
	}

	public void setNumofpages(String numofpages) {
		this.numofpages = numofpages;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setReadtype(String readtype) {
		this.readtype = readtype;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
