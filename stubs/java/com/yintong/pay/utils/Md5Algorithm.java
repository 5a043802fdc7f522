// Stand-in for the LianLian Pay ("yintong") SDK's MD5 signer (a vendor jar, not served by any registry): the
// lowercase hex MD5 of the content with the key appended as "&key=<key>".
package com.yintong.pay.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Algorithm {
    private static final Md5Algorithm INSTANCE = new Md5Algorithm();

    public static Md5Algorithm getInstance() {
        return INSTANCE;
    }

    public String sign(String content, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
