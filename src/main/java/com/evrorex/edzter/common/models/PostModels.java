/*
 * Holds a country and a list of posts, where each Post is a flat set of string fields for one post
 * and its author. Post is a static nested class, so it can be created without a PostModels
 * instance. isLike has two getter names and two setter names that read and write the same field.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;
import java.util.List;

public class PostModels {

	private String country;
	/**
	 * Starts as an empty list, so getPost returns non-null until setPost stores null; setPost
	 * keeps the caller's list itself, not a copy.
	 */
	private List<Post> post = new ArrayList<>();

	public String getCountry() {
		return country;
	}

	public List<Post> getPost() {
		return post;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPost(List<Post> post) {
		this.post = post;
	}

	public static class Post {

		/**
		 * All Post fields start as empty strings, so getters return non-null unless a setter
		 * stores null.
		 */
		private String title = "", image = "", width = "", height = "", url = "", postid = "", posttype = "", usrid = "",
				usrimg = "", usrname = "", likes = "", Shares = "", isLike = "", added = "", comments = "", status = "";
		private String magid = "", issid = "";

		public String getAdded() {
			return added;
		}

		public String getComments() {
			return comments;
		}

		public String getHeight() {
			return height;
		}

		public String getImage() {
			return image;
		}

		public String getIsLike() {
			return isLike;
		}

		/**
		 * Returns the same isLike field as getIsLike, so both names always agree.
		 */
		public String getIsLiked() {
			return isLike;
		}

		public String getIssid() {
			return issid;
		}

		public String getLikes() {
			return likes;
		}

		public String getMagid() {
			return magid;
		}

		public String getPostid() {
			return postid;
		}

		public String getPosttype() {
			return posttype;
		}

		/**
		 * Shares is the one capitalized field; this getter and setShares are its only accessors in
		 * this class.
		 */
		public String getShares() {
			return Shares;
		}

		public String getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getUsrid() {
			return usrid;
		}

		public String getUsrimg() {
			return usrimg;
		}

		public String getUsrname() {
			return usrname;
		}

		public String getWidth() {
			return width;
		}

		public void setAdded(String added) {
			this.added = added;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setIsLike(String isLike) {
			this.isLike = isLike;
		}

		/**
		 * Writes the same field as setIsLike, so whichever of the two runs last wins.
		 */
		public void setIsLiked(String isLiked) {
			this.isLike = isLiked;
		}

		public void setIssid(String issid) {
			this.issid = issid;
		}

		public void setLikes(String likes) {
			this.likes = likes;
		}

		public void setMagid(String magid) {
			this.magid = magid;
		}

		public void setPostid(String postid) {
			this.postid = postid;
		}

		public void setPosttype(String posttype) {
			this.posttype = posttype;
		}

		public void setShares(String shares) {
			Shares = shares;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setUsrid(String usrid) {
			this.usrid = usrid;
		}

		public void setUsrimg(String usrimg) {
			this.usrimg = usrimg;
		}

		public void setUsrname(String usrname) {
			this.usrname = usrname;
		}

		public void setWidth(String width) {
			this.width = width;
		}
	}
}
