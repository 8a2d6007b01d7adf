/*
 * Holds a status string and an int status code, which defaults to 0 until set.
 */
package com.evrorex.edzter.common.models;

public class UserFollow
{
	private String status;

	private int statuscode;

	public String getStatus ()
	{
		return status;
	}

	public int getStatuscode ()
	{
		return statuscode;
	}

	public void setStatus (String status)
	{
		this.status = status;
	}

	public void setStatuscode (int statuscode)
	{
		this.statuscode = statuscode;
	}
}
