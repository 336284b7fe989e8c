/*
 * Sends a JSON string as a UTF-8 POST and returns the reply text. `request` logs both directions
 * and turns a null or empty reply into null. `executePost` builds a new client per call with a
 * 15-second connect timeout and a 30-second read timeout, sets headers, and inflates the body when
 * the server marks it gzip. A non-200 status becomes a fixed JSON error instead of an exception,
 * while network and stream errors propagate to the caller. The `client`, `post` and `response`
 * fields are replaced on each call, so one instance shares that state across requests.
 */
package com.fentenix.http;

import android.text.TextUtils;

import com.fentenix.utils.SdkConfig;
import com.fentenix.utils.SdkLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnector{
	private static final String tag = HttpConnector.class.getSimpleName();

	private HttpClient client = null;
	private HttpPost post = null;
	private HttpResponse response = null;
	
	/**
	 * Builds the reply returned for non-200 statuses, with RetCode -2 and a fixed user-facing
	 * message. Yields null only if a put fails.
	 */
	private static JSONObject createErrorJson() {
		JSONObject j = null;
		try {
			j = new JSONObject();
			j.put("RetCode", -2);
			j.put("ErrMsg", "系统异常，请稍后重试。");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	
	private String executePost(String url, String enc, Hashtable sign, int url_type) throws Exception {
    	post = new HttpPost(url);
        HttpParams params = new BasicHttpParams();
        params.setParameter("charset", "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, 15000);  
        HttpConnectionParams.setSoTimeout(params, 30000);  
        client = new DefaultHttpClient(params);
        // For `url_type` 2, Host is set from a fixed URL rather than from `url`. A parse failure
        // is only logged and the request goes on.
        if(url_type == 2){
	        try {
				URL u = new URL("http://payment.example");
				String host = u.getHost();
				post.addHeader("Host", host);
			}
			catch (Exception e) {
				SdkLog.debug("-----******HttpConnectWrapper 获取host失败*******-----");
				SdkLog.debug("" + e.toString());
			}
        }
        post.addHeader("Content-Type", "application/json");
        post.addHeader("charset", "UTF-8");
        post.setHeader("Accept-Encoding", "gzip, deflate");
        post.setEntity(new StringEntity(enc.toString(), HTTP.UTF_8));
		// Keys are not sent. Each value goes to Body-Sign through `setHeader`, which replaces the
		// previous one, so with several entries the value enumerated last is the one sent.
		if(sign != null) {
			// sign 存在了一个Hashtable
			// 取键值对
			Enumeration keys = sign.keys();
			// 取出数据
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String str = (String) sign.get(key);
				post.setHeader("Body-Sign",str);
			}
		}
		// Added only when the config flag turns the secret off.
		if (SdkConfig.secretDisabled) {
			post.setHeader("fentenix-secret", "no");
		}
		
        String result = null;
		response = client.execute(post);
		SdkLog.debug("httpResponse code:" + response.getStatusLine().getStatusCode());
		if(response.getStatusLine().getStatusCode() == 200) {
			//先判断是否是 gzip 过的
			boolean isgzip = false;
			Header[] hs = response.getHeaders(HTTP.CONTENT_ENCODING);
			// A null header array ends the call with null, which `request` passes on as null.
			if(hs == null) {
				return null;
			}
			// Any Content-Encoding header equal to gzip, ignoring case, selects inflation. For
			// example "GZIP" matches, while "gzip, br" does not.
			for(Header header : hs) {
				if(header.getValue().equalsIgnoreCase("gzip")) {
					isgzip = true;
					break;
				}
			}
			if(isgzip) {
				InputStream in = response.getEntity().getContent();
				// 对输入流进行缓冲
				SdkLog.debug("  .......... gzip  解压 .......... :");
				InputStream bi = new GZIPInputStream(new BufferedInputStream(in));
				StringBuffer output = new StringBuffer();
				InputStreamReader reader = new InputStreamReader(bi, HTTP.UTF_8);
				char[] buffer = new char[1024];
				int count = 0;
				// Decodes in 1024-char chunks until `read` returns -1.
				while ((count = reader.read(buffer)) != -1) {
					output.append(new String(buffer,0,count));
				}
				result = output.toString();
				bi.close();
				reader.close();
			} else {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} else {
			result = createErrorJson().toString();
		}
		client.getConnectionManager().shutdown();
		return result;
    }
	
	
	/**
	 * An empty reply is returned as null, so callers test only for null.
	 */
	public final String request(String url, String str, Hashtable sign, int url_type) throws Exception {
		SdkLog.info("请求数据enc："+str);
		String response = executePost(url, str, sign, url_type);
		SdkLog.info("应答响应enc："+response);
        return TextUtils.isEmpty(response)?null:response;
	}

}
