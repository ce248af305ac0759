/*
 * encrypt and decrypt both get the key through key(), which loads or creates it on first use and
 * caches it in a static field for the rest of the process. Each encrypt draws a fresh IV, so the
 * same text gives a different string every time. decrypt splits the IV back off the front.
 */
package com.evdavex.common.crypto;

import android.content.Context;
import android.util.Base64;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the user's stored values (setStorage with encrypt): AES-GCM with a random 256-bit
 * key the app creates once and keeps in its private no-backup directory. The text form is Base64
 * of the 12-byte IV followed by the ciphertext.
 */
public final class CryptoUtil {

    private static final String KEY_FILE = "storage.key";
    private static final int IV_LEN = 12;
    private static SecretKey key;

    private CryptoUtil() {
    }

    public static String encrypt(String plain) throws GeneralSecurityException, IOException {
        byte[] iv = new byte[IV_LEN];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        // GCM appends its 128-bit tag to the ciphertext: "hi" gives 2 + 16 = 18 bytes, 30 with the
        // IV, and 40 Base64 characters.
        byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LEN + enc.length];
        System.arraycopy(iv, 0, out, 0, IV_LEN);
        System.arraycopy(enc, 0, out, IV_LEN, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws GeneralSecurityException, IOException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // Anything under 12 bytes cannot hold an IV; a value of 12 to 27 bytes passes this check
        // but has no full tag, so it fails in doFinal.
        if (in.length < IV_LEN) {
            throw new GeneralSecurityException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LEN));
        // doFinal checks the tag, so altered text or a different key throws instead of returning
        // garbage.
        byte[] plain = cipher.doFinal(in, IV_LEN, in.length - IV_LEN);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so that two first calls cannot each create and write a different key.
     */
    private static synchronized SecretKey key() throws IOException {
        if (key != null) {
            return key;
        }
        Context ctx = UZCoreUtil.getContext();
        File file = new File(ctx.getNoBackupFilesDir(), KEY_FILE);
        byte[] raw = new byte[32];
        // Only a file of exactly 32 bytes is read; a missing file, which has length 0, or any
        // other length gets a new random key written over it.
        if (file.length() == raw.length) {
            try (FileInputStream in = new FileInputStream(file)) {
                int n = 0;
                // read may return fewer bytes than asked for, so it loops until all 32 are in.
                while (n < raw.length) {
                    int r = in.read(raw, n, raw.length - n);
                    if (r < 0) {
                        throw new IOException("short key file");
                    }
                    n += r;
                }
            }
        } else {
            new SecureRandom().nextBytes(raw);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(raw);
            }
        }
        key = new SecretKeySpec(raw, "AES");
        return key;
    }
}
