package app.api.pay;

/**
 * Uses the standard alphabet A-Z, a-z, 0-9, '+' and '/', with '=' as padding.
 */
public final class Base64Encoder {

    // Mapping table from Base64 characters to 6-bit nibbles.
    public static final byte[] decodeTable = new byte[128];

    // Mapping table from 6-bit nibbles to Base64 characters.
    public static final char[] encodeTable = new char[64];

    static {
        // Starting at -1 makes every ASCII character not set below fail isValidChar. -1 is never a
        // valid 6-bit value.
        for (int i = 0; i < decodeTable.length; ++i) {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) ( i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Returns whether or not the <code>octect</code> is in the base 64 alphabet.
     *
     * @param octect The value to test
     * @return <code>true</code> if the value is defined in the the base 64
     *         alphabet, <code>false</code> otherwise.
     */
    public static boolean isValidChar(char octect) {
        // The range check comes first so characters at or above 128 cannot index past the table.
        return octect < 128 && decodeTable[octect] != -1;
    }

    /**
     * Decodes Base64 data into octects
     *
     * @param base64String String containing Base64 data
     * @return Array containing decoded data, or <code>null</code> if the data is invalid.
     */
    public static byte[] decode(String base64String) {
        // Null input gives null, while empty or whitespace-only input gives a zero-length array.
        if(base64String == null) {
            return null;
        }
        char[] base64Data = base64String.toCharArray();
        // remove white spaces (space, carriage return, line feed, tab) in place
        int len = 0;
        if (base64Data != null) {
            for (int pos = 0; pos < base64Data.length; pos++) {
                char value = base64Data[pos];
                if (!(value == ' ' || value == '\r' || value == '\n' || value == '\t')) {
                    base64Data[len++] = base64Data[pos];
                }
            }
        }

        // After whitespace is removed the length must be a multiple of four. For example "QQ=="
        // decodes, but unpadded "QQ" returns null.
        if (len % 4 != 0) {
            return null; // should be divisible by four
        }

        int numberQuadruple = (len / 4);

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // This allocates three bytes per quad, and the result is trimmed later if the last quad
        // carries padding.
        decodedData = new byte[(numberQuadruple) * 3];

        // The loop stops one quad early because only the last quad may contain '='. A '=' earlier
        // fails isValidChar and yields null.
        for (; i < numberQuadruple - 1; i++) {
            if (!isValidChar(d1 = base64Data[dataIndex++])
                    || !isValidChar(d2 = base64Data[dataIndex++])
                    || !isValidChar(d3 = base64Data[dataIndex++])
                    || !isValidChar(d4 = base64Data[dataIndex++])) {
                return null;
            } // if found "no data" just return null

            b1 = decodeTable[d1];
            b2 = decodeTable[d2];
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];

            // For example "TWFu" maps to 19, 22, 5, 46, which gives bytes 77, 97, 110, or "Man".
            // The cast keeps only the low 8 bits of 366 for the third byte.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }
        // Handle one block of four characters on the end.
        if (!isValidChar(d1 = base64Data[dataIndex++])
                || !isValidChar(d2 = base64Data[dataIndex++])) {
            return null; // if found "no data" just return null
        }

        b1 = decodeTable[d1];
        b2 = decodeTable[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isValidChar(d3) || !isValidChar(d4)) {
            // Check if they are PAD characters
            if (isPadding(d3) && isPadding(d4)) {
                // Two PAD e.g. 3c[Pad][Pad]
                if ((b2 & 0xf) != 0)
                    // last 4 bits should be zero
                {
                    return null;
                }
                // Here i equals numberQuadruple - 1 and encodedIndex equals i * 3, so the copy
                // keeps all full quads plus one byte. For example "QQ==" gives 16 << 2 | 16 >> 4 =
                // 65.
                byte[] result = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, result, 0, i * 3);
                result[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return result;
            } else if (!isPadding(d3) && isPadding(d4)) {
                // One PAD e.g. 3cQ[Pad]
                b3 = decodeTable[d3];

                // With one pad the low 2 bits of the third value must be zero, or the input is
                // rejected as non-canonical.
                if ((b3 & 3) != 0) {
                    return null;
                }

                byte[] result = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, result, 0, i * 3);
                result[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                result[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return result;
            } else {
                // A pad in the third position alone, or any other invalid character, returns null.
                return null;
            }
        } else {
            // No PAD e.g 3cQl
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];

            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex] = (byte) (b4 | b3 << 6);

        }

        return decodedData;
    }

    public static boolean isPadding(final char octect) {
        return octect == '=';
    }
}
