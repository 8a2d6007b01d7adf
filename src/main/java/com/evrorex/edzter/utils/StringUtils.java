package com.evrorex.edzter.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers: URL (form) encoding of request values and back, null defaults, a password
 * hash, and the paths of issue files.
 */
public class StringUtils {

    /** URL-encodes a value (UTF-8); null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding turns a space into "+", so "a b&c" gives "a+b%26c". UTF-8 is always
            // supported, so the catch is not reached.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Same as encode.
     */
    public static String encodeUrl(String value) {
        return encode(value);
    }

    /**
     * Same as encode.
     */
    public static String formatParam(String value) {
        return encode(value);
    }

    /** Undoes encode; null gives "". */
    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // A lone or malformed "%" throws IllegalArgumentException, so "100%" comes back
            // unchanged. A "+" becomes a space.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * URL-decodes exactly like decode and does no HTML escaping.
     */
    public static String escape(String value) {
        return decode(value);
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Unlike decode(String), this does no URL decoding and only replaces null.
     */
    public static String decode(String value, String defaultValue) {
        return defaultIfNull(value, defaultValue);
    }

    public static String nullToDefault(String value, String defaultValue) {
        return defaultIfNull(value, defaultValue);
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return defaultIfNull(value, defaultValue);
    }

    /** MD5 of the UTF-8 text as lower-case hex, so a password leaves the device hashed. */
    public static String encodeHash(String value) {
        try {
            // A null value throws NullPointerException. MD5 is always available in Java, so the
            // catch is not expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives 0–255, so byte -1 prints "ff" and byte 10 prints "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An issue's base path with its edition id appended. */
    public static String buildPath(String basePath, String editionId) {
        // Plain concatenation with no separator added, so basePath must end with one if it is
        // needed.
        return basePath + editionId;
    }

    public static String buildUrl(String basePath, String editionId) {
        return buildPath(basePath, editionId);
    }

    /**
     * The real file name of an issue asset, from its encrypted form (fp) and the asset key; the
     * edition id is not part of it.
     */
    public static String resolveFileName(String fp, String editionId, String assetKey) {
        return CryptoHelper.getInstance().decrypt(fp, assetKey);
    }

    public static String decodePath(String fp, String editionId, String key) {
        return resolveFileName(fp, editionId, key);
    }
}
