/*
 * Wraps three GET calls to the SDK server, each an ApiClient with a path name and RequestParams,
 * and turns the JSON answers into maps. The feature call parses nested groups into BannerGroup
 * objects keyed by group id. The config and domain calls flatten a one-level object into pairs of
 * strings. Parse failures surface as JSONException from getRecommended and as
 * IllegalStateException from the other two.
 */
package com.selnenia.adsdk.api;

import android.content.Context;

import com.selnenia.adsdk.model.AppPackage;
import com.selnenia.adsdk.model.BannerGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server's three calls, each a GET through ApiClient. Results are maps, as CachedRequest
 * caches and merges them.
 */
public class AdApi {

	/**
	 * The feature's groups by id: {"groups":[{"id":2,"visible":true,"apps":[{"package":..,
	 * "time":..}]}]}.
	 */
	public Object getRecommended(Context context, int featureId) throws JSONException {
		RequestParams params = new RequestParams();
		params.addIntParam("featureId", featureId);
		// A missing "groups" or "apps" array, or a missing "package", "time" or "id" field, makes
		// the whole call throw JSONException; no partial result is returned.
		JSONArray groups = new JSONObject(new ApiClient(context, "feature").request(context, null, params))
				.getJSONArray("groups");
		HashMap<Integer, BannerGroup> result = new HashMap<Integer, BannerGroup>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			JSONArray apps = group.getJSONArray("apps");
			List<AppPackage> packages = new ArrayList<AppPackage>();
			for (int k = 0; k < apps.length(); k++) {
				JSONObject app = apps.getJSONObject(k);
				packages.add(new AppPackage(app.getString("package"), app.getString("time")));
			}
			// A missing "visible" field reads as false. When an id repeats, the last group with
			// that id replaces the earlier one.
			result.put(group.getInt("id"), new BannerGroup(packages, group.optBoolean("visible")));
		}
		return result;
	}

	public Object fetchConfig(Context context) {
		return toMap(new ApiClient(context, "config").request(context, null, new RequestParams()));
	}

	public Object checkDomainDetection(Context context, int detectionType) {
		RequestParams params = new RequestParams();
		params.addIntParam("type", detectionType);
		return toMap(new ApiClient(context, "domain").request(context, null, params));
	}

	/** A flat JSON object's fields as strings; an answer that is no JSON object is an error. */
	private static HashMap<String, String> toMap(String json) {
		try {
			JSONObject object = new JSONObject(json);
			HashMap<String, String> result = new HashMap<String, String>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				// getString turns numbers and booleans into text, so {"a":1} maps "a" to "1".
				result.put(key, object.getString(key));
			}
			return result;
		} catch (JSONException e) {
			// Only the parse error's message is kept, and the caller gets an unchecked exception.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
