/*
 * Decrypts Base64 RSA ciphertext into UTF-8 text with the private key set by
 * dasc.password.rsa.privateKey.
 */
package com.melnelor.dasc.util.common;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * RSA解密：私钥为Base64的PKCS#8，密文为Base64的RSA/ECB/PKCS1Padding
 */
@Component
public class RSAHelper {

    /**
     * The trailing colon supplies an empty default, so startup does not require the property.
     */
    @Value("${dasc.password.rsa.privateKey:}")
    String privateKey;

    public String decryptToStringByPrivateKey(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The key is decoded and parsed again on every call. A malformed key or ciphertext leaves
        // this method as an exception.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
