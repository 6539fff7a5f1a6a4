/*
 * In-app browser activity whose whole UI is built in code: a bottom toolbar of five image buttons,
 * a WebView above it, and a 5-pixel progress bar overlaid at the top. onCreate builds the views,
 * attaches the page, chrome and download handlers, binds the buttons and loads the URI carried by
 * the launching intent. The handler classes reach back into the activity through its getters. The
 * numeric view ids 2 to 8 are shared between the layout rules and the onClick switch, so they must
 * stay in step.
 */
package com.dordavik.android.embedbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DeviceInfo;

@SuppressLint("SetJavaScriptEnabled")
public class EmbedBrowserActivity extends Activity implements OnClickListener, OnTouchListener {
	/**
	 * Package-visible so DownloadStarter can log under the same tag.
	 */
	static final String TAG = EmbedBrowserActivity.class.getSimpleName();

	private RelativeLayout rootLayout;
	private Intent intent;

	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;
	private ImageView openExternalButton;
	private ImageView closeButton;

	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private int loadState = 0;
	/**
	 * Overwritten from the intent's data in loadUrlFromIntent before anything is loaded.
	 */
	private String url = "http://www.uc.cn/";
	private Handler handler = new Handler();

	/**
	 * Package-private so DownloadStarter can check the history before finishing.
	 */
	WebView webView;

	/**
	 * Static slot for the single pending download receiver. Null means none is registered.
	 * DownloadStarter sets it and the receiver clears it.
	 */
	static BroadcastReceiver downloadReceiver;

	private void buildLayout() {
		ButtonIcons buttonIcons = ButtonIcons.getInstance(this);

        rootLayout = new RelativeLayout(this);

        //buttonlayout
        LinearLayout buttonLayout = new LinearLayout(this);
        // Id 8 is the anchor for the WebView's ABOVE rule. The button ids 3 to 7 are the cases in
        // onClick.
        buttonLayout.setId(8);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(0xffd2d2d2); // 210, 210, 210
        
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        backButton = new ImageButton(this);
        backButton.setId(3);
        // Back and forward start disabled with their grey icons until a client refreshes them from
        // the history.
        backButton.setImageBitmap(buttonIcons.getBackDisabledIcon());
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setEnabled(false);
        
        forwardButton = new ImageButton(this);
        forwardButton.setId(4);
        forwardButton.setImageBitmap(buttonIcons.getForwardDisabledIcon());
        forwardButton.setBackgroundColor(Color.TRANSPARENT);
        forwardButton.setScaleType(ImageView.ScaleType.CENTER);
        forwardButton.setEnabled(false);
        
        refreshButton = new ImageButton(this);
        refreshButton.setId(5);
        refreshButton.setImageBitmap(buttonIcons.getRefreshIcon());
        refreshButton.setBackgroundColor(Color.TRANSPARENT);
        refreshButton.setScaleType(ImageView.ScaleType.CENTER);
        
        openExternalButton = new ImageButton(this);
        openExternalButton.setId(6);
        openExternalButton.setImageBitmap(buttonIcons.getOpenExternalIcon());
        openExternalButton.setBackgroundColor(Color.TRANSPARENT);
        openExternalButton.setScaleType(ImageView.ScaleType.CENTER);
        
        closeButton = new ImageButton(this);
        closeButton.setId(7);
        closeButton.setImageBitmap(buttonIcons.getCloseIcon());
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        
        // Zero width with weight 1 splits the toolbar width equally among the five buttons, which
        // all share this one params object.
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
        buttonParam.setMargins(0, 0, 0, 0);
        buttonParam.weight = 1;
        buttonParam.gravity = Gravity.CENTER;
        buttonLayout.addView(backButton, buttonParam);
        buttonLayout.addView(forwardButton, buttonParam);
        buttonLayout.addView(refreshButton, buttonParam);
        buttonLayout.addView(openExternalButton, buttonParam);
        buttonLayout.addView(closeButton, buttonParam);
        rootLayout.addView(buttonLayout , buttonLayoutParams);

        webView = new BrowserWebView(this);
        webView.setId(2);

        RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        webviewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Anchoring above the toolbar keeps the WebView from covering the buttons.
        webviewLayout.addRule(RelativeLayout.ABOVE, 8);
        
        rootLayout.addView(webView, webviewLayout);
        
        // Added after the WebView, so it draws on top of the page. It fills the parent, but its
        // only child is the 5-pixel bar.
        loadingLayout = new LinearLayout(this);
        
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        loadingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 5);
        progressBarParams.gravity = Gravity.TOP;

