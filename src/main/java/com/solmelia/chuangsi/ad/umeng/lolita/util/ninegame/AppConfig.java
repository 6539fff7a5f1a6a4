package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

public class AppConfig {

    public static String partnerId;
    public static String sellerId;
    public static String merchantId;

    public static boolean debugEnabled = false;

    public static String currency = "USD";
    public static String sandboxFlag = "no";

    // 判断是否为http地址
    public static boolean isHttpUrl(String url) {
    	return url.startsWith("http");
    }
}
