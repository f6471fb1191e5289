/*
 * Encrypts, digests, decrypts and checks passwords as a Spring component. Stored passwords are
 * either AES ciphertext from EncryptHelper or a digest tagged with a "{ALG}" prefix. validate
 * reads that prefix back through getPwdAlgorithm and encodes the plain text again to compare.
 * Passwords sent from the front end are decrypted with RSA or SM2 through the injected helpers,
 * chosen by configuration, and a static method builds random printable passwords.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.util.common.RSAHelper;
import com.melnelor.dasc.util.common.SM2Helper;

import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 密码加密解密工具
 */
@Component
public class PwdUtil {

    static {
        // 国密加载
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 默认随机密码字符长度
     */
    public static final int DEFAULT_RANDOM_LENGTH = 15;

    /**
     * Algorithm used by encryptByStrategy; "AES" gives reversible encryption, and any other value
     * is passed to EncryptHelper.digest as a digest name.
     */
    @Value("${dasc.password.storageAlgorithm:AES}")
    String storageAlgorithm;
    /**
     * Algorithm used by decryptByStrategy; decrypt accepts only "RSA" and "SM2".
     */
    @Value("${dasc.password.transmissionAlgorithm:RSA}")
    String transmissionAlgorithm;

    @Autowired
    ExtendedInfoDmn extendedInfoDmn;

    @Autowired
    RSAHelper rsaHelper;
    @Autowired
    SM2Helper sm2Helper;

    /**
     * 将明文加密
     *
     * @param plainPwd  明文密码
     * @param algorithm 算法
     * @return {算法}签名信息
     */
    public String encrypt(String plainPwd, String algorithm) {

        // AES output carries no "{...}" prefix, which is why getPwdAlgorithm treats untagged
        // values as AES; any other name gives an upper-cased tag plus the digest, e.g. "md5"
        // yields "{MD5}" followed by the digest.
        if ("AES".equals(algorithm)) {

            return EncryptHelper.encrypt(plainPwd);
        }
        return "{" + algorithm.toUpperCase() + "}" + EncryptHelper.digest(plainPwd, algorithm);

    }

    /**
     * 将密文解密
     *
     * @param data                  待解密的密文
     * @param transmissionAlgorithm 算法
     * @return 解密后的明文
     * @throws Exception
     */
    public String decrypt(String data, String transmissionAlgorithm) throws Exception {
        // The match is case-sensitive, so "rsa" falls through to the exception.
        if ("RSA".equals(transmissionAlgorithm)) {
            return rsaHelper.decryptToStringByPrivateKey(data);
        } else if ("SM2".equals(transmissionAlgorithm)) {
            return sm2Helper.decryptToStringByPrivateKey(data);
        }
        throw new BusinessException("解密的算法不是ras或者sm2算法");
    }


    /**
     * 通过digest算法将密码摘要,并返回新的密码(包含算法信息)
     *
     * @param plainPwd  明文密码
     * @param algorithm 算法
     * @return
     */
    public String digest(String plainPwd, String algorithm) {

        return "{" + algorithm.toUpperCase() + "}" + EncryptHelper.digest(plainPwd, algorithm);

    }



    public String md5(String plainPwd) {
        return digest(plainPwd, "MD5");
    }

    public String sha(String plainPwd) {
        return digest(plainPwd, "SHA");
    }

    /**
     * 将明文按照配置文件中的算法进行加密
     *
     * @param plainPwd
     * @return
     */
    public String encryptByStrategy(String plainPwd) {
        return this.encrypt(plainPwd, this.getStorageAlgorithm());
    }

    /**
     * 将密文按照配置文件中的算法进行解密
     *
     * @param plainPwd
     * @return
     */
    public String decryptByStrategy(String plainPwd)  {

        // Any failure of decrypt, including an unsupported algorithm, is rethrown as an unchecked
        // BusinessException, so callers need not handle checked exceptions.
        try {
            return this.decrypt(plainPwd, this.getTransmissionAlgorithm());
        }catch (Exception e){
           e.printStackTrace();
            throw new BusinessException("前端密码传输加密算法和后端解密算法不一致，导致解密失败");
        }
    }

    /**
     * 验证密码是否正确
     *
     * @param plainPwd
     * @param encryptPwd
     * @return
     */
    public boolean validate(String plainPwd, String encryptPwd) {

        // Encodes the plain text with the algorithm read from the stored value and compares whole
        // strings, prefix included; for "{SHA}..." the candidate becomes "{SHA}" plus
        // digest(plain, "SHA").
        return StringUtil.equals(encrypt(plainPwd, getPwdAlgorithm(encryptPwd)), encryptPwd);
    }

    /**
     * 获取密码的的加密算法
     * 形式如: {MD5}852e85b4de0a7a5849ebc7a2c76a6b36,  {SM2}xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
     *
     * @param encryptPwd
     * @return
     */
    public String getPwdAlgorithm(String encryptPwd) {

        int index = encryptPwd.indexOf("}");

        // Only a value that starts with "{" and contains "}" counts as tagged: "{MD5}abc" gives
        // "MD5", while "abc" falls back to "AES".
        if (encryptPwd.startsWith("{") && index > 0) {
            return encryptPwd.substring(1, index);
        }
        return "AES";
    }

    /**
     * 获取不带算法标志的密码
     * 获取 {MD5} 等算法前缀之后的密码
     *
     * @param encryptPwd
     * @return
     */
    public String getPwdWithoutAlgorithmPrefix(String encryptPwd) {

        int index = encryptPwd.indexOf("}");

        // Same test as getPwdAlgorithm, so "{MD5}abc" yields "abc" and an untagged value is
        // returned unchanged.
        if (encryptPwd.startsWith("{") && index > 0) {
            return encryptPwd.substring(index + 1);
        }
        return encryptPwd;
    }


    public String getStorageAlgorithm() {
        return storageAlgorithm;
    }

    public String getTransmissionAlgorithm() {
        return transmissionAlgorithm;
    }

    /**
     * True for any configured storage algorithm other than "AES", matching the branch in encrypt
     * that produces a one-way digest.
     */
    public boolean isDigestAlgorithm() {

        return !"AES".equals(this.getStorageAlgorithm());
    }

    /**
     * 生成随机密码
     */
    public static String generatorRandomPassword(Integer length) {

        StringBuilder sb = new StringBuilder();
        //生成随机数生成器
        SecureRandom random = new SecureRandom();
        // A null or zero length falls back to 15 characters; a negative length makes the loop run
        // zero times and returns an empty string.
        if (length == null || length == 0) {
            length = DEFAULT_RANDOM_LENGTH;
        }
        // nextInt(93) yields 0 to 92, and adding 32 keeps every character printable, with the
        // space as the lowest value.
        for (int j = 0; j < length; j++) {
            //生成ASCII码32-124之间的字符
            sb.append((char) (random.nextInt(93) + 32));
        }
        return sb.toString();
    }


}
