/*
 * AES/CBC/PKCS5Padding helpers that turn a string into lowercase hex ciphertext and back, using
 * UTF-8 text and the same constant IV in both directions. Every failure is swallowed and reported
 * as a null return.
 */
package com.lanratra.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description AES加解密工具类
 */
public class AESUtil {
    /**
     * 加密
     *
     * @param cleartext 明文字符串
     * @param key       密钥
     * @return 十六进制编码的密文
     */
    public static String encrypt(String cleartext, byte[] key) {
        try {
            // The key must be 16, 24 or 32 bytes; other lengths make cipher.init throw, so encrypt
            // returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("0123456789ABCDEF".getBytes("UTF-8")));
            byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : encrypted) {
                // %02x on a byte prints its unsigned value, so -1 becomes "ff" and every byte adds
                // exactly two characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * 解密
     *
     * @param hexString 十六进制编码的密文
     * @param key       密钥
     * @return 解密后的明文
     */
    public static String decrypt(String hexString, byte[] key) {
        try {
            // Two hex characters make one byte, so with an odd length the last character is
            // ignored. A null input, bad hex, a wrong key or bad padding all end in null.
            byte[] encrypted = new byte[hexString.length() / 2];
            for (int i = 0; i < encrypted.length; i++)
                encrypted[i] = Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16).byteValue();
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec("0123456789ABCDEF".getBytes("UTF-8")));
            byte[] bytes = cipher.doFinal(encrypted);
            return new String(bytes, "UTF-8");
        } catch (Exception ignore) {
        }
        return null;
    }
}
