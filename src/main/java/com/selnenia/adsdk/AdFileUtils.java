/*
 * Central entry point of the SDK, a lazily created singleton whose init must run first. init
 * stores the context in a public static field and creates a main-looper handler that every request
 * reports back to. Each of the three request methods starts its request with that handler and its
 * own message code, where its enable flag allows it. handleMessage then receives the results on
 * the main thread. Only the feature result is interpreted: it sets updateCount and refreshes the
 * badge of the entrance that showEntrance attached to an activity.
 */
package com.selnenia.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnenia.adsdk.api.DomainDetectionRequest;
import com.selnenia.adsdk.api.FeatureRequest;
import com.selnenia.adsdk.api.SilentDownloadRequest;
import com.selnenia.adsdk.entrance.EntranceView;
import com.selnenia.adsdk.model.BannerGroup;

import java.io.File;
import java.util.Map;

/**
 * The SDK's singleton: keeps the application context, shows the entrance on an activity and runs
 * the feature, silent download and domain detection requests, whose results come to its handler.
 * The feature result's visible groups give updateCount, the number on the entrance's badge.
 */
public class AdFileUtils implements Handler.Callback {

	private static final int MSG_FEATURE = 1;
	private static final int MSG_SILENT_DOWNLOAD = 2;
	private static final int MSG_DOMAIN_DETECTION = 3;

	private static AdFileUtils instance;
	public static Context context;

	/**
	 * Number of apps in visible groups from the last successful feature result. It is shown when
	 * an entrance is created and set back to 0 by resetUpdateCount.
	 */
	public int updateCount = 0;
	/**
	 * Null until init runs.
	 */
	private Handler handler;
	/**
	 * Only one entrance is tracked at a time, tied to the activity whose context created it.
	 */
	private EntranceView entranceView;
	/**
	 * Sent with each feature request; it stays 0 until setFeatureId is called.
	 */
	private int featureId;
	private boolean entranceEnabled = true;
	private boolean featureEnabled = true;
	private boolean silentDownloadEnabled = true;

	public static synchronized AdFileUtils getInstance() {
		if (instance == null) {
			instance = new AdFileUtils();
		}
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public static File getCacheFile(Context ctx, String name) {
		return new File(ctx.getCacheDir(), name);
	}

	public static void handleEntranceClick(Context ctx, int count) {
		Log.d("AD_SDK", "entrance clicked, updates=" + count);
	}

	public void setEntranceEnabled(boolean enabled) {
		entranceEnabled = enabled;
	}

	public void setFeatureEnabled(boolean enabled) {
		featureEnabled = enabled;
	}

	public void setSilentDownloadEnabled(boolean enabled) {
		silentDownloadEnabled = enabled;
	}

	public void resetUpdateCount() {
		updateCount = 0;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	/** Puts the entrance in the activity's top right corner, its badge showing updateCount. */
	public void showEntrance(Activity activity) {
		if (!entranceEnabled) {
			return;
		}
		// Removing first keeps one entrance per activity when showEntrance is called again. An
		// entrance on a different activity stays attached there, but this object stops tracking
		// it.
		removeEntrance(activity);
		entranceView = new EntranceView(activity);
		entranceView.setCount(updateCount);
		activity.addContentView(entranceView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void removeEntrance(Activity activity) {
		// Comparing contexts means an activity removes only its own entrance. The parent cast
		// requires the view to still be attached.
		if (entranceView != null && entranceView.getContext() == activity) {
			((ViewGroup) entranceView.getParent()).removeView(entranceView);
			entranceView = null;
		}
	}

	public void requestFeature() {
		if (featureEnabled) {
			new FeatureRequest(handler, context, MSG_FEATURE, featureId).start(true);
		}
	}

	public void startSilentDownload() {
		if (silentDownloadEnabled) {
			new SilentDownloadRequest(handler, context, MSG_SILENT_DOWNLOAD).start(true);
		}
	}

	public void startDomainDetection(Activity activity, int detectionType) {
		// Unlike the other two requests, this one takes the activity rather than the stored
		// context and has no enable flag.
		new DomainDetectionRequest(handler, activity, MSG_DOMAIN_DETECTION, detectionType).start(true);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 1 is an error; arg2 1 marks a result read from the cache.
		if (msg.arg1 != 0) {
			Log.d("AD_SDK", "request " + msg.what + " failed: " + msg.obj);
		} else if (msg.what == MSG_FEATURE) {
			int count = 0;
			// The unchecked cast relies on the feature result being the Map<Integer, BannerGroup>
			// that AdApi.getRecommended builds.
			for (BannerGroup group : ((Map<Integer, BannerGroup>) msg.obj).values()) {
				if (group.isVisible()) {
					// Example: two groups with 3 and 2 apps, where only the first is visible, give
					// a count of 3.
					count += group.getPackages().size();
				}
			}
			// Updated even when no entrance is shown, so the next showEntrance displays the new
			// count.
			updateCount = count;
			if (entranceView != null) {
				entranceView.setCount(count);
				// The chest shake and badge pop play only when there is something new. A count of
				// 0 only sets the number.
				if (count > 0) {
					entranceView.shakeChest();
					entranceView.popBadge();
				}
			}
		} else {
			Log.d("AD_SDK", "request " + msg.what + " result: " + msg.obj);
		}
		// Returning true marks every message as handled, errors included.
		return true;
	}
}
