/*
 * Hashes text with MessageDigest; a null input is hashed as the text null, and a failure returns
 * "".
 */
package mobi.zendanix.tj.util;

import java.security.MessageDigest;

/**
 * Lowercase hex MD5 of the UTF-8 bytes of a text.
 */
public class Md5Util {

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned so every byte gives exactly two hex digits,
                // e.g. -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
