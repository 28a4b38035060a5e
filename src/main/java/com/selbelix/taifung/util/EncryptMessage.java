package com.selbelix.taifung.util;

import com.selbelix.taifung.util.encrypt.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Request signing with the merchant's RSA key, and encryption of the jsonStr blobs with the order's key.
 */
public class EncryptMessage {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** signTwo with the merchant key Config.sSecretKey. */
    public static String sign(String data) {
        return signTwo(data, Config.sSecretKey);
    }

    /**
     * Base64 SHA256withRSA signature of data (UTF-8) with secret, a Base64 PKCS8 RSA private key; null when
     * the key is unusable (the server then refuses the request).
     */
    public static String signTwo(String data, String secret) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(secret))));
            signature.update(data.getBytes(UTF_8));
            return Base64Utils.encode(signature.sign());
        } catch (Exception e) {
            TaifungLog.d(e, "sign");
            return null;
        }
    }

    /**
     * RSA (PKCS#1 v1.5) encryption of json (UTF-8) with the public key of this hex modulus and exponent 65537,
     * in blocks of (key bytes - 11); the concatenated blocks in Base64.
     */
    public static String sign(String json, String modulus) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(new BigInteger(modulus, 16), RSAKeyGenParameterSpec.F4));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = json.getBytes(UTF_8);
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < plain.length; i += block) {
            byte[] part = cipher.doFinal(plain, i, Math.min(block, plain.length - i));
            out.write(part, 0, part.length);
        }
        return Base64Utils.encode(out.toByteArray());
    }
}
