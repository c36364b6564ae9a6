/*
 * Hashes a file with SHA-256 by streaming it through MessageDigest, and renders the 32-byte digest
 * as 64 hex characters.
 */
package com.renbevex.czy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.md5.Md5;

/**
 * 取证文件的哈希（SHA-256，小写十六进制）。
 */
public class Sha256 {

    public String fileHex(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this case is rethrown as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two characters from Md5.HEX_DIGITS, high nibble first; masking
            // before the shift keeps the sign of negative bytes out of the index.
            hex.append(Md5.HEX_DIGITS[(b & 0xf0) >>> 4]).append(Md5.HEX_DIGITS[b & 0x0f]);
        }
        return hex.toString();
    }
}
