/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding under a fixed built-in key,
 * carrying the ciphertext as Base64. Each call builds a new Cipher, so the two static methods
 * share no state between calls.
 */
package com.nordaza.code.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 资源包里加密的文件名与文件内容用的 DES 编码：DES/ECB/PKCS5Padding，结果为 Base64 文字
 * （EncryptName/TouchEncryptName 再换成 URL 安全的写法）。密钥是本项目自己的，
 * 资源包（含样例包）须用同一个 DESUtil 生成。
 */
public class DESUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * DESKeySpec reads the first eight bytes of this array and throws if it is shorter.
     */
    private static final byte[] KEY = "NzPack#8".getBytes(UTF8);

    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }

    /**
     * 加密并转成 Base64；失败时返回 null
     */
    public static String encode(String data) {
        try {
            // The text is encoded as UTF-8 before encryption, and any failure comes back as null,
            // so callers must check the result.
            return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(UTF8)), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解 Base64 再解密；不是本密钥加密的内容返回 null
     */
    public static String decode(String data) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input and doFinal throws on bad
            // padding; both end in the catch below.
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
