/*
 * Both directions create a fresh AesCipher, and decode reverses the character swap before
 * decrypting. Base64 '=' padding and line breaks are left in the text.
 */
package com.pritafen.antivirus.util;

import java.io.UnsupportedEncodingException;

/**
 * Encrypts with AesCipher, then replaces characters in the Base64 output
 * to make it URL safe.
 */
public class UrlBase64 {

    public static String encode(String data) throws Exception, UnsupportedEncodingException {
        AesCipher aesCipher = new AesCipher();
        return aesCipher.encrypt(data).replace('+', '-').replace('/', '_');
    }


    public static String decode(String data) throws Exception {
        AesCipher aesCipher = new AesCipher();
        return aesCipher.decrypt(data.replace('-', '+').replace('_', '/'));
    }
}
