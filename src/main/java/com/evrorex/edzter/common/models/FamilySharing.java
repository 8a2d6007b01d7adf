/*
 * Holds a parent flag, message and type as Strings plus two String arrays, with plain accessors
 * and a toString that prints every field.
 */
package com.evrorex.edzter.common.models;

import java.util.Arrays;

public class FamilySharing {
    private String is_parent;
    private String message;
    private String[] childs;
    private String[] kids;
    private String type;

    /**
     * Returns the stored array itself, so writing into it changes this object; getKids and both
     * setters share arrays the same way.
     */
    public String[] getChilds() {
        return childs;
    }

    public String getIs_parent() {
        return is_parent;
    }

    public String[] getKids() {
        return kids;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public void setChilds(String[] childs) {
        this.childs = childs;
    }

    public void setIs_parent(String is_parent) {
        this.is_parent = is_parent;
    }

    public void setKids(String[] kids) {
        this.kids = kids;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Arrays.toString prints the elements in brackets, for example [a, b], and prints null for an
     * array that was never set.
     */
    @Override
    public String toString() {
        return "FamilySharing{" +
                "is_parent='" + is_parent + '\'' +
                ", message='" + message + '\'' +
                ", childs=" + Arrays.toString(childs) +
                ", kids=" + Arrays.toString(kids) +
                ", type='" + type + '\'' +
                '}';
    }
}
