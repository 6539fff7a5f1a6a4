/*
 * Runnable that posts form parameters to a URL and reports the outcome to LoginMainActivity's
 * handler. The constructor records the request code in activity.pendingRequest so the handler can
 * later tell a login reply from a registration reply. run sends message code 2 with the response
 * body on HTTP 200, or code 3 with a localized error text otherwise. It makes a blocking network
 * call, so run must not be called on the UI thread.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Message;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 使用Post提交的方式提交请求
 *
 */
class LoginHttpPostTask implements Runnable {

	/**
	 * post服务器网址
	 */
	private String url;
	/**
	 * post提交参数
	 */
	private Map params;

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个新的提交请求
	 *
	 * @param parentActivity LoginActivity
	 * @param url 提交请求的网址
	 * @param params 提交的参数集合
	 * @param request 请求编号（10 登录，11 注册）
	 */
	public LoginHttpPostTask(LoginMainActivity parentActivity, String url,
							 Map params, int request) {
		activity = parentActivity;
		this.url = url;
		this.params = params;
		// Set at construction rather than when run executes, so creating a second task before the
		// first replies changes how the first reply is read.
		parentActivity.pendingRequest = request;
	}

	@Override
	public void run() {
		// The message is obtained once, and each path below fills it and sends it a single time.
		Message message = activity.handler.obtainMessage();
		HttpPost post = new HttpPost(url);
		String result = null;
		List<NameValuePair> list_params = new ArrayList<>();
		// Each map entry becomes one form field, and keys and values must be Strings; a null map
		// sends an empty form.
		if (params != null) {
			Iterator<String> iterator = params.keySet().iterator();
			String name = "";
			String value = "";
			while (iterator.hasNext()) {
				name = iterator.next();
				value = (String) params.get(name);
				list_params.add(new BasicNameValuePair(name, value));
			}
		}
		try {
			// Fields are URL-encoded with the utf8 charset, so a value a b is sent as a+b.
			post.setEntity(new UrlEncodedFormEntity(list_params, "utf8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			// Only status 200 counts as success. Any other status, including other 2xx codes, is
			// reported as code 3 with the io_exception text, and the body is not read.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				message.what = 2;
				message.obj = result;
				activity.handler.sendMessage(message);
			} else {
				message.what = 3;
				message.obj = activity.context.getResources().getString(
						R.string.io_exception);
				activity.handler.sendMessage(message);
			}
		} catch (ClientProtocolException e) {
			// Each failure maps to its own string resource, but all use code 3, which the handler
			// shows as a toast; any other exception falls back to io_exception.
			e.printStackTrace();
			message.what = 3;
			message.obj = activity.context.getResources().getString(
					R.string.client_protocol_exception);
			activity.handler.sendMessage(message);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			message.what = 3;
			message.obj = activity.context.getResources().getString(
					R.string.illegal_state_exception);
			activity.handler.sendMessage(message);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			message.what = 3;
			message.obj = activity.context.getResources().getString(
					R.string.file_not_found_exception);
			activity.handler.sendMessage(message);
		} catch (Exception ex) {
			ex.printStackTrace();
			message.what = 3;
			message.obj = activity.context.getResources().getString(
					R.string.io_exception);
			activity.handler.sendMessage(message);
		}
	}
}
