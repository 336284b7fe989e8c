/*
 * Holds an HTTP status code, raw body bytes and a message; OkCallback sets the body only for 2xx
 * responses.
 */
package com.selvadex.tenghui.onepay.base.http;

public class HttpResponse {

	public int code;

	public byte[] body;

	public String message;

	
	@Override
	public String toString() {
		return "HttpResponse{" +
				", code=" + code +
				", retMsg='" + message + '\'' +
				'}';
	}
}
