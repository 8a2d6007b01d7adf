/*
 * Reports a stream integrity failure as an IOException rather than a CryptorException, so code
 * that already handles IOException catches it.
 */
package com.evrorex.edzter.jncrypt;

import java.io.IOException;

public class StreamIntegrityException extends IOException {
	private static final long serialVersionUID = 1L;

	public StreamIntegrityException() {
	}

	public StreamIntegrityException(String detailMessage) {
		super(detailMessage);
	}

	public StreamIntegrityException(Throwable throwable) {
		super(throwable);
	}

	public StreamIntegrityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
