/*
 * Static helpers that turn bytes into uppercase hexadecimal text and compute an MD5 digest.
 */
package com.mirotro.jdanfc.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Converter {
    private static final byte[] HEX_CHAR_TABLE = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String getHexString(byte[] byteArray, int byteCount) {
        byte[] hexBytes = new byte[byteCount * 2];
        int index = 0;
        int position = 0;
        for (byte b : byteArray) {
            if (position >= byteCount) {
                break;
            }
            position++;
            // Masking with 0xFF stops sign extension: byte 0xA0 becomes 160, giving table indexes
            // 10 and 0 and so the pair "A0". Without the mask, -96 >>> 4 would index far past the
            // table.
            int v = b & 0xFF;
            hexBytes[index++] = HEX_CHAR_TABLE[v >>> 4];
            hexBytes[index++] = HEX_CHAR_TABLE[v & 0x0F];
        }
        return new String(hexBytes);
    }

    public static byte[] calculateHash(byte[] dataBytes) throws NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException when no provider offers MD5; a successful
        // digest is always 16 bytes.
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        md5Digest.update(dataBytes, 0, dataBytes.length);
        return md5Digest.digest();
    }
}
