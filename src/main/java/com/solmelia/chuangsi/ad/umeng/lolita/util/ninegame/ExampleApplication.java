/*
 * Application subclass that initialises JPush, with debug logging off, once the superclass
 * onCreate has run.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class ExampleApplication extends Application {

	@Override
	public void onCreate() {
		 
		 super.onCreate();
		 // 极光推送 在此设置 开启调试信息与否
		 JPushInterface.setDebugMode(false);
		 // 极光推送 进行初始化
		 JPushInterface.init(getApplicationContext());
		
	}
}
