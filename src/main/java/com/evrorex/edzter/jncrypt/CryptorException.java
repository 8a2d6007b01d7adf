/*
 * Checked base exception for cryptographic failures in this package, offering constructors with no
 * argument, a message, a cause, or both.
 */
package com.evrorex.edzter.jncrypt;

/**
 * Base exception for cryptographic errors.
 */
public class CryptorException extends Exception {
	private static final long serialVersionUID = 1L;

	public CryptorException() {
	}

	public CryptorException(String detailMessage) {
		super(detailMessage);
	}

	public CryptorException(Throwable throwable) {
		super(throwable);
	}

	public CryptorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
