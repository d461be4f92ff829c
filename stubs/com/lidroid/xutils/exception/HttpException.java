// Stand-in for xUtils 2's HttpException, which no registry here serves.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
