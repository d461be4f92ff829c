/*
 * HTTP helpers. get and post hand a request to xUtils together with a callback, while
 * responseFromServiceByPost sends a form POST on the calling thread and returns the body. All
 * three pass the URL through serverUrl first, so setting the system property peichebao.server
 * sends every request to another host.
 */
package com.gy.peichebao.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络请求工具类
 */
public class NetUtils {

	/**
	 * Get请求
	 */
	public static <T> void get(String url, RequestParams params, RequestCallBack<T> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, serverUrl(url), params, callBack);
	}

	/**
	 * Post请求
	 */
	public static <T> void post(String url, RequestParams params, RequestCallBack<T> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, serverUrl(url), params, callBack);
	}

	/**
	 * 同步Post请求，map作为表单提交，返回服务器的响应，失败返回null
	 */
	public static String responseFromServiceByPost(String url, HashMap<String, Object> map) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Entry order follows HashMap iteration and is unspecified; String.valueOf sends a
			// null value as the text "null".
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or above returns null without reading the error body, the same
			// result as a thrown exception, so callers cannot tell the two apart.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early return for an error status, so the
			// connection is always disconnected.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 设置了系统属性peichebao.server时，把URL的协议和主机(端口)换成它，路径和查询串不变
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("peichebao.server");
		int start = url.indexOf("://");
		if (server == null || server.length() == 0 || start < 0) {
			return url;
		}
		int end = start + 3;
		while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
			end++;
		}
		return server + url.substring(end);
	}
}
