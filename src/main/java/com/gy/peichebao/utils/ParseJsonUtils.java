/*
 * Builds xUtils RequestParams from parallel key and value arrays, as query-string or body
 * parameters, and re-decodes a response string as UTF-8.
 */
package com.gy.peichebao.utils;

import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;

/**
 * 因为网络传输是字节数组，所以Json解析时要转换
 * 把返回的value值存在一个数组里
 */

public class ParseJsonUtils {

	public static String parseJson(String result){
		
		// getBytes uses the platform charset, which is UTF-8 on Android, so decoding as UTF-8
		// gives back the same text; null is returned only if the charset is rejected.
		byte[] data = result.getBytes();
		String json = null;
		try {
			json = new String (data,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return json;
		
	}
	
	public static RequestParams getParms(String []key,String []value){
		RequestParams parms = new RequestParams();
		// The loop runs over key.length, so value must be at least as long; a longer value array's
		// extra entries are ignored.
		for (int i = 0; i < key.length; i++) {
			parms.addQueryStringParameter(key[i],value[i]);
		}
		return parms;
		
	}
	
	public static RequestParams getParmsPost(String []key,String []value){
		RequestParams parms = new RequestParams();
		for (int i = 0; i < key.length; i++) {
			parms.addBodyParameter(key[i],value[i]);
		}
		return parms;
		
	}
	
	
}
