/*
 * DFileException subtype carrying only a message; getExtra stays null.
 */
package com.evrorex.edzter.download;

public class DNoMemoryException extends DFileException {
    private static final long serialVersionUID = 1;

    public DNoMemoryException(String message) {
        super(message);
    }

}
