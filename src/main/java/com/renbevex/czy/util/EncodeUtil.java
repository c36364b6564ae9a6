/*
 * Reads a whole file into memory and returns it as Base64 text.
 */
package com.renbevex.czy.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EncodeUtil {

    /**
     * 文件内容转为 Base64 字符串。
     */
    public static String encodeBase64File(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            FileUtils.copy(in, out);
        }
        // Base64.DEFAULT breaks the output into lines of 76 characters separated by newline
        // characters.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
