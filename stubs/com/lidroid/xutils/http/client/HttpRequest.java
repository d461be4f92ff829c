// Stand-in for xUtils 2's HttpRequest (its method enum only), which no registry here serves.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
