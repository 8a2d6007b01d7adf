/*
 * Holds one raw, untyped ArrayList, so nothing checks element types and callers must cast what
 * they read.
 */
package com.evrorex.edzter.common.models;

import java.util.ArrayList;

public class CollectionsModel {

    private ArrayList collections;

    public ArrayList getCollections() {
        return collections;
    }

    public void setCollections(ArrayList collections) {
        this.collections = collections;
    }
}
