/*
 * Runs on the main thread as a request finishes, before its result callback.
 */
package com.selvadex.tenghui.onepay.base.http;

public interface RequestFinishListener {
	
	void onFinished(HttpRequest request);

}
