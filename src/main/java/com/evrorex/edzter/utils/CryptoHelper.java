package com.evrorex.edzter.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5Padding with the given key text. The AES key is the SHA-256 of the key text;
 * encrypt puts a random 16-byte IV in front of the cipher text and returns both as Base64
 * (no line breaks), which decrypt takes apart again.
 */
public class CryptoHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static CryptoHelper instance;

    private final SecureRandom random = new SecureRandom();

    /** Fails, as the cipher lookup does, when the platform has no AES/CBC/PKCS5Padding. */
    public CryptoHelper() throws java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException {
        // This only checks that the cipher exists; each call below gets its own Cipher instance.
        Cipher.getInstance(TRANSFORMATION);
    }

    /**
     * The instance is created lazily; the lock keeps it to one.
     */
    public static synchronized CryptoHelper getInstance() {
        if (instance == null) {
            try {
                instance = new CryptoHelper();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String encrypt(String plainText, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every call, so the same text and key give different output each time.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then cipher text. For example, 5 bytes of text pad to 16, making 32
            // bytes, which is 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    public String decrypt(String cipherText, String key) {
        try {
            // Only surrounding whitespace is trimmed; text that is not Base64 throws
            // IllegalArgumentException.
            byte[] in = Base64.getDecoder().decode(cipherText.trim());
            // At least one block must follow the IV, so 16 bytes or fewer are rejected.
            if (in.length <= IV_LENGTH) {
                throw new IllegalArgumentException("cipher text too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
            // A crypto failure on bad input, such as a bad key or data, comes out as
            // IllegalStateException.
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("decryption failed", e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // A null or empty key is rejected before any hashing.
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("no key set (see com.dci.evrorex.utils.Values)");
        }
        // SHA-256 gives 32 bytes, so the key is AES-256 whatever the length of the key text.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
