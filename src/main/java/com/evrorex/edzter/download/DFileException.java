/*
 * Checked exception whose two-argument form also stores an extra string. getExtra returns it, or
 * null after the one-argument constructor.
 */
package com.evrorex.edzter.download;

public class DFileException extends Exception {
    private static final long serialVersionUID = 1;
    private String mExtra;

    public DFileException(String message) {
        super(message);
    }

    public DFileException(String message, String allExtra) {
        super(message);
        mExtra = allExtra;
    }

    public String getExtra() {
        return mExtra;
    }

}
