/* Stand-in for the Huawei pay plugin: SHA256withRSA signature (JDK) with a Base64 PKCS#8 private key. */
package com.android.huawei.pay.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			s.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(s.sign());
		} catch (Exception e) {
			return null;
		}
	}
}
