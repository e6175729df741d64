/*
 * AES in CFB mode for strings: encrypt turns text into Base64 ciphertext and decrypt reverses it,
 * so both need the same key bytes to round-trip. Any failure is printed and yields null instead of
 * propagating.
 */
package com.galronix.base;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    private static final String CipherMode = "AES/CFB/NoPadding";

    public static String encrypt(String key, String data) throws Exception {
        String result=null;
        try {

            Cipher cipher = Cipher.getInstance(CipherMode);
            // The key's bytes must be 16, 24 or 32 long for AES; any other length makes init
            // throw, and the catch turns that into a null result.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            // The IV is a block-size array left at its default contents, built the same way in
            // decrypt, so no IV travels with the data.
            IvParameterSpec ivspec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            result = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.DEFAULT);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String decrypt(String key, String data) throws Exception {
        String result=null;
        try {
            byte[] encrypted1 = Base64.decode(data.getBytes(),Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(CipherMode);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byte[] original = cipher.doFinal(encrypted1);

            result=new String(original, "UTF-8");

        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
