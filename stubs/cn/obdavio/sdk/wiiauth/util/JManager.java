// Stand-in for the SDK's native crypto bridge JManager (libXD, not served). The real keys live in
// the native library; this stand-in has keys of its own: an AES-128 key for the /enc/apiauth/
// bodies (AES/ECB/PKCS5Padding) and one RSA-1024 key pair used for wrapping the GA AES key
// (RSA/ECB/PKCS1Padding), signing and verifying (SHA256withRSA). The identity server's stand-in
// shares them through aesKey, publicKey and privateKey, so both ends of the wire agree. Like the
// native calls, a crypto failure gives null (0 for rsaVerify).
package cn.obdavio.sdk.wiiauth.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class JManager {
    private static final String AES_KEY_HEX = "7d51fa0ff40cc0491b4ccd138b9d71fe";
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALVOMFCIyEo/3rmOFLpib0ID+4UmW9ANr742AN9H"
            + "fG9rg9heBppG14+0bpy0vodrvLs0hkKD7sVl++sqOKTTJeaUJ/CN6u/W7sfjO46/7ae6mSld/dFNAsSDtP41y0yu"
            + "1jq0mGIPrMfGoakutFKT9mvDGOArNW2ecEk96NCYmTinAgMBAAECgYEAoVZNuiyuBxylBvv/SAi2Nsmydb83roGv"
            + "ZRVLW2WSvtevAMhTGdB2nEOUttBER9/Al9paqzAaNwDU12S/+TSIIRJvdLY/J6q4bdHTuePol2bzpcNQjMkUZXs6"
            + "mrk97zkT4PciWT1OBdUoMMUIqcBqrJjezEN6rY/L9prCa6OVsdkCQQDmBtjQ10dkvmPPbOJg/MRpQpvS1fQi6Mx8"
            + "37e+XR8zCunI+Le3GRfju04xHhWK+91J50AendHHAxZ+9vishffbAkEAyccA1+3J8srMg8oOgMq1thWxVAL1rqnn"
            + "LA11Zr4QGEWIVLXluNB/C9nMBehiBHx7OO+5CKsKo3olW9FInh0SJQJAM1QTzYY8SB6z5vVFDp9YtKRIYSOc9q07"
            + "9CF3vuLIs3sb79yQIitXSVnieNNdu0W4e2U+yZYt2Vq3Cl3R362FQQJBAK6Y8YTm8PmTPFbJj7UoMwZlTPVaPkcu"
            + "I6f92VnXGsw11psebrJ2T4jspFt0UuR45pNE9AKpJmKA/jSuKr0OgLUCQDHwxtQpZH5/D0WLtaR+s4SLPL2D+Mhf"
            + "W4RvhI0qLb/V5sWacVt7aByHwypYsgYstVVn0fvBam0uhU1CnsXIaq0=";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1TjBQiMhKP965jhS6Ym9CA/uFJlvQDa++NgDfR3xva4PYXgaa"
            + "RtePtG6ctL6Ha7y7NIZCg+7FZfvrKjik0yXmlCfwjerv1u7H4zuOv+2nupkpXf3RTQLEg7T+NctMrtY6tJhiD6zH"
            + "xqGpLrRSk/ZrwxjgKzVtnnBJPejQmJk4pwIDAQAB";

    private static JManager instance;

    public final SecretKeySpec aesKey;
    public final PrivateKey privateKey;
    public final PublicKey publicKey;

    private JManager() throws GeneralSecurityException {
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(AES_KEY_HEX.substring(2 * i, 2 * i + 2), 16);
        }
        aesKey = new SecretKeySpec(key, "AES");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.NO_WRAP)));
        publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
    }

    public static synchronized JManager getInstance() {
        if (instance == null) {
            try {
                instance = new JManager();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("JManager keys", e);
            }
        }
        return instance;
    }

    public byte[] aesEncrypt(byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] aesDecrypt(byte[] data) {
        return aes(Cipher.DECRYPT_MODE, data);
    }

    private byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, aesKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] rsaEncrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] rsaSign(byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * 1 when sign is a valid signature of data under the key pair, else 0.
     */
    public int rsaVerify(byte[] data, byte[] sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign) ? 1 : 0;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * The native check that the SDK's key material is intact: here, that the key pair signs and
     * verifies, which holds on a sound install.
     */
    public boolean checkResources() {
        byte[] probe = "checkResources".getBytes();
        byte[] sign = rsaSign(probe);
        return sign != null && rsaVerify(probe, sign) == 1;
    }
}
