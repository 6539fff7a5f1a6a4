/*
 * Fetches an XML list of app entries from the configured server on a background thread and parses
 * it into AppEntry objects. It then posts to the thread that built this object's Handler, where
 * AdapterSetter binds the entries to RecommendActivity's list view. The Handler is created when
 * this object is constructed, so construction must happen on the UI thread, while run executes off
 * it. results is assigned before the post, so AdapterSetter sees the finished list.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Handler;

import com.solmelia.chuangsi.ad.umeng.lolita.data.model.AppEntry;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ListLoadThread extends Thread {
	final RecommendActivity activity;

	ListLoadThread(RecommendActivity parent) {
		this.activity = parent;
	}

	/**
	 * Bound to the Looper of the constructing thread; constructing this object on a thread without
	 * a Looper throws.
	 */
	Handler handler = new Handler();

	List results;

	Runnable adapterSetter = new AdapterSetter(ListLoadThread.this);

	/**
	 * Always returns a list, which is empty when the URL is malformed or the connection fails; if
	 * parsing breaks off partway, the entries added before the error are kept.
	 */
	private List loadList() {
		AppEntry item = null;
		List list = new ArrayList();
		URL url = null;
		try {
			url = new URL(AppConfig.serverUrl("http://203.0.113.10/gamedata/src/xml/list_example.xml"));
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

		if (url != null) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url
						.openConnection();
				// The request is a POST with no body written; the reply is read as the XML
				// document.
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.connect();
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				// The response bytes are decoded as GB2312, whatever charset the server declares.
				xmlPullParser.setInput(conn.getInputStream(), "GB2312");
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					// A list start tag opens a new entry, and key, name, image and url tags fill
					// it only once an entry exists, so those tags before the first list element
					// are skipped. nextText reads the element's text and moves the parser to its
					// end tag.
					case XmlPullParser.START_TAG:
						if ("list".equals(xmlPullParser.getName())) {
							item = new AppEntry();
						} else if ("key".equals(xmlPullParser.getName())) {
							if (item != null) {
								String adId = xmlPullParser.nextText();
								item.setKey(adId);
								System.out.println(adId);
							}
						} else if ("name".equals(xmlPullParser.getName())) {
							if (item != null) {
								String name = xmlPullParser.nextText();
								item.setName(name);
							}
						} else if ("image".equals(xmlPullParser.getName())) {
							if (item != null) {
								String imageUrl = xmlPullParser.nextText();
								item.setImage(imageUrl);
							}
						} else if ("url".equals(xmlPullParser.getName())) {
							if (item != null) {
								String link = xmlPullParser.nextText();
								item.setUrl(link);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// An entry is kept when its list element closes unless its key is the
						// literal lolita; for example, list elements with keys a, lolita and b
						// yield two entries.
						if ("list".equals(xmlPullParser.getName()) && item != null) {
							if (!item.getKey().equals("lolita"))
								list.add(item);
						}
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		return list;
	}

	@Override
	public void run() {
		results = loadList();
		// Posts to the handler's thread instead of touching the list view from this background
		// thread.
		handler.post(adapterSetter);
	};
}
