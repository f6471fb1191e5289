/*
 * Tests the password utility bean as the test application configures it. It covers AES encryption
 * as the default strategy, prefixed digests, decryption of values a client encrypts with the RSA
 * or SM2 public key matching the test keys, and random password generation. A digest carries its
 * algorithm name in braces before the hex value, and getPwdAlgorithm reads that prefix. An AES
 * value has no prefix and is reported as AES.
 */
package com.melnelor.dasc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.TestApplication;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class PwdUtilTest {
    final PwdUtil pwdUtil = TestApplication.bean(PwdUtil.class);

    @Test
    void encryptsByAesOrDigestsAndValidates() {
        // The configured strategy is AES, so encryptByStrategy gives the same text as encrypt with
        // AES. The result does not contain the plain text, and isDigestAlgorithm is false.
        String aes = pwdUtil.encryptByStrategy("secret");
        assertEquals(aes, pwdUtil.encrypt("secret", "AES"));
        assertFalse(aes.contains("secret"));
        // validate is case-sensitive, so "Secret" does not match.
        assertTrue(pwdUtil.validate("secret", aes));
        assertFalse(pwdUtil.validate("Secret", aes));
        assertFalse(pwdUtil.isDigestAlgorithm());

        // A digest has no key or salt here, so the same input gives the same prefixed string.
        assertEquals("{MD5}5ebe2294ecd0e0f08eab7690d2a6ee69", pwdUtil.encrypt("secret", "MD5"));
        assertEquals("{SHA}e5e9fa1ba31ecd1ae84f75caaa474f3a663f05f4", pwdUtil.sha("secret"));
        String sm3 = "{SM3}66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";
        // validate takes the algorithm from the stored value's prefix, so an SM3 value checks
        // correctly while the strategy stays AES.
        assertTrue(pwdUtil.validate("abc", sm3));
        assertFalse(pwdUtil.validate("abd", sm3));
        assertEquals("SM3", pwdUtil.getPwdAlgorithm(sm3));
        assertEquals("AES", pwdUtil.getPwdAlgorithm(aes));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", pwdUtil.getPwdWithoutAlgorithmPrefix(sm3));
        // A value without a prefix comes back unchanged.
        assertEquals(aes, pwdUtil.getPwdWithoutAlgorithmPrefix(aes));
    }

    @Test
    void decryptsWhatClientsEncryptedWithThePublicKeys() throws Exception {
        // Encrypts as a client would: RSA with PKCS#1 padding, using the public half of the test
        // key pair, and then Base64.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, TestApplication.RSA_KEYS.getPublic());
        String rsaCipherText = Base64.getEncoder().encodeToString(rsa.doFinal("密码1".getBytes(StandardCharsets.UTF_8)));
        assertEquals("密码1", pwdUtil.decrypt(rsaCipherText, "RSA"));
        assertEquals("密码1", pwdUtil.decryptByStrategy(rsaCipherText));

        // Forms the SM2 public point as the private scalar times the curve generator. Encryption
        // uses C1C3C2 order and hex output.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(curve.getG().multiply(TestApplication.SM2_KEY).normalize(),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN())), new SecureRandom()));
        byte[] plain = "密码2".getBytes(StandardCharsets.UTF_8);
        assertEquals("密码2", pwdUtil.decrypt(Hex.toHexString(sm2.processBlock(plain, 0, plain.length)), "SM2"));

        // decrypt accepts only RSA and SM2; DES throws.
        assertEquals("解密的算法不是ras或者sm2算法", assertThrows(BusinessException.class, () -> pwdUtil.decrypt(rsaCipherText, "DES")).getMessage());
        // An arbitrary Base64 value fails to decrypt under the configured strategy. It is reported
        // as a mismatch between the client and server algorithms.
        assertEquals("前端密码传输加密算法和后端解密算法不一致，导致解密失败",
                assertThrows(BusinessException.class, () -> pwdUtil.decryptByStrategy("c29tZXRoaW5nIGVsc2U=")).getMessage());
    }

    @Test
    void randomPasswordsHaveTheLengthAndPrintableCharacters() {
        // null and 0 both fall back to length 15. With 500 characters, the test checks that the
        // length holds and every character lies in code points 32 through 124.
        assertEquals(15, PwdUtil.generatorRandomPassword(null).length());
        assertEquals(15, PwdUtil.generatorRandomPassword(0).length());
        String password = PwdUtil.generatorRandomPassword(500);
        assertEquals(500, password.length());
        assertTrue(password.chars().allMatch(c -> c >= 32 && c <= 124));
    }
}
