/*
 * Sends the SDK's HTTP requests and returns the replies as strings. GET calls use a new Apache
 * DefaultHttpClient each time and shut it down afterwards. POST calls go through postBytes, which
 * opens an HttpURLConnection via openConnection and decodes the reply with readResponse, using the
 * charset named in the Content-Type. Both request paths add the device fields from
 * buildBaseParams, and POST also sends the headers from buildHeaders. The static useWapProxy flag
 * is written by isNetworkUnavailable and read by openConnection, so the proxy mode follows the
 * most recent network check.
 */
package com.selnenia.adsdk.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.selnenia.adsdk.AdFileUtils;

public class NetworkHelper {
	
	/**
	 * Set by isNetworkUnavailable when a default proxy exists and the APN name contains "wap".
	 * When it is true, openConnection rewrites the URL to point at the proxy instead of passing a
	 * java.net.Proxy.
	 */
	private static boolean useWapProxy = false;

	public static String getProxyAddress() {
		StringBuffer sb = new StringBuffer();
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		// Returns "" when no default proxy host is set. The port is added only when the host
		// differs from that fixed address and the port is neither 80 nor -1: host "p" with port
		// 8080 gives "p:8080", and with port 80 gives "p".
		if (proxyHost != null && proxyHost.length() > 0) {
			sb.append(proxyHost);
			if (!proxyHost.equals("10.0.0.172") && proxyPort != 80 && proxyPort != -1) {
				sb.append(":").append(proxyPort);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 利用系统默认HttpClient GET方法请求，返回String
	 */
	public static synchronized String httpGet(Context context, String url) {
		String res = null;
		HttpClient client = new DefaultHttpClient();
		// Both timeouts are 10 seconds, set through raw parameter names on the client.
		client.getParams().setParameter("http.connection.timeout", 10000);
		client.getParams().setParameter("http.socket.timeout", 10000);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			res = EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the client whether or not the request worked.
			// After an IOException, res stays null.
			client.getConnectionManager().shutdown();
		}
		
		return res;
	}
	/**
	 * 以post方式提交参数，返回String
	 * @throws UnsupportedEncodingException 
	 */
	public static String postEncoded(Context context, String url, String appKey, String param, String token) throws UnsupportedEncodingException {
		// The base params end with "v=2" and no trailing '&'. With a token the body becomes
		// "...v=2&t=<token>&p=<param>". Without a token, param is appended right after "v=2", so
		// it needs its own leading '&' to form a separate field. Token and param are not
		// URL-encoded here.
		String params = buildBaseParams(context);
		if (!StringUtil.isEmpty(token)) {
			// Append token and params as part of post data.
			params = new StringBuilder(params)
				.append("&t=").append(token)
				.append("&p=").append(param).toString();
		} else {
			params = new StringBuilder(params).append(param).toString();
		}
		byte[] bytes = new byte[0];
		if (params != null) {
			bytes = params.getBytes("UTF-8");
		}
		// The X-SIGN header is computed over the same UTF-8 body that is written.
		return postBytes(context, url, "application/x-www-form-urlencoded;charset=UTF-8", 
				bytes, buildHeaders(context, appKey, "POST", new String(bytes)));
	}
	/**
	 * 利用系统默认HttpClient GET方法请求（附带参数），返回String
	 */
	public static synchronized String httpGetWithParams(Context context, String url, 
			String appKey, Map params) {
		try {
			// buildQuery gives "" for a null or empty map, and then only the base params form the
			// query. For example, {"a":"b c"} gives url?user=...&v=2&a=b+c.
			String p = buildQuery(params, "UTF-8");
			String baseParams = buildBaseParams(context);
			String requestString;
			if (!StringUtil.isEmpty(p)) {
				p = new StringBuilder(baseParams).append("&").append(p).toString();
				requestString = new StringBuilder(String.valueOf(url)).append("?").append(p).toString();
			} else {
				requestString = new StringBuilder(String.valueOf(url)).append("?").append(baseParams).toString();
			}
			HttpGet req = new HttpGet(requestString);
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// These timeouts are 20 seconds, twice those of httpGet.
				int timeoutConnection = 20000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 20000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse resp = httpClient.execute(req);

					// With no charset argument, EntityUtils uses the entity's declared charset or
					// the library default.
					return EntityUtils.toString(resp.getEntity());
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				throw e;
			}
		} catch (Throwable t) {
			// sneakyThrow rethrows IOException and anything else unchanged, so callers can get
			// checked exceptions that this signature does not declare.
			throw sneakyThrow(t);
		}
	}

	public static String postBytes(Context context, String urlstr, 
	String contentType, byte[] buf, HashMap headers) {
		HttpURLConnection conn = null;
		String result = null;
		OutputStream os = null;
		try {
			URL url = new URL(urlstr);
			// openConnection sets doOutput, so getOutputStream starts the request. readResponse
			// throws on error statuses, and that is caught below, so any HTTP error or I/O failure
			// returns null.
			conn = openConnection(url, "POST", contentType, headers);
			os = conn.getOutputStream();
			os.write(buf);

			result = readResponse(conn);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before disconnect, and a failed close is only logged.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	/**
	 * Reads the whole stream in 256-char chunks with the named charset. The input stream is closed
	 * even when decoding throws.
	 */
	private static String readStream(InputStream is, String enc) throws IOException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, enc));
			StringWriter writer = new StringWriter();
			char[] buffer = new char[256];
			int n = 0;
			while ((n = reader.read(buffer)) > 0) {
				writer.write(buffer, 0, n);
			}
			return writer.toString();
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	public static String getUrlPath(String url) {
		String host = getHost(url);
		return url.substring("http://".length() + host.length());
	}
	public static String readResponse(HttpURLConnection hc) throws IOException {
		String result = null;
		String charset = getCharset(hc.getContentType());
		// A non-null error stream means the server sent an error status. Its body, or
		// "code:message" when the body is empty, becomes the IOException message, so the method
		// returns only on success.
		InputStream in = hc.getErrorStream();

		if (in == null) {
			try {
				in = hc.getInputStream();
				result = readStream(in, charset);
			} catch (Exception e) {
				// Any failure while reading the normal stream is replaced by an IOException with a
				// fixed message, and the original cause is dropped.
				throw new IOException("\u62b1\u6b49\uff0c\u672a\u80fd\u8fde\u63a5\u5230\u7f51\u7edc\uff01");
			}
		} else {
				result = readStream(in, charset);
				if (StringUtil.isEmpty(result)) {
					throw new IOException("" + hc.getResponseCode() + ":" + hc.getResponseMessage());
				} else {
					throw new IOException(result);
				}
		}
		return result;
	}
	/**
	 * For "text/html; charset=GBK", the split gives "text/html" and " charset=GBK", and the result
	 * is "GBK". The first charset piece wins, and a missing or empty value keeps UTF-8.
	 */
	private static String getCharset(String contentType) { // "text/html; charset=GBK"
		String charset = "UTF-8";
		if (!StringUtil.isEmpty(contentType)) {
			String[] pieces = contentType.split(";");
			for (int i = 0; i < pieces.length; ++i) {
				String temp = pieces[i].trim();
				if (temp.startsWith("charset")) {
					String[] pair = temp.split("=", 2);
					if (pair.length == 2 && !StringUtil.isEmpty(pair[1])) {
						charset = pair[1].trim();
					}
					break;
				}
			}
		}
		return charset;
	}
	/**
	 * Construct a query string from given map.
	 * 
	 * @param params parameter key-value pairs.
	 * @return Query string, not including the question mark.
	 */
	public static String buildQuery(Map params, String charset) {
		try {
			if (params == null || params.isEmpty()) {
				return "";
			}
		
			StringBuilder buf = new StringBuilder();
			boolean first = true;
			
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				String value = (String)entry.getValue();
				// Entries rejected by StringUtil.bothNotEmpty are skipped. Only values are
				// URL-encoded; keys are appended raw. A non-String key or value throws
				// ClassCastException, which is rethrown through sneakyThrow.
				if (StringUtil.bothNotEmpty(key, value)) {
					if (first) {
						first = false;
					} else {
						buf.append("&");
					}
					buf.append(key).append("=").append(URLEncoder.encode(value, charset));
				}
			}
			return buf.toString();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static HttpURLConnection openConnection(URL url, String method, String contentType, HashMap headers) throws IOException {
		if (null == url) {
			throw new RuntimeException("mUrl is null");
		}
		
		java.net.Proxy mProxy = null;
		String proxyHost = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// A proxy is built only when isNetworkUnavailable returns true and a default host exists,
		// and a port of 0 or below becomes 80. This call also refreshes useWapProxy before it is
		// read below.
		if (isNetworkUnavailable(AdFileUtils.context)) {
			if (proxyHost != null) {
				if (port <= 0) {
					port = 80;
				}
				mProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(proxyHost, port));
			}
		}
		
		HttpURLConnection conn = null;
		if (mProxy == null) {
			conn = (HttpURLConnection) url.openConnection();
		} else {
			if (useWapProxy) {
				String urlstr = url.toString();
				String str = new StringBuilder().append("http://").append(proxyHost).append(":")
				.append(port).append(getUrlPath(urlstr)).toString();
				URL newurl = new URL(str);
				conn = (HttpURLConnection) newurl.openConnection();
				conn.setRequestProperty("X-Online-Host", "" + getHost(urlstr));
			} else {
				conn = (HttpURLConnection) url.openConnection(mProxy);
			}
		}
		// Every connection gets the same fixed User-Agent and Accept headers, 20-second timeouts
		// and doOutput set to true, whatever the method.
		conn.setRequestProperty("User-Agent", 
				"J2ME/UCWEB7.4.0.57/139/999");
		conn.setRequestProperty("Accept", "text/xml,text/javascript,text/html");
		conn.setRequestProperty("Content-Type", contentType);
		conn.setReadTimeout(20000);
		conn.setConnectTimeout(20000);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestMethod(method);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		return conn;
	}
	/**
	 * 构建请求头
	 * methodName HTTP方法
	 * paramData POST时参与签名的内容
	 */
	private static HashMap buildHeaders(Context context, String appKey, String methodName, String paramData) {
		HashMap headers = new HashMap();
		
		// Headers are rebuilt on each call. X-SIGN covers the body for POST and "" otherwise,
		// X-CPU is the first ABI or "", and X-RESOLUTION is added only when the context is an
		// Activity.
		headers.put("X-TIME", "" + System.currentTimeMillis());
		headers.put("X-USER", DeviceInfo.getUser(AdFileUtils.context));
		if ("POST".equalsIgnoreCase(methodName)) {
			headers.put("X-SIGN", "" + DeviceInfo.computeSign(appKey, paramData));
		} else {
			headers.put("X-SIGN", "" + DeviceInfo.computeSign(appKey, ""));
		}
		headers.put("X-IMSI", "" + DeviceInfo.getImsi(AdFileUtils.context));

		headers.put("X-LANG", "" + Locale.getDefault().getLanguage());
		headers.put("X-COUNTRY", "" + Locale.getDefault().getCountry());
		String[] cpuabis = DeviceInfo.getCpuAbis();
		String cpu = "";
		if (cpuabis != null && cpuabis.length > 0) {
			cpu = cpuabis[0];
		}
		headers.put("X-CPU", cpu);

		if (context instanceof Activity) {
			headers.put("X-RESOLUTION", "" + DeviceInfo.getResolution((Activity)context));
		}
		headers.put("X-SYSTEM", "" + Build.VERSION.RELEASE );	

		return headers;
	}
	/**
	 * 如果没有网络, 返回true
	 * @param context
	 * @return
	 */
	public static boolean isNetworkUnavailable(Context context) {
		// Returns true for a null context, a missing ConnectivityManager or no active network. An
		// active wifi network skips the block below and returns false.
		if (context == null) {
			return true;
		} else {
			ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr == null) {
				return true;
			} else {
				NetworkInfo info = conMgr.getActiveNetworkInfo();
				if (info == null) {
					return true;
				} else if (!info.getTypeName().equalsIgnoreCase("wifi")) {
					// On a non-wifi active network, any connected wifi entry makes the result
					// false.
					NetworkInfo[] others = conMgr.getAllNetworkInfo();
					if (info != null) {
						for (int i = 0; i < others.length; i++) {
							if (others[i].getTypeName().equalsIgnoreCase("wifi")) {
								if (others[i].isConnected()) {
									return false;
								}
							}
						}
					}
					// Otherwise the APN from the extra info decides. A null APN gives true, and
					// only an APN named "cmnet" or "internet" (case-insensitive) gives false.
					String apn = info.getExtraInfo();
					if (apn == null) {
						return true;
					}
					if ((getProxyAddress().length() > 0) && (apn.toLowerCase().contains("wap"))) {
						useWapProxy = true;
					} else {
						useWapProxy = false;
					}
					if ((!apn.equalsIgnoreCase("cmnet")) 
							&& (!apn.equalsIgnoreCase("internet"))) {
						return true;
					}
				}
			}
		}
		return false;
	}
	private static String buildBaseParams(Context context) {
		StringBuilder sb = new StringBuilder();
			// Builds "user=..&imsi=..&lang=..&cpu=&system=..&resolution=WxH&sign=&v=2", where cpu
			// and sign are always empty. It needs a non-null context that provides the window
			// service.
			sb.append("user=").append(DeviceInfo.getUserId(context)).append("&");
			sb.append("imsi=").append(DeviceInfo.getImsi(context)).append("&");
			sb.append("lang=").append(Locale.getDefault().getLanguage()).append("&");
			sb.append("cpu=").append("").append("&");
			sb.append("system=").append(Build.VERSION.SDK).append("&");
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			sb.append("resolution=").append(display.getWidth()).append('x')
					.append(display.getHeight()).append("&");
			sb.append("sign=").append("").append("&");
			sb.append("v=").append(2);
			return sb.toString().trim();
	}
	public static String getHost(String urlString) {
		String result = urlString;
		String prefix = "://";
		int idx = urlString.indexOf(prefix);
		if (idx != -1) {
			result = result.substring(idx + prefix.length());
		}
		idx = result.indexOf("/");
		if (idx != -1) {
			result = result.substring(0,idx);
		}
		return result;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is erased, so the original Throwable is thrown as is. The RuntimeException
		// return type lets callers write "throw sneakyThrow(t)", but the method never returns.
		throw (T) t;
	}

}
