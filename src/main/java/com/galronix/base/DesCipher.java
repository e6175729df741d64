package com.galronix.base;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key; the cipher text travels as Base64.
 */
public class DesCipher {
    private static final String CipherMode = "DES/ECB/PKCS5Padding";

    private static Cipher init(int mode, String key) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance(CipherMode);
        cipher.init(mode, secretKey);
        return cipher;
    }

    public static String enCrypto(String key, String plain) throws Exception {
        return Base64.encodeToString(init(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** An empty cipher text holds no padded block, so it is refused (as Android's provider does) rather than read as "". */
    public static String deCrypto(String key, String cipher) throws Exception {
        byte[] data = Base64.decode(cipher, Base64.NO_WRAP);
        if (data.length == 0) throw new javax.crypto.IllegalBlockSizeException("no cipher block");
        return new String(init(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
    }
}
