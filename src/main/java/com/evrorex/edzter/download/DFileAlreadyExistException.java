/*
 * DFileException subtype carrying only a message, with no extra string.
 */
package com.evrorex.edzter.download;

public class DFileAlreadyExistException extends DFileException {
    private static final long serialVersionUID = 1;

    public DFileAlreadyExistException(String message) {
        super(message);
    }
}
