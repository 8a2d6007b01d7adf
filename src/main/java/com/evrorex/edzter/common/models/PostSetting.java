/*
 * Holds a user id, group id and notification status; until set, the ids return the literal text
 * "userId" and "groupId" rather than empty strings, so emptiness checks do not treat them as
 * unset.
 */
package com.evrorex.edzter.common.models;

public class PostSetting {

	private String usr_id = "userId";
	private String grp_id = "groupId";
	private String notification_status = "";

	public String getGrp_id() {
		return grp_id;
	}

	public String getNotification_status() {
		return notification_status;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setGrp_id(String grp_id) {
		this.grp_id = grp_id;
	}

	public void setNotification_status(String notification_status) {
		this.notification_status = notification_status;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}
}
