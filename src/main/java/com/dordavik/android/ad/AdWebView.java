/*
 * WebView that hosts the ad page and reports its lifecycle to an AdBase listener. setConfig
 * creates the Ad Master client and runs initialize, which captures the user agent, configures the
 * WebView and its bridge, creates the message handler and starts watching connectivity. Network
 * callbacks then load the Ad Master URI. Events arrive as numeric codes through sendMessage and
 * are handled on the handler's thread, where each notify method invokes the matching AdBase method
 * by reflection. The view stays GONE until showAd runs after a load.
 */
package com.dordavik.android.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordavik.android.ad.base.AdBase;
import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DeviceInfo;
import com.dordavik.android.ad.util.NetworkStateReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implementation class for the Android Ad SDK functionality
 */
public class AdWebView extends WebView implements AdHost, UserAgentProvider {

	final static String TAG = AdWebView.class.getSimpleName();

	NetworkStateReceiver networkReceiver;

	protected AdMasterClient adMaster;

	protected SdkJsInterface jsInterface;

	protected boolean adLoaded = false;

	protected AdBase adListener;

	/**
	 * Replaced in both constructors by the device density, so 1.0 holds only until then.
	 */
	protected float density = 1.0f;

	protected int defaultWidth = 480;

	protected int defaultHeight = 800;

	protected Context context;

	protected AdSize sizeSpec;

	/**
	 * Null until configureWebView runs, so sendMessage does nothing before setConfig has been
	 * called.
	 */
	private Handler messageHandler;

	private IntentFilter connectivityFilter;

	private String userAgent;
	
	private AdTag config;


	/**
	 * Initializes the view with the given context.
	 * 
	 * @param context
	 */
	public AdWebView(Context context) {
		super(context);
		this.context = context;
		density = DeviceInfo.getInstance().getDisplayDensity(getContext());
	}
	
	public AdWebView(Context context, AdSize sizeSpec) {
		super(context);
		this.context = context;
		this.sizeSpec = sizeSpec;
		density = DeviceInfo.getInstance().getDisplayDensity(getContext());
	}

