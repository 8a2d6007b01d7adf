/*
 * Holds four string results, status, reason, otpLength and mailStatus, with plain getters and
 * setters. Each starts as an empty string rather than null, so a getter called before its setter
 * returns an empty string. No toString is defined.
 */
package com.evrorex.edzter.common.loginnew.model;

public class NewlogModel
{
    private String status="";
    private String reason="";
    private String otpLength="";
    private String mailStatus="";

    public String getMailStatus()
    {
        return mailStatus;
    }

    public String getOtpLength()
    {
        return otpLength;
    }

    public String getReason()
    {
        return reason;
    }

    public String getStatus()
    {
        return status;
    }

    public void setMailStatus(String mailStatus)
    {
        this.mailStatus = mailStatus;
    }

    public void setOtpLength(String otpLength)
    {
        this.otpLength = otpLength;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
