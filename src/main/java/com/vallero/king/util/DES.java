/*
 * Encrypts and decrypts strings with DES, keyed by the bytes of a password string. The public
 * encrypt turns the result into Base64 text; decrypt Base64-decodes and then deciphers, so it only
 * accepts text made by encrypt with the same password. The private byte-level pair build the key
 * the same way, so both directions must use the same password.
 */
package com.vallero.king.util;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 秘钥加密解密类
 */
public class DES {
	private static final String DES = "DES";

    /**
     * 加密
     *
     * @param data
     * @param password
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    public static String encrypt(String data, String password) throws Exception {

        // data.getBytes() uses the platform default charset; decrypt rebuilds the string with that
        // same default, so both sides must run with matching charsets.
        String cc = null;

        byte[] codeB = encrypt(data.getBytes(), password.getBytes());
        // Base64.DEFAULT inserts line breaks into long output; Base64.decode in decrypt accepts
        // them.
        cc = Base64.encodeToString(codeB, Base64.DEFAULT); // 加密结果转为Base64字符串

        return cc;
    }

    /**
     * 解密
     *
     * @param cc
     * @param password
     * @return
     * @throws IOException
     * @throws Exception
     */

    public static String decrypt(String cc, String password) throws IOException, Exception {

        // A null input returns null without touching the password.
        if (cc == null) return null;

        // Base64解码后解密
        byte[] buf = decrypt(Base64.decode(cc.getBytes("UTF-8"), Base64.DEFAULT), password.getBytes());

        String data = new String(buf);

        return data;
    }

    private static byte[] encrypt(byte[] data, byte[] password) throws Exception {

        SecureRandom random = new SecureRandom();
        // 创建一个 DESKeySpec，DESKeySpec 是一个产生DES base中的row秘钥的接口
        DESKeySpec desKey = new DESKeySpec(password);
        // 创建一个秘钥工厂，将 DES的 DESKeySpec 反馈到一个 SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // DESKeySpec takes the first 8 bytes of the password and throws if there are fewer than 8.
        SecretKey secretkey = keyFactory.generateSecret(desKey);
        // 真正的开始加密
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.ENCRYPT_MODE, secretkey, random);

        return cipher.doFinal(data);

    }

    private static byte[] decrypt(byte[] data, byte[] password) throws Exception {

        SecureRandom random = new SecureRandom();
        // 创建一个 DESKeySpec，DESKeySpec 是一个产生DES base中的row秘钥的接口
        DESKeySpec desKey = new DESKeySpec(password);
        // 创建一个秘钥工厂，将 DES的 DESKeySpec 反馈到一个 SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey secretkey = keyFactory.generateSecret(desKey);
        // 真正的开始解密
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(Cipher.DECRYPT_MODE, secretkey, random);

        // doFinal throws if the data length or padding doesn't match, which is what happens with a
        // wrong password or text that was not made by encrypt.
        return cipher.doFinal(data);

    }
}
