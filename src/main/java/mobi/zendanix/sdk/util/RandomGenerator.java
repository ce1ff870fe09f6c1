/*
 * Static helpers that draw from one shared SecureRandom, which several threads may use at once.
 */
package mobi.zendanix.sdk.util;

import java.security.SecureRandom;
import java.util.Random;

/** Random digits and letters for generated accounts and device keys. */
public final class RandomGenerator {

    private static final String CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    private RandomGenerator() {
    }

    /** length random digits, the first not 0. */
    public static String getRandomNumber(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // The first digit comes from 1 to 9 and the rest from 0 to 9, so length 3 gives a
            // value from 100 to 999; length 0 gives "".
            sb.append(i == 0 ? 1 + RANDOM.nextInt(9) : RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** length random letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each of the 62 characters is equally likely.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
