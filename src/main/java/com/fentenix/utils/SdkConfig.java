package com.fentenix.utils;

/**
 * Switches read by the SDK at request time.
 */
public class SdkConfig {

	/** When true, HttpConnector marks each request with "fentenix-secret: no". */
	public static boolean secretDisabled = false;
}
