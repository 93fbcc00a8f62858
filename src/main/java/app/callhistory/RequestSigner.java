/*
 * Builds signatures for request data. Each fixed text is kept as an int array of character codes,
 * which is turned into a string and then Base64-decoded twice. signDefault and signWithKey join a
 * prefix, an infix, the data, a separator, the current time in seconds and a suffix.
 * hashWithPrefix then appends the hex digest of that joined text, using an algorithm name decoded
 * the same way. Because the timestamp moves each second, calls on the same data in different
 * seconds give different results.
 */
package app.callhistory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class RequestSigner {
    /**
     * Character codes of a doubly Base64-encoded text, which signDefault uses as the prefix.
     * signWithKey accepts another array in the same form.
     */
    public static final int[] encodedDefaultPrefix = {
        89, 85, 104, 83, 77, 71, 78, 73, 84, 84, 90, 77,
        101, 84, 107, 122, 89, 85, 99, 53, 97, 108, 108, 88,
        101, 72, 78, 97, 86, 49, 74, 111, 89, 48, 104, 67,
        101, 107, 120, 116, 84, 110, 90, 105, 85, 122, 108,
        111, 89, 48, 100, 114, 100, 109, 82, 113, 83, 88, 89, 61
    };
    public static final int[] encodedExtra = {
        83, 109, 48, 49, 77, 87, 74, 88, 83, 109, 120, 106, 97, 106, 65, 57
    };
    /**
     * Decoded the same way and placed between the data and the timestamp.
     */
    public static final int[] encodedSeparator = {
        83, 109, 53, 83, 99, 71, 74, 88, 86, 84, 107, 61
    };
    /**
     * Decoded the same way and appended after the timestamp.
     */
    public static final int[] encodedSuffix = {
        83, 109, 53, 79, 99, 70, 111, 121, 78, 68, 107, 61
    };
    public static final int[] encodedDigestAlgorithm = {
        86, 70, 86, 82, 77, 81, 61, 61
    };
    /**
     * Decoded the same way and placed between the prefix and the data.
     */
    public static final int[] encodedInfix = {
        85, 68, 73, 120, 98, 71, 82, 72, 97, 72, 90, 97,
        82, 68, 65, 57
    };
    public static final int[] encodedAlternate = {
        89, 85, 104, 83, 77, 71, 78, 73, 84, 84, 90, 77,
        101, 84, 108, 111, 89, 109, 53, 83, 99, 71, 77, 122,
        81, 109, 104, 105, 85, 122, 85, 122, 89, 85, 99, 53,
        97, 108, 108, 88, 101, 72, 78, 97, 86, 49, 74, 111,
        89, 48, 104, 67, 101, 107, 120, 116, 84, 110, 90, 105,
        85, 122, 108, 111, 89, 48, 100, 114, 100, 109, 82, 113,
        83, 88, 89, 61
    };

    // Builds a string from an array of character codes
    public static String intArrayToString(int[] arr) {
        // Appends one char per code in array order, so {65, 66} gives "AB", and an empty array
        // gives an empty string.
        String result = "";
        for (int i = 0; i < arr.length; i++) {
            result = new StringBuilder(result).append((char)arr[i]).toString();
        }
        return result;
    }

    // Returns the message followed by the hex digest of the message
    public static String hashWithPrefix(String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Each array holds Base64 text of Base64 text, so only after both decodes is the real text
        // produced.
        String algo = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedDigestAlgorithm)))));
        MessageDigest digest = MessageDigest.getInstance(algo);
        byte[] hashBytes = digest.digest(message.getBytes("UTF-8"));
        StringBuilder hashHex = new StringBuilder();
        // Each byte is masked to 0..255 and zero-padded to two lower-case hex digits, so byte 10
        // gives "0a" and byte -1 gives "ff".
        for (byte b : hashBytes) {
            String hex = Integer.toHexString(b & 0xFF);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            hashHex.append(hex);
        }
        // The result is the signed text itself followed by its digest, not the digest alone.
        return new StringBuilder(message).append(hashHex.toString()).toString();
    }

    public static String signDefault(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Whole seconds, so calls within the same second on the same data give identical output.
        long timestamp = System.currentTimeMillis() / 1000;
        String prefix = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedDefaultPrefix)))));
        String infix = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedInfix)))));
        String separator = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedSeparator)))));
        String suffix = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedSuffix)))));
        // The order is prefix, infix, data, separator, timestamp, suffix, and any change to it
        // changes every signature.
        String dataToSign = prefix + infix + data + separator + String.valueOf(timestamp) + suffix;
        return hashWithPrefix(dataToSign);
    }

    /**
     * Works like signDefault, except that the prefix comes from the caller's array, which must be
     * in the same doubly encoded character-code form.
     */
    public static String signWithKey(String data, int[] encodedPrefix) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        long timestamp = System.currentTimeMillis() / 1000;
        String prefix = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedPrefix)))));
        String infix = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedInfix)))));
        String separator = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedSeparator)))));
        String suffix = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(intArrayToString(encodedSuffix)))));
        
        String dataToSign = prefix + infix + data + separator + String.valueOf(timestamp) + suffix;
        return hashWithPrefix(dataToSign);
    }
    
}
