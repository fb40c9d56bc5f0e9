package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;

/**
 * Text stored on a card as hex digits.
 */
public class TextCodec {
    /** Hex digits of UTF-8 text, padding zero bytes at the end left out: "e4bda0000000" gives "你". */
    public static String decodeHexText(String hex) {
        byte[] bytes = StringUtils.hexStringToBytes(hex);
        int length = bytes.length;
        while (length > 0 && bytes[length - 1] == 0) {
            length--;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
