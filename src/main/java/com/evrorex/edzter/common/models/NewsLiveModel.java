/*
 * Holds a page of news articles and a next value read with Gson, and lets callers grow the article
 * list in place. Articles carries @Expose and next does not, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation skips next. Article is an inner class, so each one keeps a
 * reference to an enclosing NewsLiveModel, and Java serialization of an Article also writes that
 * enclosing instance.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsLiveModel implements Serializable {
	private String next = "";
	@Expose
	private List<Article> Articles = new ArrayList<>();

	public List<Article> getArticles() {
		return Articles;
	}

	public String getNext() {
		return next;
	}

	/**
	 * Appends to the current list rather than replacing it; if setArticles stored null, this
	 * throws NullPointerException.
	 */
	public void setAddArticles(List<Article> articles) {
		this.Articles.addAll(articles);
	}

	/**
	 * Stores the caller's list itself, so later changes through either reference are seen by both,
	 * and the add methods then add into the caller's list.
	 */
	public void setArticles(List<Article> articles) {
		Articles = articles;
	}

	public void setNext(String next) {
		this.next = next;
	}


	/**
	 * Inserts at index newsFrom and shifts later articles right; with 3 articles, index 3 appends
	 * and index 4 throws IndexOutOfBoundsException.
	 */
	public void setAddArticles(int newsFrom, Article article) {
		this.Articles.add(newsFrom, article);
	}

	public class Article implements Serializable {

		@Expose
		private String title;
		@Expose
		private String thumb;
		/**
		 * Maps the JSON key short_desc onto shortDesc; the other exposed fields use their own
		 * names as keys.
		 */
		@Expose
		@SerializedName("short_desc")
		private String shortDesc;
		@Expose
		private String url;
		@Expose
		private String date;
		@Expose
		private String author;
		@Expose
		private String format;
		@Expose
		private String src_id;
		@Expose
		private String keyurl;
		@Expose
		private String srcname;
		@Expose
		private String tags;
		private String savedTime = "";
		private String addeddate;
		private String aType = "";

		/**
		 * Sets every field except savedTime and aType, which keep their empty-string initial
		 * values.
		 */
		public Article(String title, String thumb, String shortDesc, String url, String date, String author, String format, String src_id, String keyurl, String srcname, String tags, String addeddate) {
			this.title = title;
			this.thumb = thumb;
			this.shortDesc = shortDesc;
			this.url = url;
			this.date = date;
			this.author = author;
			this.format = format;
			this.src_id = src_id;
			this.keyurl = keyurl;
			this.srcname = srcname;
			this.tags = tags;
			this.addeddate = addeddate;
		}

		public String getAddeddate() {
			return addeddate;
		}

		public String getAuthor() {
			return author;
		}

		public String getDate() {
			return date;
		}

		public String getFormat() {
			return format;
		}

		public String getKeyurl() {
			return keyurl;
		}

		public String getSavedTime() {
			return savedTime;
		}

		public String getShortDesc() {
			return shortDesc;
		}

		public String getSrc_id() {
			return src_id;
		}

		public String getSrcname() {
			return srcname;
		}

		public String getTags() {
			return tags;
		}

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getaType() {
			return aType;
		}

		public void setAddeddate(String addeddate) {
			this.addeddate = addeddate;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public void setKeyurl(String keyurl) {
			this.keyurl = keyurl;
		}

		public void setSavedTime(String savedTime) {
			this.savedTime = savedTime;
		}

		public void setShortDesc(String shortDesc) {
			this.shortDesc = shortDesc;
		}

		public void setSrc_id(String src_id) {
			this.src_id = src_id;
		}

		public void setSrcname(String srcname) {
			this.srcname = srcname;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setaType(String aType) {
			this.aType = aType;
		}

		/**
		 * Starts every field as an empty string, so getters return non-null until a setter stores
		 * null.
		 */
		public Article() {
			title = "";
			thumb = "";
			shortDesc = "";
			url = "";
			date = "";
			author = "";
			format = "";
			src_id = "";
			keyurl = "";
			srcname = "";
			tags = "";
			savedTime = "";
			addeddate = "";
			aType = "";
		}
	}
}
