/*
 * Two static helpers share one scheme: the key text is Base64-decoded into a key spec, an RSA
 * KeyFactory builds the key, and the content is fed in as UTF-8 bytes. Neither throws; sign
 * reports failure as null and doCheck as false, each after logging the exception.
 */
package cn.welleno.sdk.multisdk.HTC;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import android.util.Base64;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * SHA1withRSA signatures in Base64: sign with the game's private key (PKCS#8), check the Jolo answers with the
 * platform's public key (X.509).
 */
public class RsaSign {

	/** The signature of content, or null when the key or content is unusable. */
	public static String sign(String content, String privateKey) {
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signer.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no line breaks inside it.
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Utils.showLog(Utils.ERROE, HTCGame.TAG, "RsaSign.sign:" + e);
			return null;
		}
	}

	/** True when sign is content's signature by the holder of publicKey. */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(content.getBytes("UTF-8"));
			// The Base64 signature is decoded before the check; bad Base64 is caught below and
			// gives false.
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Utils.showLog(Utils.ERROE, HTCGame.TAG, "RsaSign.doCheck:" + e);
			return false;
		}
	}
}
