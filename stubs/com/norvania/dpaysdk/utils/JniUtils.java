/*
 * Stand-in for the DPay SDK's native cipher: not the real SDK, and no native library. It
 * encrypts with AES under a key fixed in this file, so a saved password is not kept as plain
 * text; decrypt(encrypt(x)) gives x back.
 */
package com.norvania.dpaysdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JniUtils {
    private static final byte[] KEY = "dpay-standin-key".getBytes();

    public static byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
