/*
 * Holds four string values named by period and prints them for logging through toString.
 */
package com.evrorex.edzter.common.models;

public class NoofIssues
{
    /**
     * Starting each at an empty string means getters return non-null unless a setter stores null.
     */
    private String one_year="", six_month="", three_month="", one_month="";

    public String getOne_month ()
    {
        return one_month;
    }

    public void setOne_month (String one_month)
    {
        this.one_month = one_month;
    }

    public String getOne_year ()
    {
        return one_year;
    }

    public void setOne_year (String one_year)
    {
        this.one_year = one_year;
    }

    public String getSix_month ()
    {
        return six_month;
    }

    public void setSix_month (String six_month)
    {
        this.six_month = six_month;
    }

    public String getThree_month ()
    {
        return three_month;
    }

    public void setThree_month (String three_month)
    {
        this.three_month = three_month;
    }

    @Override
    public String toString()
    {
        // With nothing set this prints NoofIssues{one_year='', six_month='', three_month='',
        // one_month=''}; a value set to null prints as null inside the quotes.
        return "NoofIssues{" +
                "one_year='" + one_year + '\'' +
                ", six_month='" + six_month + '\'' +
                ", three_month='" + three_month + '\'' +
                ", one_month='" + one_month + '\'' +
                '}';
    }
}
