/*
 * Mutable holder for a source's name, identifier, user id and language as strings, each null until
 * set.
 */
package com.evrorex.edzter.common.models;

public class GetSourcesDynamoDb {
	private String source_name;
	private String source;
	private String uid;
	private String language;

	public String getSource_name() {
		return source_name;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	/**
	 * getSource_id and setSource_id read and write the field named source, so the property name
	 * seen through the accessors differs from the field name.
	 */
	public String getSource_id() {
		return source;
	}

	public void setSource_id(String source_id) {
		this.source = source_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}
