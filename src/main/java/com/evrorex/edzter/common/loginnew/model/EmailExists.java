/*
 * Carries five string fields, status, otpLength, reason, reasontitle and isUsrAvail, with plain
 * getters and setters and no parsing or checks of its own. All five start null. It implements
 * Serializable, so an instance can travel as a serializable extra in an Intent or Bundle.
 */
package com.evrorex.edzter.common.loginnew.model;

import java.io.Serializable;

public class EmailExists implements Serializable
{
    private String status;
    private String otpLength;
    private String reason;
    private String reasontitle;
    private String isUsrAvail;

    public String getIsUsrAvail()
    {
        return isUsrAvail;
    }

    public String getOtpLength()
    {
        return otpLength;
    }

    public String getReason()
    {
        return reason;
    }

    public String getReasontitle()
    {
        return reasontitle;
    }

    public String getStatus()
    {
        return status;
    }

    public void setIsUsrAvail(String isUsrAvail)
    {
        this.isUsrAvail = isUsrAvail;
    }

    public void setOtpLength(String otpLength)
    {
        this.otpLength = otpLength;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setReasontitle(String reasontitle)
    {
        this.reasontitle = reasontitle;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Prints every field in one line; any field never set appears as the text null.
     */
    @Override
    public String toString()
    {
        return "EmailExists{" + "status='" + status + '\'' + ", otpLength='" + otpLength + '\'' + ", " +
                "reason='" + reason + '\'' + ", reasontitle='" + reasontitle + '\'' + ", " +
                "isUsrAvail='" + isUsrAvail + '\'' + '}';
    }
}
