/*
 * Describes one edition entry with a slug, an id, a name and a currentEdt value. It is
 * Serializable with no declared serialVersionUID, so changing its fields changes the computed id
 * and stops older serialized copies from loading.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

public class OtherEditions implements Serializable {

    /**
     * edtSlug, mid and edtName start as null and print as null in toString; currentEdt starts as
     * "0".
     */
    private String edtSlug, mid, edtName, currentEdt="0";

    public String getCurrentEdt ()
    {
        return currentEdt;
    }

    public void setCurrentEdt (String currentEdt)
    {
        this.currentEdt = currentEdt;
    }

    public String getEdtName ()
    {
        return edtName;
    }

    public void setEdtName (String edtName)
    {
        this.edtName = edtName;
    }

    public String getEdtSlug ()
    {
        return edtSlug;
    }

    public void setEdtSlug (String edtSlug)
    {
        this.edtSlug = edtSlug;
    }

    public String getMid ()
    {
        return mid;
    }

    public void setMid (String mid)
    {
        this.mid = mid;
    }

    @Override
    public String toString()
    {
        return "OtherEditions{" +
                "edtSlug='" + edtSlug + '\'' +
                ", mid='" + mid + '\'' +
                ", edtName='" + edtName + '\'' +
                ", currentEdt='" + currentEdt + '\'' +
                '}';
    }
}
