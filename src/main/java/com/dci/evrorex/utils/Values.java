package com.dci.evrorex.utils;

import java.util.Locale;

/**
 * The app's keys. None is kept here: each one is read from a setting that the deployment
 * supplies, the Java system property "evrorex.<name>" or else the environment variable
 * "EVROREX_<NAME>" (for example evrorex.key / EVROREX_KEY). An unset key reads as null.
 */
public class Values {

    private static Values instance;

    public static synchronized Values getInstance() {
        if (instance == null) {
            instance = new Values();
        }
        return instance;
    }

    /** Key for the uid and similar fields that requests carry encrypted. */
    public String getKey() {
        return read("key");
    }

    /** Key for the user fields that are stored encrypted. */
    public String getEncryptionKey() {
        return read("encryption_key");
    }

    /** Key for the encrypted file names of issue assets. */
    public String getAssetKey() {
        return read("asset_key");
    }

    public String getPublicKey() {
        return read("public_key");
    }

    public String getBase64PublicKey() {
        return read("base64_public_key");
    }

    public String getLicenseKey() {
        return read("license_key");
    }

    /** OAuth consumer key of the app's Twitter login. */
    public String getTwitterConsumerKey() {
        return read("twitter_consumer_key");
    }

    public String getTwitterConsumerSecret() {
        return read("twitter_consumer_secret");
    }

    private static String read(String name) {
        String value = System.getProperty("evrorex." + name);
        if (value == null || value.isEmpty()) {
            value = System.getenv("EVROREX_" + name.toUpperCase(Locale.US));
        }
        return value == null || value.isEmpty() ? null : value;
    }
}
