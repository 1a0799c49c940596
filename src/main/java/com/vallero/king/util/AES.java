/*
 * Both methods build a new Cipher on every call with the same fixed key, AES/ECB/PKCS5Padding and
 * UTF-8 text, so decode reverses encode, and a null argument is caught like any other failure.
 */
package com.vallero.king.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密类，密文为大写十六进制文本
 */
public class AES {
    private static final String KEY = "VlrKingAesKey#16";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 加密，失败返回null
     */
    public static String encode(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
            // PKCS5 padding always adds 1 to 16 bytes up to a multiple of 16, so a 5-byte input
            // becomes 16 bytes (32 hex characters) and a 16-byte input becomes 32 bytes (64 hex
            // characters).
            byte[] out = cipher.doFinal(content.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密，失败返回null
     */
    public static String decode(String hex) {
        try {
            String s = hex.trim();
            // Each character pair becomes one byte, and the integer division drops an odd trailing
            // character; a byte count that is not a multiple of 16 then makes doFinal throw,
            // giving null.
            byte[] in = new byte[s.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
            return new String(cipher.doFinal(in), UTF8);
        } catch (Exception e) {
            return null;
        }
    }
}
