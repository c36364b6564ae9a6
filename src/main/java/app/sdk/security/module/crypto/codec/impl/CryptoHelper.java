/*
 * Each encryption draws a fresh 16-byte IV, so the same text gives different output every time,
 * and decrypt reads that IV back from the first 16 decoded bytes. encrypt and decrypt both build
 * their Cipher through cipher, so they derive the same key from the same key text.
 */
package app.sdk.security.module.crypto.codec.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values with AES-128/CBC: the key is the first 16 bytes of SHA-256 of the key
 * text, and the text is Base64 of a random IV followed by the cipher text.
 */
public class CryptoHelper {
    public static final String KEY = "apmobilesecuritysdk.store";

    public static String getKey() {
        return KEY;
    }

    public static String encrypt(String key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // copyOf extends the IV to the full length, then the cipher text fills from byte 16; e.g.
        // 5 bytes of text pad to one 16-byte block, giving 32 bytes before Base64.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // Bytes 0 to 15 are the IV and the rest, a multiple of 16 bytes, is the cipher text.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Only the first 16 of the 32 hash bytes are used, giving an AES-128 key.
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
