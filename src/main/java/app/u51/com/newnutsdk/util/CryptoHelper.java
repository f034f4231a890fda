package app.u51.com.newnutsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the request signature text with the SDK's AES key (AES/ECB/PKCS5Padding) and writes it as
 * lower-case hex; the crawler server holds the same key and decrypts it.
 */
public class CryptoHelper {

    private static final byte[] SDK_KEY = "nutsdk-openapi-1".getBytes(StandardCharsets.US_ASCII);

    public static String encryptToHex(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SDK_KEY, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
