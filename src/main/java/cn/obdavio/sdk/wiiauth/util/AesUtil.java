package cn.obdavio.sdk.wiiauth.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a key given as text, the counterpart of the decryption in
 * AuthApiClient.GaAuthCallback.
 */
public final class AesUtil {
    /**
     * Encrypts the UTF-8 bytes of plain and returns single-line Base64. key must be 16, 24 or 32
     * bytes long.
     */
    public static String encrypt(String key, String plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
