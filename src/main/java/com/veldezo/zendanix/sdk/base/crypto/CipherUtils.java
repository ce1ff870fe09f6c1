package com.veldezo.zendanix.sdk.base.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the SDK's data files and stored values, and request signatures.
 * <p>
 * Format: AES/ECB/PKCS5Padding, the key being the MD5 of the key text's UTF-8 bytes (an empty key
 * means the SDK's built-in key), output Base64 without line breaks. The packaged files data.sm and
 * function.config are written with {@code encrypt("", text)}.
 */
public final class CipherUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String DEFAULT_KEY = "zendanix_sdk_config";

    private CipherUtils() {
    }

    /**
     * Decrypts the packaged SDK config (data.sm). "" for empty or unreadable text.
     */
    public static String decrypt(String text) {
        return decryptOrEmpty(text);
    }

    /**
     * Decrypts the packaged function switches (function.config). "" for empty or unreadable text.
     */
    public static String decode(String text) {
        return decryptOrEmpty(text);
    }

    /**
     * Encrypts plain with key ("" = built-in key).
     *
     * @throws RuntimeException when encryption fails
     */
    public static String encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts text made by {@link #encrypt(String, String)} with the same key.
     *
     * @throws RuntimeException when the text is not valid for this key
     */
    public static String decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Request signature: lowercase hex MD5 of the content's UTF-8 bytes.
     */
    public static String sign(String content) {
        byte[] digest = md5(content.getBytes(UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static String decryptOrEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return decrypt("", text.trim());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) {
        String k = TextUtils.isEmpty(key) ? DEFAULT_KEY : key;
        return new SecretKeySpec(md5(k.getBytes(UTF_8)), "AES");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
