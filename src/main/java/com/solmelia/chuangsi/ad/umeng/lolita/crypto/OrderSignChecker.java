/*
 * Checks the signature on a payment result string. verifySign parses the outer ';'-separated
 * fields and takes the result field with its first and last characters removed. It keeps the text
 * before '&sign_type=' as the signed content, reads sign_type and sign from the '&'-separated
 * pairs, and for RSA passes them with an embedded public key to RsaVerifier.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.crypto;

import org.json.JSONObject;

public class OrderSignChecker
{
	String result = null;

	public OrderSignChecker(String result)
	{
		this.result = result;
	}

	/**
	 * @return 0 : 解析失败 1 : 验签失败(含非 RSA 签名) 2 : 验签成功
	 */
	public int verifySign()
	{
		int value = 0;
		try
		{
			String Temp = null;
			JSONObject mainJson = CommonUtils.parseParams(result, ";");
			Temp = mainJson.getString("result");
			// Drops the first and last characters that wrap the value, for example quote marks.
			Temp = Temp.substring(1, Temp.length() - 1);
			int temp_index = Temp.indexOf("&sign_type=");
			String verify_text = null;
			// If the marker is absent, indexOf gives -1, substring throws, and the method returns
			// 0.
			verify_text = Temp.substring(0, temp_index);
			mainJson = CommonUtils.parseParams(Temp, "&");
			String stype = null;
			stype = mainJson.getString("sign_type");
			// Quote characters are removed from both the type and the signature before they are
			// used.
			stype = stype.replace("\"", "");
			String sign_text = mainJson.getString("sign");
			sign_text = sign_text.replace("\"", "");
			if (stype.equalsIgnoreCase("RSA"))
			{
				// The key is a Base64 X.509 public key built into the class.
				if (RsaVerifier
						.verify(verify_text,
								sign_text,
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxAdXBMulxuhIQJAyWsxSAblqksCwYVSZZvbooatI/qMqJaXGRg4IAme3OVwi7LfUXqfUUg3x2sqkZ/mrN4Bfnn9LRpImJ2JSC7EJLUZ3YAKzvFIWow5P/ukAGR4HiHf/C6rYvRBuVJL+oakDxwnYBa9y/KbLnGC5SxpgmVAYw6QIDAQAB"))
				{
					value = 2;
				} else
				{
					value = 1;
				}
			} else
			{
				value = 1;
			}
		} catch (Exception e)
		{
			// Any missing field or parse error ends up here with the result 0.
			value = 0;
			e.printStackTrace();
		}
		return value;
	}
}
