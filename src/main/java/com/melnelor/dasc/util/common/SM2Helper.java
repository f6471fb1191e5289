/*
 * Decrypts hexadecimal SM2 ciphertext into UTF-8 text, using Bouncy Castle's SM2 engine on the
 * sm2p256v1 curve. The private scalar comes from dasc.password.sm2.privateKey.
 */
package com.melnelor.dasc.util.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * SM2解密：私钥为十六进制的私钥数d，密文为十六进制的C1C3C2（C1以04开头）
 */
@Component
public class SM2Helper {

    @Value("${dasc.password.sm2.privateKey:}")
    String privateKey;

    public String decryptToStringByPrivateKey(String data) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        // Ciphertext whose parts are in the other order, C1C2C3, fails the engine's integrity
        // check and throws.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // false selects decryption. The key is the property read as a base-16 BigInteger, for
        // example the SM2_KEY.toString(16) that TestApplication passes.
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(privateKey, 16),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN())));
        byte[] cipherText = Hex.decode(data);
        return new String(engine.processBlock(cipherText, 0, cipherText.length), StandardCharsets.UTF_8);
    }
}
