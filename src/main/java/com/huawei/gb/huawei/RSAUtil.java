package com.huawei.gb.huawei;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtil {

	/**
	 * Signing and checking share this algorithm, so a signature from sha256WithRsa verifies with
	 * doCheck under the matching public key.
	 */
	private static final String ALGORITHM = "SHA256withRSA";

	// publicKey is Base64 X.509, sign Base64; false when the sign does not verify or can't be read.
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Bad Base64, a wrong key or a null sign all come back as false instead of throwing.
			return false;
		}
	}

	// privateKey is Base64 PKCS#8; the signature comes back in Base64.
	public static String sha256WithRsa(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
		signature.update(data);
		// NO_WRAP keeps the signature on one line; decoding with DEFAULT accepts it either way.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
