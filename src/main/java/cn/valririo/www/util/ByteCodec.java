package cn.valririo.www.util;

import java.math.BigInteger;

/**
 * Card bytes read as one number.
 */
public class ByteCodec {
    /** The bytes as an unsigned big-endian number in decimal: {0x01, 0x00} gives "256". */
    public static String bytesToIntString(byte[] bytes) {
        return new BigInteger(1, bytes).toString();
    }
}
