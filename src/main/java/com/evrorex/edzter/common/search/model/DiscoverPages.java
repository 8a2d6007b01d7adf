/*
 * Pairs one page value with its _highLight text, both as Strings, for the pages list inside
 * Discover, and prints both in toString.
 */
package com.evrorex.edzter.common.search.model;

import java.io.Serializable;

public class DiscoverPages implements Serializable{

    private String page;
    /**
     * If bound by Gson without annotations, the JSON key is _highLight, underscore included.
     */
    private String _highLight;

    public String getPage() {
        return page;
    }

    public String get_highLight() {
        return _highLight;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void set_highLight(String _highLight) {
        this._highLight = _highLight;
    }

    @Override
    public String toString() {
        return "DiscoverPages{" +
                "page='" + page + '\'' +
                ", _highLight='" + _highLight + '\'' +
                '}';
    }
}
