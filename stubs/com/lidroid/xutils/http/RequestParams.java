// Stand-in for xUtils 2's RequestParams, which no registry here serves.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	/**
	 * Holds text pairs only, while xUtils' RequestParams also takes files and headers.
	 */
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	// 加到URL的查询串
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	// 加到表单体
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public String getQueryString() {
		return encode(queryParams);
	}

	public String getBodyString() {
		return encode(bodyParams);
	}

	// name=value&...，UTF-8编码，按加入顺序
	private static String encode(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
