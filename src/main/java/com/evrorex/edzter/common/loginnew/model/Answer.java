/*
 * Holds one option of an email preference: an id and its display text, both starting as empty
 * strings. constructEmailPreferences fills them from each "ans" entry.
 */
package com.evrorex.edzter.common.loginnew.model;

public class Answer
{
    private String id = "";
    private String option = "";

    public String getId()
    {
        return id;
    }

    public String getOption()
    {
        return option;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setOption(String option)
    {
        this.option = option;
    }

    @Override
    public String toString()
    {
        return "Answer{" + "id='" + id + '\'' + ", option='" + option + '\'' + '}';
    }
}