        loadingLayout.addView(progressBar, progressBarParams);
        // Hidden until BrowserWebClient.onPageStarted shows it.
        loadingLayout.setVisibility(View.GONE);
        rootLayout.addView(loadingLayout, loadingLayoutParams);
        
        setContentView(rootLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Must run after buildLayout, because it attaches the handlers to the WebView created there.
	 */
	private void setupWebView() {
        JsBridge jsBridge = new JsBridge(this, webView);
        // below API 17 a page could reach any public method of the bridge through reflection
        if(DeviceInfo.getInstance().isSdkAbove(Build.VERSION_CODES.JELLY_BEAN_MR1, true))
            webView.addJavascriptInterface(jsBridge, "SDKJSInterface");

        webView.setWebViewClient(new BrowserWebClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));

        // Download links are passed to DownloadStarter and are not navigated to.
        webView.setDownloadListener(new DownloadStarter(this));
	}

	/**
	 * Each button gets a click listener for its action and a touch listener for the pressed
	 * highlight.
	 */
	private void bindButtonListeners() {
		backButton.setOnClickListener(this);
		backButton.setOnTouchListener(this);

		forwardButton.setOnClickListener(this);
		forwardButton.setOnTouchListener(this);

		refreshButton.setOnClickListener(this);
		refreshButton.setOnTouchListener(this);

		openExternalButton.setOnClickListener(this);
		openExternalButton.setOnTouchListener(this);

		closeButton.setOnClickListener(this);
		closeButton.setOnTouchListener(this);
	}

	private void loadUrlFromIntent() {
		// Requires the launching intent to carry a data URI. Blank or whitespace-only URLs are not
		// loaded.
		url = intent.getData().toString();

        if(webView != null && url != null && !"".equals(url.trim())) {
            webView.loadUrl(url);
        }
	}

	/**
	 * Stops any load in progress and clears the cache, with true also deleting the disk files.
	 */
	private void releaseWebView() {
        if(webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
        }
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public WebView getWebView() {
		return webView;
	}

	public ImageView getBackButton() {
		return backButton;
	}
	
	public ImageView getForwardButton() {
		return forwardButton;
	}

	public LinearLayout getLoadingLayout() {
		return loadingLayout;
	}
	
	@Override
	public void onClick(View v) {
		// The ids match those assigned in buildLayout.
		int id = v.getId();
		
		switch(id) {
		case 3:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case 4:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		// Refresh reloads the current URL through loadUrl. Nothing happens when no page has loaded
		// yet.
		case 5:
			String url = webView.getUrl();
			if (url != null && !"".equals(url)) {
				webView.loadUrl(url);
			}
			break;
		// Opens the current page in an external app. Parse or start failures are logged and the
		// activity stays open.
		case 6:
			if (webView != null) {
				if (webView.getUrl() != null && !webView.getUrl().trim().equals("")) {
					try {
						Uri uri = Uri.parse(webView.getUrl().trim());
						if (uri != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					} catch (Exception e) {
						AdLogger.error("URL异常: " + e.getMessage());
					}
				}
			
			}
			break;
		case 7:
			finish();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();

        WebView webview = (WebView) intent.getParcelableExtra("webview");

        // The order matters: the views must exist before handlers and listeners are attached, and
        // the URL is loaded last.
        buildLayout();
        setupWebView();
        bindButtonListeners();
        
        intent = getIntent();
        loadUrlFromIntent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		releaseWebView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and closes the activity only when there is nothing
		// to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (!webView.canGoBack()) {
				finish();
			}else{
				webView.goBack(); // goBack()表示返回WebView的上一页面
			}
		}
		// Returns false for every key, including back after it has been handled here.
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shows a light-blue background while a button is pressed and clears it on release or an
		// outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v instanceof ImageView) {
				v.setBackgroundColor(Color.rgb(175, 224, 245)); // 175, 224, 245
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP 
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (v instanceof ImageView) {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

}
