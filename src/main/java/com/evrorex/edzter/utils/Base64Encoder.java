package com.evrorex.edzter.utils;

import java.io.UnsupportedEncodingException;

/**
 * Turns form data into the bytes of a POST body: the string's bytes in the named charset, or in
 * the platform charset when that name is not a charset.
 */
public class Base64Encoder {

    public static byte[] encode(String data, String charset) {
        if (data == null) {
            // A null string is rejected; a charset name that is not recognised does not fail.
            throw new IllegalArgumentException("Parameter may not be null");
        }
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // The platform default charset is used when the name is not a supported charset.
            return data.getBytes();
        }
    }
}
