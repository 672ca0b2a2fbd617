/*
 * Turns strings into upper-case hex cipher text and back, using one DES key built in the
 * constructor. encode and decode each create their own Cipher and share only the key. Every
 * failure is rethrown unchecked, as IllegalArgumentException.
 */
package com.mirotro.jdanfc.http.utils;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding over the first 8 bytes of the key; cipher text travels as upper-case hex.
 */
public class DesServiceImp {

    private final Key key;

    public DesServiceImp(String keyString) throws Exception {
        // DESKeySpec throws InvalidKeyException when the key string has fewer than 8 UTF-8 bytes,
        // so a short key fails here rather than at encode time.
        key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyString.getBytes(StandardCharsets.UTF_8)));
    }

    public String encode(String plain) {
        try {
            // A fresh Cipher is created on each call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
                // PKCS5 padding makes the cipher text a multiple of 8 bytes, and each byte becomes
                // two hex digits. For example, 5 plain bytes give 8 bytes, which is 16 characters,
                // and 8 plain bytes give 16 bytes, which is 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String decode(String hex) {
        try {
            // An odd-length string drops its last character. Non-hex pairs make parseInt throw,
            // and that is wrapped below.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A length that is not a multiple of 8 bytes, or cipher text made with another key,
            // fails in doFinal and is wrapped as IllegalArgumentException.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
