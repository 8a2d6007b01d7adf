/*
 * Carries a status, a status code and two counters as strings, with no defaults, so each getter
 * returns null until its setter has run.
 */
package com.evrorex.edzter.common.models;

public class UserAction {
	/**
	 * Read and written through getLikecount and setLikecount, whose names differ from this field's
	 * name.
	 */
	private String likedcount;

	private String sharecount;

	private String status;

	private String statuscode;

	public String getLikecount ()
	{
		return likedcount;
	}

	public String getSharecount ()
	{
		return sharecount;
	}

	public String getStatus ()
	{
		return status;
	}

	public String getStatuscode ()
	{
		return statuscode;
	}

	public void setLikecount (String likecount)
	{
		this.likedcount = likecount;
	}

	public void setSharecount (String sharecount)
	{
		this.sharecount = sharecount;
	}

	public void setStatus (String status)
	{
		this.status = status;
	}

	public void setStatuscode (String statuscode)
	{
		this.statuscode = statuscode;
	}
}
