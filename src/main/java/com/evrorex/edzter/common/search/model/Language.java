/*
 * Holds a language name with a selection flag that starts false, is toggled through setSelected
 * and is read through isSelected.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;

public class Language implements Serializable{
    private String languageName;

    public String getLanguageName() {
        return languageName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "Language{" +
                "languageName='" + languageName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Declared after its accessors, which Java allows; if bound by Gson the JSON key is
     * isSelected, while bean tools see the property as selected.
     */
    private boolean isSelected = false;
}
