/*
 * Holds static app settings: price strings, ad and billing flags, currency, and URL helpers.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

public class AppConfig {

    public static String price600Gold;
    public static String price1200Gold;
    public static String price100Gold;

    public static boolean buildRecommendAds = false;

    public static String currency = "USD";
    public static String billingState = "no";

    /** 系统属性 lolita.server（如 http://127.0.0.1:8080）设置后，替换服务器地址的协议与主机 */
    public static String serverUrl(String url) {
    	String server = System.getProperty("lolita.server");
    	if (server == null) {
    		return url;
    	}
    	int path = url.indexOf('/', url.indexOf("://") + 3);
    	return server + (path < 0 ? "" : url.substring(path));
    }

    // 判断是否为http地址
    public static boolean isHttpUrl(String url) {
    	// The check is case sensitive, and https URLs also pass.
    	return url.startsWith("http");
    }
}
