/*
 * Holds one email preference built by constructEmailPreferences: its id, its question text and its
 * list of options. answers stays null when the source "ans" array had no readable entries. The
 * dialog's parser never sets defaultans, so readers must handle null for both fields.
 */
package com.evrorex.edzter.common.loginnew.model;

import java.util.List;

public class EmailPreferences
{
    private String id;
    private String pref;
    private List<Answer> answers;
    private String defaultans;

    public List<Answer> getAnswers()
    {
        return answers;
    }

    public String getDefaultans()
    {
        return defaultans;
    }

    public String getId()
    {
        return id;
    }

    public String getPref()
    {
        return pref;
    }

    public void setAnswers(List<Answer> answers)
    {
        this.answers = answers;
    }

    public void setDefaultans(String defaultans)
    {
        this.defaultans = defaultans;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setPref(String pref)
    {
        this.pref = pref;
    }

    @Override
    public String toString()
    {
        return "EmailPreferences{" + "id='" + id + '\'' + ", pref='" + pref + '\'' + ", answers=" +
                answers + ", defaultans='" + defaultans + '\'' + '}';
    }
}
