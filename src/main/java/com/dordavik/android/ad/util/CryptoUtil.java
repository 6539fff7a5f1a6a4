/*
 * Returns a Cipher built reflectively from a class name, falling back to a new XorCipher; the
 * static field only holds the most recent fallback.
 */
package com.dordavik.android.ad.util;

import com.dordavik.android.ad.util.crypto.Cipher;
import com.dordavik.android.ad.util.crypto.XorCipher;

public class CryptoUtil {
	private static Cipher cipher = null;
	
	public static synchronized Cipher getDefaultCipher(){
		// "xor" goes straight to Class.forName as a class name, so unless a class with that exact
		// name exists, this returns the XorCipher fallback.
		return getCipher("xor");
	}
	
	// A loaded class is returned without being cached; failures fall back to XorCipher.
	public static synchronized Cipher getCipher(String className){
		if (className != null) {
			try {
				Class<?> clazz = Class.forName(className);
				// A loaded class that does not implement Cipher throws ClassCastException to the
				// caller, because that exception is not caught here.
				return (Cipher)clazz.newInstance();
			} catch (ClassNotFoundException e) {
				cipher = new XorCipher();
			} catch (InstantiationException e) {
				e.printStackTrace();
				cipher = new XorCipher();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				cipher = new XorCipher();
			}
		} else {
			cipher = new XorCipher();
		}
		return cipher;
	}
}
