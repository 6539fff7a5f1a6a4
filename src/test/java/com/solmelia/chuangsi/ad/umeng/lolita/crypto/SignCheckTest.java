/*
 * Checks RsaVerifier.verify and OrderSignChecker.verifySign. Each test signs ORDER with
 * SHA1withRSA using a fresh 1024-bit RSA key pair. The signature and the encoded public key are
 * passed as Base64 text. result wraps the order, its sign type and its signature into a result
 * string of the shape verifySign reads.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class SignCheckTest {

	private static final String ORDER = "partner=\"2088\"&seller=\"shop\"&out_trade_no=\"42\"&total_fee=\"6.00\"";

	private static String base64(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static String sign(String text, KeyPair keys) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(text.getBytes("utf-8"));
		return base64(signature.sign());
	}

	@Test
	public void rsaVerifierAcceptsTheMatchingKeyOnly() throws Exception {
		KeyPair keys = keyPair();
		String sign = sign(ORDER, keys);
		assertTrue(RsaVerifier.verify(ORDER, sign, base64(keys.getPublic().getEncoded())));
		// The public key of a second, independent key pair must reject the same signature.
		assertFalse(RsaVerifier.verify(ORDER, sign, base64(keyPair().getPublic().getEncoded())));
	}

	private static String result(String signType, String sign) {
		return "resultStatus={9000};memo={};result={" + ORDER + "&sign_type=\"" + signType + "\"&sign=\"" + sign + "\"}";
	}

	@Test
	public void orderSignCheckerGivesOneForWrongOrNonRsaAndZeroForUnreadable() throws Exception {
		String sign = sign(ORDER, keyPair());
		// The signing key pair is made just for this test, so an RSA result gives 1, and so does a
		// non-RSA sign type. A result string with no result field gives 0.
		assertEquals(1, new OrderSignChecker(result("RSA", sign)).verifySign());
		assertEquals(1, new OrderSignChecker(result("DSA", sign)).verifySign());
		assertEquals(0, new OrderSignChecker("resultStatus={6001};memo={cancelled}").verifySign());
	}
}
