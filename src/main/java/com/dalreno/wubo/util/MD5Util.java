/*
 * Lowercase hex MD5 over the UTF-8 bytes, plus a signature built on it by concatenating values.
 */
package com.dalreno.wubo.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MD5Util {

    /** 小写十六进制MD5 */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops negative bytes from sign-extending, so every byte gives exactly
                // two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 签名：按顺序连接各值，再连接密钥，取MD5 */
    public static String getSignature(List list, String key) {
        StringBuilder sb = new StringBuilder();
        for (Object value : list) {
            // Values are appended with no separator, so order matters, and [ab, c] and [a, bc]
            // give the same signature.
            sb.append(value);
        }
        return MD5(sb.append(key).toString());
    }
}
