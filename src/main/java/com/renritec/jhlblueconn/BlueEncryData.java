package com.renritec.jhlblueconn;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts card blocks of readers that announce encryption (0xA0 status 2). It needs the SDK's
 * DES key; none is configured in the app, so keyValid stays false and such readers are refused.
 */
public class BlueEncryData {
    public static boolean keyValid = false;
    private static byte[] key;

    /**
     * DES-ECB decryption of the first len bytes of in (whole 8-byte blocks) into out; returns the
     * number of bytes written, 0 without a valid key. mode and flag select decryption with the
     * session key (0xFF, 0), the only form the reader uses.
     */
    public static int EnDesData(byte[] in, int len, byte[] out, int mode, int flag) {
        if (!keyValid || key == null) {
            return 0;
        }
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            byte[] plain = des.doFinal(in, 0, len - len % 8);
            System.arraycopy(plain, 0, out, 0, plain.length);
            return plain.length;
        } catch (Exception e) {
            return 0;
        }
    }
}
