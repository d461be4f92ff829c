// Stand-in for xUtils 2's HttpUtils (the sender), which no registry here serves.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * send returns nothing here, while xUtils returns an HttpHandler that can cancel the request.
 */
public class HttpUtils {

	// 在子线程发请求，回调都在主线程
	public <T> void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		String query = params == null ? "" : params.getQueryString();
		final String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] body = request(method, fullUrl, params == null ? "" : params.getBodyString());
					// Decodes a Bitmap when the callback's type argument is Bitmap; xUtils 2 has
					// no such case and delivers a String unless downloading.
					final Object result = isBitmap(callBack) ? BitmapFactory.decodeByteArray(body, 0, body.length)
							: new String(body, "UTF-8");
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static byte[] request(HttpRequest.HttpMethod method, String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	// 由回调的泛型参数决定结果类型，默认String
	private static boolean isBitmap(RequestCallBack<?> callBack) {
		Type type = callBack.getClass().getGenericSuperclass();
		return type instanceof ParameterizedType
				&& ((ParameterizedType) type).getActualTypeArguments()[0] == android.graphics.Bitmap.class;
	}
}
