/*
 * Declares a Context-taking stream opener: open takes a URL string and metadata, with close and
 * getLength alongside.
 */
package analytics;

import android.content.Context;

import java.io.InputStream;

public class StreamFetcher {
    public StreamFetcher(Context context) {
    }

    public InputStream open(String urlString, String metaData) {
        throw null;
    }

    public void close() {
        throw null;
    }

    public long getLength() {
        throw null;
    }
}
