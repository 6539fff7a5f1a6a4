/*
 * Sends a form-encoded POST on a background thread and reports the outcome to RecommendActivity's
 * handler. On HTTP 200 it sends what 100 carrying the response body. Any other status or a failure
 * sends what 4 carrying a localized error text. RecommendHandler reads these codes to finish
 * sign-in, or to re-enable the button and show a toast. Exactly one message is sent per run, and
 * the client is shut down on every path.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Message;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP POST任务
 */
class HttpPostTask implements Runnable {
	final RecommendActivity activity;
	private String url;
	private Map params;

	public HttpPostTask(RecommendActivity activity, String url, Map params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		HttpPost httpPost = new HttpPost(url);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// A null map gives an empty form body rather than an error; keys and values must be
		// Strings, or the casts throw.
		if (params != null) {
			for (Object key : params.keySet()) {
				list.add(new BasicNameValuePair((String) key, (String) params
						.get(key)));
			}
		}

		// One Message is taken from the handler's pool before the request, so every branch below
		// can fill it and send it.
		Message message = activity.handler.obtainMessage();
		HttpClient client = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "utf8"));
			HttpResponse response = client.execute(httpPost);
			// Only status 200 counts as success; for example, a 404 or 500 is reported with the
			// same I/O error text as a network failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				message.what = 100;
				message.obj = result;
				activity.handler.sendMessage(message);
			} else {
				message.what = 4;
				message.obj = activity.context.getResources().getString(
						R.string.io_exception);
				activity.handler.sendMessage(message);
			}
		} catch (UnsupportedEncodingException e) {
			// Raised when the form entity cannot encode with the named charset; it is an
			// IOException subclass, so this branch must stay ahead of the IOException one.
			e.printStackTrace();
			message.what = 4;
			message.obj = activity.context.getResources().getString(
					R.string.client_protocol_exception);
			activity.handler.sendMessage(message);
		} catch (IllegalStateException e) {
			// Unchecked, so catching it here stops such a failure from ending the thread without
			// any message being sent.
			e.printStackTrace();
			message.what = 4;
			message.obj = activity.context.getResources().getString(
					R.string.illegal_state_exception);
			activity.handler.sendMessage(message);
		} catch (FileNotFoundException e) {
			// Also an IOException subclass, so it must come before the general IOException catch
			// to get its own text.
			e.printStackTrace();
			message.what = 4;
			message.obj = activity.context.getResources().getString(
					R.string.file_not_found_exception);
			activity.handler.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
			message.what = 4;
			message.obj = activity.context.getResources().getString(
					R.string.io_exception);
			activity.handler.sendMessage(message);
		} finally {
			// Runs after success and after every caught failure, releasing the connections of the
			// DefaultHttpClient created for this run.
			client.getConnectionManager().shutdown();
		}
	}
}
