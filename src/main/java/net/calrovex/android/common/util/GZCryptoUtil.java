/*
 * Encrypts and decrypts strings with AES under a key built once from the UTF-8 bytes of SEED,
 * carrying the ciphertext as Base64 text. The public pair returns null for null or empty input,
 * and on any failure logs the exception and returns null, so callers must treat null as no result.
 * The private overloads do the Base64 and cipher steps and let their exceptions propagate up to
 * that pair.
 */
package net.calrovex.android.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.calrovex.android.common.GZLog;

public class GZCryptoUtil {
    
    private static final String SEED = "CHANGE_ME_16CHRS";
    private static final byte[] KEY;
    
    static {
        byte[] temp = null;
        // Every Java platform must support UTF-8, so the catch branch's fallback to the default
        // charset is reached only in theory.
        try {
            temp = SEED.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            GZLog.e("", e);
            temp = SEED.getBytes();
        }
        KEY = temp;
    }
    
    /**
     * 固定キーでテキストを暗号化する.
     * @param text
     * @return 暗号化したテキスト
     */
    public static String encrypt(String text) {
        
        String result = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = encrypt(SEED, text);
            } catch (Exception e) {
                GZLog.e("encrypt failed.", e);
            }
        }
        
        return result;
    }
    
    /**
     * 固定キーでテキストを復号化する.
     * @param encrypted
     * @return 復号化したテキスト
     */
    public static String decrypt(String encrypted) {
        
        String result = null;
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                result = decrypt(SEED, encrypted);
            } catch (Exception e) {
                GZLog.e("decrypt failed.", e);
            }
        }
        
        return result;
    }
    
    private static String encrypt(String seed, String text) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // text.getBytes() here and new String in decrypt both use the platform default charset, so
        // text round-trips only when both run under the same default; Base64.DEFAULT output
        // contains line breaks, which Base64.decode accepts.
        return Base64.encodeToString(encrypt(KEY, text.getBytes()), Base64.DEFAULT);
    }
    
    private static String decrypt(String seed, String encryptedText) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = KEY;
        byte[] enc = Base64.decode(encryptedText.getBytes(), Base64.DEFAULT);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }
    
    private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Cipher.getInstance("AES") takes the provider's default mode and padding, so the
        // decrypting side must use the same provider defaults; the key must be a valid AES length
        // or init throws InvalidKeyException.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }
    
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

}
