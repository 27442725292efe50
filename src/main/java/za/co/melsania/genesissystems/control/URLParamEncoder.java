/*
 * Percent-encodes a string byte by byte from its UTF-8 form, leaving printable ASCII unchanged
 * except for the listed punctuation.
 */
package za.co.melsania.genesissystems.control;

import java.nio.charset.StandardCharsets;

public class URLParamEncoder {

    public static String encode(String input) {
        StringBuilder resultStr = new StringBuilder();
        for (byte b : input.getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xFF maps a signed byte to 0–255, so every byte of a multi-byte
            // character is escaped. A space (32) gives 32/16=2 and 32%16=0, which is %20, and é
            // gives %C3%A9.
            char ch = (char) (b & 0xFF);
            if (isUnsafe(ch)) {
                resultStr.append('%');
                resultStr.append(toHex(ch / 16));
                resultStr.append(toHex(ch % 16));
            } else {
                resultStr.append(ch);
            }
        }
        return resultStr.toString();
    }

    private static char toHex(int ch) {
        return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
    }

    private static boolean isUnsafe(char ch) {
        if (ch < 32 || ch >= 127) {
            return true;
        }
        return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
    }

}
