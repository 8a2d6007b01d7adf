/*
 * Reports a failed HMAC check as a CryptorException, so a handler that catches the base type also
 * catches it.
 */
package com.evrorex.edzter.jncrypt;

public class InvalidHMACException extends CryptorException {
	private static final long serialVersionUID = 1L;

	public InvalidHMACException() {
	}

	public InvalidHMACException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidHMACException(Throwable throwable) {
		super(throwable);
	}

	public InvalidHMACException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