	/**
	 * Calls the listener's onAdClicked through reflection.
	 * @param message the posted click message
	 */
	void notifyAdClicked(Message message) {
		// The method is looked up on AdBase but invoked on the listener, so an override in the
		// listener's subclass is what runs; setAccessible allows non-public methods. Lookup and
		// invocation failures are printed and swallowed, so a broken listener never stops the
		// view.
		if (adListener != null) {
			try {
				Method method = AdBase.class.getDeclaredMethod("onAdClicked",
						new Class[] { Message.class });
				method.setAccessible(true);
				try {
					method.invoke(this.adListener, message);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Does nothing without a listener. AdMessageHandler and AdNetworkCallback both pass error code
	 * 1.
	 */
	void notifyLoadFailed(int errorcode) {
		if (this.adListener != null) {
			AdLogger.debug(context, "Ad is Load in failure.");
			try {
				Method method = AdBase.class.getDeclaredMethod(
						"onAdFailedToLoad", new Class[] { Integer.TYPE });
				method.setAccessible(true);
				try {
					method.invoke(this.adListener, errorcode);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
		}
	}

	void notifyAdPlay(Message message) {
		if (this.adListener != null) {
			try {
				Method method = AdBase.class.getDeclaredMethod("onAdPlay",
						new Class[] { Message.class });
				method.setAccessible(true);
				try {
					method.invoke(this.adListener, message);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
			// adLoaded is set only when a listener is present, after the callback returns or
			// fails, so a later showAd makes the view visible.
			adLoaded = true;
		}
	}

	final void notifyAdOpened() {
		if (this.adListener != null) {
			try {
				Method method = AdBase.class.getDeclaredMethod("onAdOpened",
						new Class[0]);
				method.setAccessible(true);
				try {
					method.setAccessible(true);
					method.invoke(this.adListener, new Object[0]);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
		}
	}

	void notifyAdLoaded() {
		this.adLoaded = true;
		// Without a listener the ad shows itself at once, which also fires notifyAdOpened. With a
		// listener, the listener is only told, and showing is left to it.
		if (this.adListener == null) {
			showAd();
		} else {
			AdLogger.debug(context, "Ad is Loaded.");
			try {
				Method method = AdBase.class.getDeclaredMethod("onAdLoaded",
						new Class[0]);
				method.setAccessible(true);
				try {
					method.invoke(this.adListener, new Object[0]);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
		}
	}

	final void notifyAdClosed() {
		if (this.adListener != null) {
			try {
				Method method = AdBase.class.getDeclaredMethod("onAdClosed",
						new Class[0]);
				method.setAccessible(true);
				try {
					method.setAccessible(true);
					method.invoke(this.adListener, new Object[0]);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Access Ad Config is an AdTag object
	 */
	@Override
	public AdTag getConfig() {
		return config;
	}

	/**
	 * Send a message to the WebView's message handler
	 * 
	 * @param what
	 */
	@Override
	public void sendMessage(int what) {
		if (messageHandler != null) {
			// Message.obtain takes a pooled Message aimed at this handler, and the code arrives in
			// handleMessage as msg.what.
			Message message = Message.obtain(messageHandler, what);
			messageHandler.sendMessage(message);
		}
	}

	public void setAdListener(AdBase adListener) {
		this.adListener = adListener;
	}


	/**
	 * Must run before any message can be delivered, because initialize is what creates the
	 * handler.
	 */
	public void setConfig(AdTag config) {
		this.config = config;		
		adMaster = new AdMasterClient(context, this);
		initialize();
	}

	protected void initialize() {
		// The user agent is read before configureWebView because the SdkJsInterface built there
		// copies it into its downloader at construction. In the reverse order that copy would be
		// null.
		userAgent = getSettings().getUserAgentString();
		configureWebView();
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		
		networkReceiver = new NetworkStateReceiver();
		networkReceiver.register(getContext());
		networkReceiver.setListener(new AdNetworkCallback(this));
		networkReceiver.updateConnectionState(getContext());
	}

	/**
	 * Current user agent which using in the browser
	 */
	@Override
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Launch Ad Master
	 */
	public void loadAdMaster() throws Exception {
		// Ad Master is launched from the APP_URI value of the shared AdConfig, after that config
		// loads with adMaster as its auth client. A config that fails to load, or an empty URI,
		// throws; both callers turn that into load failure code 1.
		AdConfig config = AdConfig.getInstance();
		config.setAuthClient(adMaster);
		
		boolean configLoaded = config.loadConfig();
		
		if(!configLoaded) {
			throw new Exception("No configuration...");
		}
		
		String uri = config.getConfigValue(ConfigKey.APP_URI, "");
		
		if(!uri.isEmpty()) {
			Uri adMasterUri = Uri.parse(uri);
			loadUrl(adMasterUri.toString());
			AdLogger.debug(TAG,
					"Ad Master Launch from " + adMasterUri.toString());
		} else {
			throw new Exception("Network unavailable...");
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@SuppressLint({ "SetJavaScriptEnabled" })
	protected void configureWebView() {
		getSettings().setJavaScriptEnabled(true);

		// Stays GONE until showAd finds adLoaded true; hideAd returns it to GONE.
		setVisibility(GONE);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		setWebViewClient(new BaseWebViewClient());
		setWebChromeClient(new AdChromeClient());
		setDownloadListener(new DownloadHandler(this));

		getSettings().setDomStorageEnabled(true);
		
		String appCachePath = getContext().getCacheDir().getAbsolutePath();
		String databasePath = getContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		getSettings().setDatabaseEnabled(true);
		getSettings().setDatabasePath(databasePath);

		getSettings().setAllowFileAccess(true);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setLoadWithOverviewMode(true);

		this.jsInterface = new SdkJsInterface(getContext(), this);
		// below API 17 a page could reach any public method of the bridge through reflection
		if(DeviceInfo.getInstance().isSdkAbove(Build.VERSION_CODES.JELLY_BEAN_MR1, true))
			addJavascriptInterface(this.jsInterface, "SDKJSInterface");

		messageHandler = new AdMessageHandler(this);
	}

	/**
	 * Width in dp is the size spec's width when there is a spec, otherwise the screen width
	 * divided by density; an exception from the spec also takes the fallback. For example, a 1080
	 * px screen at density 3.0 with no spec gives 360.
	 */
	public int computeWidth() {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		int result;
		
		if(sizeSpec != null) {
			try {
				result = sizeSpec.getWidth();
			} catch(Exception ex) {
				result = (int) (deviceInfo.getScreenWidth(getContext()) / density);
			}
		} else {
			result = (int) (deviceInfo.getScreenWidth(getContext()) / density);
		}
		
		return result;
	}

	/**
	 * Converts back to px, truncating: 360 dp at density 3.0 gives 1080.
	 */
	public int computeScaledWidth() {
		return (int) (computeWidth() * density);
	}

	/**
	 * Height in dp defaults to one sixth of the scaled width divided by density, keeping the width
	 * six times the height. With a 1080 px scaled width at density 3.0, 1080 / 6 = 180 by integer
	 * division, then 180 / 3.0 = 60 dp.
	 */
	public int computeHeight() {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		int result;
		
		if(sizeSpec != null) {
			try {
				result = sizeSpec.getHeight();
			} catch(Exception ex) {
				result = (int) (computeScaledWidth() / 6 / density);
			}
		} else {
			result = (int) (computeScaledWidth() / 6 / density);
		}
		
		return result;
	}

	public int computeScaledHeight() {
		return (int) (computeHeight() * density);
	}

	public void showAd() {
		// Visibility changes only once adLoaded is set, but notifyAdOpened runs on every call,
		// even while the ad stays hidden.
		if (adLoaded) {
			setVisibility(VISIBLE);
		}
		notifyAdOpened();
	}

	public void hideAd() {
		setVisibility(GONE);
	}

}
