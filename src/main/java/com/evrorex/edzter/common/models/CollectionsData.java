/*
 * Holds a name, a belongsTo value, a code and an isFirst flag, which starts false. The strings
 * start null. toString prints all four.
 */
package com.evrorex.edzter.common.models;

public class CollectionsData {

    private String name;
    private String belongsTo;
    private String code;
    private boolean isFirst = false;

    public String getBelongsTo() {
        return belongsTo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setBelongsTo(String belongsTo) {
        this.belongsTo = belongsTo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Spelled setisFirst, with a lowercase i, unlike the getter isFirst; callers must use this
     * exact name.
     */
    public void setisFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }


    @Override
    public String toString() {
        // isFirst is quoted like the strings, so it prints as 'true' or 'false'.
        return "CollectionsData{" +
                "name='" + name + '\'' +
                ", belongsTo='" + belongsTo + '\'' +
                ", code='" + code + '\'' +
                ", isFirst='" + isFirst + '\'' +
                '}';
    }
}
