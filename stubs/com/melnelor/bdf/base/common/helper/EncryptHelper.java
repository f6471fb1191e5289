/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptHelper {
    /** The stand-in's own AES key; ECB keeps the cipher text of one input always the same. */
    private static final SecretKeySpec KEY = new SecretKeySpec("dasc-stand-in-16".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    public static String digest(String plain, String algorithm) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }
}
