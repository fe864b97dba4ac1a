/*
 * Signs and verifies UTF-8 text with SHA1WithRSA. Keys and signatures arrive as strings run
 * through Codec.decode, and signatures are returned through Codec.encode. Both methods catch every
 * exception, print it and return a neutral result.
 */
package com.velvivia.sdk.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA公钥/私钥/签名工具包
 */
public final class RsaSignature {

    /**
     * 签名算法
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 私钥
     * @return 签名值，失败时为null
     */
    public static String sign(String content, String privateKey) {
        String ret = null;
        try {
            // The private key string must decode to PKCS#8 bytes. A failure here or in any later
            // step is printed and leaves the result null.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Codec.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(spec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(priKey);
            // The content is signed as its UTF-8 bytes, so verify must be given the identical text
            // to match.
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            ret = Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * RSA验签名检查
     *
     * @param content       待签名数据
     * @param sign          签名值
     * @param publicKeyBase 公钥
     * @return 布尔值
     */
    public static boolean verify(String content, String sign, String publicKeyBase) {
        boolean ret = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Codec.decode(publicKeyBase);
            // The public key string must decode to X.509 SubjectPublicKeyInfo bytes.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            // A false result covers both a signature mismatch and any exception, such as a bad key
            // or an undecodable signature, so callers cannot tell them apart.
            ret = signature.verify(Codec.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
