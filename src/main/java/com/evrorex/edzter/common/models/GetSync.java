/*
 * Packs seventeen strings into one object through a single constructor. There are no getters or
 * setters, so the private fields can be read only by this class's own code or through reflection.
 * The constructor copies each argument straight into its field, so callers must pass arguments in
 * exactly the parameter order.
 */
package com.evrorex.edzter.common.models;

public class GetSync {
	private String uid;
	/**
	 * A field distinct from uid, since Java names are case-sensitive; the constructor fills it
	 * from its second argument, uid2.
	 */
	private String Uid;
	private String udid;
	private String os;
	private String status;
	private String token;
	private String con;
	private String lang;
	private String timezone;
	private String lud;
	private String usr_gmt;
	private String time;
	private String limit;
	private String sel;
	private String bn;
	private String clevertapID;
	private String ver;
	public GetSync(String uid, String uid2, String udid, String os,
			String status, String token, String con, String lang,
			String timezone, String lud, String usr_gmt, String time,
			String limit, String sel, String bn, String clevertapID, String ver) {
		// Calls Object's constructor, which Java would also call implicitly.
		super();
		this.uid = uid;
		Uid = uid2;
		this.udid = udid;
		this.os = os;
		this.status = status;
		this.token = token;
		this.con = con;
		this.lang = lang;
		this.timezone = timezone;
		this.lud = lud;
		this.usr_gmt = usr_gmt;
		this.time = time;
		this.limit = limit;
		this.sel = sel;
		this.bn = bn;
		this.clevertapID = clevertapID;
		this.ver = ver;
	}

	
}
