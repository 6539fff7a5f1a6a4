/*
 * Static helpers with no shared state. They look up a publisher string from a tag or from manifest
 * meta-data, store a downloaded image as base64 data-URI text in a private file, and write log
 * lines under the tag "UMOBSDK". They also produce MD5 hex digests. init does nothing.
 */
package com.dordavik.android.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.dordavik.android.ad.AdTag;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdLogger {
	
	public static void init(Context context, String pub) {
		
	}
	
	/**
	 * A non-empty tag value wins; otherwise the "pubInfo" manifest meta-data is read. The result
	 * is "" when the package lookup fails or metaData is null (the NPE lands in the generic
	 * catch), and null when the bundle lacks the key.
	 */
	public static String getPubInfo(AdTag tag, Context context) {
		PackageManager pm = context.getPackageManager();
		String pubInfo = "";
		if (!tag.getValue().isEmpty()) {
			pubInfo = tag.getValue();
		} else {
			try {
				ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				pubInfo = bundle.getString("pubInfo");
				
			} catch (NameNotFoundException e) {
				
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
		return pubInfo;
	}
	
	public static String saveImage(ByteBuffer byteBuffer, HttpURLConnection client, Context context) throws IOException {
		String encodedImage = Base64.encodeToString(byteBuffer.array(), Base64.NO_WRAP);
		
		// The unescaped "." matches any character, so for a URL file "/img/123.png" group 1 is
		// "123.png", and "/x/123_png" would also match.
		Pattern pattern = Pattern.compile("((\\d*).(jpg|jpeg|png|gif))");
		// The fallback name is "." plus the first 32 slash-free base64 characters, so the payload
		// must encode to at least 32 such characters, or substring throws.
		String fileId = "." + encodedImage.replace("/", "").substring(0, 32);
		Matcher matcher = pattern.matcher(client.getURL().getFile());
		if(matcher.find()) {
			fileId = matcher.group(1);	        
		}        
		
		// The file holds data-URI text rather than raw image bytes; a missing content type yields
		// "data:null;base64,…".
		String base64EncodedImage = "data:" + client.getContentType() + ";base64," + encodedImage.trim();
		// MODE_PRIVATE truncates any existing file of the same name, so a repeated URL overwrites
		// the earlier copy.
		FileOutputStream fos = context.openFileOutput(fileId, Context.MODE_PRIVATE);
		PrintStream ps = new PrintStream(fos);
		ps.write(base64EncodedImage.getBytes());	
		ps.close();
		
		return fileId;		
	}
	
	public static void debug(Object tag, String message) {
		debug(tag.toString() + ">" + message);
	}

	public static void debug(String message) {
		// Log.isLoggable defaults to INFO, so debug lines appear only once the "UMOBSDK" log level
		// is raised on the device.
		if (Log.isLoggable("UMOBSDK", Log.DEBUG)) {
			Log.d("UMOBSDK", message);
		}
	}

	public static void error(Object tag, String message) {
		error(tag.toString() + ">" + message);
	}

	public static void error(String message) {
		if (Log.isLoggable("UMOBSDK", Log.ERROR)) {
			Log.e("UMOBSDK", message);
		}
	}
	
	/**
	 * Each digest byte is masked to 0..255 and zero-padded, e.g. 0x0A becomes "0a", so the result
	 * is always 32 lowercase hex characters.
	 */
	public static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
	        digest.update(s.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
	        for (byte aMessageDigest : messageDigest) {
	            int h = aMessageDigest & 0xFF;
	            if (h < 0x10) {
	                hexString.append("0");
	            }
	            hexString.append(Integer.toHexString(h));
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}	
}
