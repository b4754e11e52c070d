/*
 * Encrypts and decrypts strings with AES in CBC mode, using one fixed key and IV shared by all
 * instances, and carries the ciphertext as Base64 text. The cipher runs without padding, so
 * encrypt first pads the UTF-8 text with spaces to a multiple of 16 bytes, and decrypt trims them
 * off.
 */
package com.pritafen.antivirus.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher cipher;
    public static String ivText = "IV_PLACEHOLDER16";
    public static String keyText = "KEY_PLACEHOLDER1";
    public static final IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes());
    public static final SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");

    public AesCipher() {
        try {
            // If getInstance fails, cipher stays null, and every later call fails inside its try
            // and is rethrown as an Exception.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (Exception e) {
        }
    }

    public String encrypt(String data) throws Exception {
        if ((data == null) || (data.length() == 0))
            throw new Exception("Empty string");

        byte[] encrypted = null;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encrypted = cipher.doFinal(padToBlock(data).getBytes("UTF-8"));
        } catch (Exception e) {
            // The rethrown message includes the input text, so it ends up wherever callers log the
            // exception.
            throw new Exception("[encrypt] " + e.getMessage() + " {" + data + "}");
        }

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public String decrypt(String code) throws Exception {
        if ((code == null) || (code.length() == 0) ){
            throw new Exception("Empty string");
        }

        byte[] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decrypted = cipher.doFinal(Base64.decode(code, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage() + " {" + code + "}");
        }
        // trim removes the padding spaces, and also any whitespace the plaintext itself had at
        // either end.
        return new String(decrypted, "UTF-8").trim();
    }

    private static String padToBlock(String data) throws Exception {
        // Counts bytes rather than chars, so multibyte text pads correctly. For example, 3 bytes
        // get 13 spaces, and an exact 16 bytes still gets a full 16.
        int charsToPad = 16 - data.getBytes("UTF-8").length % 16;
        for (int i = 0; i < charsToPad; i++) {
            data += " ";
        }
        return data;
    }
}
