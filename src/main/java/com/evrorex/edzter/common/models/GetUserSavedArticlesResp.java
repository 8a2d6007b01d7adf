/*
 * Wraps one response: a status string, a hasMore string and a list of saved-article records, with
 * getters, setters and a toString. hasMore is kept as text rather than a boolean, so callers must
 * compare its value themselves.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class GetUserSavedArticlesResp {
	private String status;
	private String hasMore;
	private List<GetUserSavedArticles> msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHasMore() {
		return hasMore;
	}

	public void setHasMore(String hasMore) {
		this.hasMore = hasMore;
	}

	public List<GetUserSavedArticles> getMsg() {
		return msg;
	}

	/**
	 * Stores the caller's list reference; a null list is kept as null, not replaced with an empty
	 * one.
	 */
	public void setMsg(List<GetUserSavedArticles> msg) {
		this.msg = msg;
	}

	/**
	 * Prints msg through the list's own toString, so every entry's fields appear in full; a null
	 * list prints as msg=null.
	 */
	@Override
	public String toString() {
		return "GetUserSavedArticlesResp{" + "status='" + status + '\''
				+ ", hasMore='" + hasMore + '\'' + ", msg=" + msg + '}';
	}
}
