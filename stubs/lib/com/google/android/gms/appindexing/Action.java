package com.google.android.gms.appindexing;

import android.net.Uri;

/** Stand-in for App Indexing's Action (see AppIndex): an action type on a Thing. */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    final String type, status;
    final Thing object;

    Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        // Only one uri is kept: the app uri when given, otherwise the web uri. App Indexing's
        // newAction keeps both uris on the Thing.
        return new Builder(type).setObject(new Thing.Builder().setName(title).setUrl(appUri != null ? appUri : webUrl).build()).build();
    }

    boolean sameTarget(Action other) {
        return other != null && type.equals(other.type)
                && String.valueOf(object == null ? null : object.url).equals(String.valueOf(other.object == null ? null : other.object.url));
    }

    public static final class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) { this.type = type; }
        public Builder setObject(Thing object) { this.object = object; return this; }
        public Builder setActionStatus(String status) { this.status = status; return this; }
        public Action build() { return new Action(type, object, status); }
    }
}
