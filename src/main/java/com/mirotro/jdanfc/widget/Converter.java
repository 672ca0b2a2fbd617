package com.mirotro.jdanfc.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Converter {
    private static final byte[] HEX_CHAR_TABLE = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};

    /**
     * Writes two hex characters per byte, high nibble first, for at most byteCount bytes. For
     * example, byteCount 3 gives 6 characters.
     */
    public static String getHexString(byte[] byteArray, int byteCount) {
        byte[] rfnBytes = new byte[byteCount * 2];
        int index = 0;
        int position = 0;
        for (byte b : byteArray) {
            if (position >= byteCount) {
                break;
            }
            position++;
            // Masking drops sign extension, so v stays in 0..255 and both table indexes stay in
            // 0..15.
            int v = b & 255;
            int next = index + 1;
            byte[] table = HEX_CHAR_TABLE;
            rfnBytes[index] = table[v >>> 4];
            index = next + 1;
            rfnBytes[next] = table[v & 15];
        }
        return new String(rfnBytes);
    }

    /**
     * Returns the 16-byte MD5 digest. Throws if the runtime has no MD5 provider.
     */
    public static byte[] calculateHash(byte[] dataBytes) throws NoSuchAlgorithmException {
        MessageDigest md5Digest = MessageDigest.getInstance("MD5");
        md5Digest.update(dataBytes, 0, dataBytes.length);
        return md5Digest.digest();
    }
}
