/*
 * Pairs a URL with an Interactive value; the constructor routes both through the setters, so any
 * logic added to them also applies at construction.
 */
package com.evrorex.edzter.common.models;

public class PageLink {

	private String url;
	private Interactive interactive;

	public PageLink(String url, Interactive interactive) {
		setUrl(url);
		setInteractive(interactive);
	}

	public Interactive getInteractive() {
		return interactive;
	}

	public String getUrl() {
		return url;
	}

	public void setInteractive(Interactive interactive) {
		this.interactive = interactive;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
