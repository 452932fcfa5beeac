/*
 * Encrypts a UTF-8 string with AES and returns it as Base64. Every checked exception from the
 * cipher setup or encoding propagates to the caller, and a null input throws.
 */
package com.zenlelix.util;

import android.util.Base64;

import com.zenlelix.net.ResponseDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    // AES/CBC/PKCS5Padding; key = ResponseDecoder.KEY as UTF-8 zero-padded to 16 bytes, IV = the same 16 bytes; Base64 NO_WRAP (the stand-in server decrypts the same way).
    public static String encryptAES(String plain) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Arrays.copyOf pads with zero bytes or truncates, so the key is always 16 bytes
        // (AES-128). A 20-byte value loses its last 4 bytes.
        byte[] key = Arrays.copyOf(ResponseDecoder.KEY.getBytes("UTF-8"), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // PKCS5 pads to whole 16-byte blocks, so 5 bytes of input give 16 bytes of ciphertext, or
        // 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
