/*
 * Callbacks a request fires before starting, on a JSON result or error, and through `dismissPD`.
 */
package com.fentenix.http;

import org.json.JSONObject;

public interface RequestCallback {
	public void onPreExecute();
	public void onPostExeute(JSONObject jsonObj);
	public void onError(JSONObject jsonObj);
	public void dismissPD();
}
