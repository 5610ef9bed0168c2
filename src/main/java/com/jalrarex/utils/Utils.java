/*
 * Checks a payment result in two steps: getNoSign turns the result parameters into one canonical
 * text, and doCheck verifies a Base64 signature over that text's UTF-8 bytes with the fixed RSA
 * public key. The caller must build the text with getNoSign so that its key order and null
 * handling match what was signed. Neither method keeps state between calls.
 */
package com.jalrarex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * 华为支付结果的验签
 */
public class Utils {
    /**
     * 商户的支付公钥：没有真实的公钥，验签总是失败
     */
    private static final String PAY_PUBLIC_KEY = "YOUR_PAY_PUBLIC_KEY";

    /**
     * @return 按参数名排序的 k=v&k=v 文字，不含空值
     */
    public static String getNoSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order whatever the input map's order, so
        // {returnCode=0, amount=1.00, errMsg=null} yields "amount=1.00&returnCode=0"; an empty map
        // yields "".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes in only between pairs, so the text never starts or ends with '&',
            // even when null entries are skipped.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * @return sign 是否是商户公钥对 content 的 SHA256WithRSA 签名
     */
    public static boolean doCheck(String content, String sign) {
        try {
            // The key text is Base64-decoded and read as an X.509 SubjectPublicKeyInfo; a key that
            // fails to decode or parse throws here and ends in the catch below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PAY_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // Any exception, such as a sign that is not valid Base64, a null argument or a
            // malformed key, is caught below and turns into false, never into a thrown error.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            L.e("验签失败：" + e.toString());
            return false;
        }
    }
}
