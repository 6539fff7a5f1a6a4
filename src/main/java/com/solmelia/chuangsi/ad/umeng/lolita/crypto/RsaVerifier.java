/*
 * Verifies a SHA1-with-RSA signature over UTF-8 text against a Base64, X.509-encoded public key.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier
{

	/**
	 * Both the key and the signature are Base64 text decoded with the local Base64 class. Any
	 * exception is printed and reported as false, so a caller cannot tell malformed input from a
	 * wrong signature.
	 */
	public static boolean verify(String verify_text, String sign_text,
			String key)
	{
		try
		{
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(key);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			Signature signature = Signature.getInstance("SHA1WithRSA");

			signature.initVerify(pubKey);

			signature.update(verify_text.getBytes("utf-8"));

			return signature.verify(Base64.decode(sign_text));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
