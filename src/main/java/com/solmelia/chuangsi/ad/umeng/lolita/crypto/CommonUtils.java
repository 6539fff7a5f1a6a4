/*
 * Helpers for checking a payment result: parseParams turns a delimited key=value string into a
 * JSON object, and showDialog shows a single-button alert.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.crypto;

import android.app.Activity;
import android.app.AlertDialog;

import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;

import org.json.JSONObject;

public class CommonUtils
{

	/**
	 * Splits on splitString, which is a regex, then uses the text before each piece's first '=' as
	 * the key and everything after it as the value, so a=b=c stores a as b=c. A piece with no '=',
	 * including empty input, makes substring throw; the exception is caught and the pairs stored
	 * so far are returned.
	 */
	public static JSONObject parseParams(String resp, String splitString)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			String[] array = resp.split(splitString);
			for (int i = 0; i < array.length; i++)
			{
				String[] params = array[i].split("=");
				jsonObject.put(params[0],
						array[i].substring(params[0].length() + 1));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static void showDialog(Activity activity, String title, String content,
			int picResId)
	{
		// The positive button has no listener, so tapping it only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(picResId);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setPositiveButton(R.string.Ensure, null);
		dialog.show();
	}
}
