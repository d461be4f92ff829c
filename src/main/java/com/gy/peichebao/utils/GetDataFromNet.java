/*
 * Static network helpers. They manage one shared loading-animation dialog, and wrap NetUtils GET
 * and POST calls in a connectivity check that shows a toast instead of sending when offline.
 * judgLoginOut rebuilds a login POST from the stored credentials.
 */
package com.gy.peichebao.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.ui.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 获取网络数据的工具类
 */
public class GetDataFromNet {
	
	/**
	 * One dialog is shared by all callers; closeDialog only reaches the most recently created one.
	 */
	private static Dialog dialog;
	
	//启动前的加载动画
	public static void showDialog(Context context){
		try{
			// A new dialog is built only when none is showing, so repeated calls while it is
			// visible don't stack dialogs.
			if (dialog == null || !dialog.isShowing()) {
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_animation, null);
				dialog.setContentView(view);
				dialog.show();
				ImageView imageView = (ImageView)view.findViewById(R.id.imageview_animation);
				// The cast needs the layout's image to be an AnimationDrawable; any exception is
				// swallowed, so a failure just means no animation or no dialog.
				AnimationDrawable drawble =(AnimationDrawable) imageView.getDrawable();
				drawble.start();
			}
		}catch(Exception e){
			
		}
		
	}
	
	//关闭加载对话框
	public static void closeDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/**
	 * 封装Post请求
	 */
	public static void getJsonByPost(RequestParams params,RequestCallBack<String> callBack,Context context,String url){
		// When offline the callback is never handed to NetUtils, so callers get no success or
		// failure callback, only the toast.
		if(NetworkUtils.isNetworkAvailable(context)){
			NetUtils.post(url, params, callBack);
		}else{
			CommonTools.showShortToast(context, "网络又调皮了");
		}
	}
	
	public static void getBitmapByPost(RequestParams params,RequestCallBack<Bitmap> callBack,Context context,String url){
		if(NetworkUtils.isNetworkAvailable(context)){
			NetUtils.post(url, params, callBack);
		}else{
			CommonTools.showShortToast(context, "网络又调皮了");
		}
	}
	
	/**
	 * 封装Get请求
	 */
	public static void getJsonByGet(RequestParams params,RequestCallBack<String> callBack,Context context,String url){
		// Unlike the other wrappers, the GET JSON call swallows any exception from the check or
		// the request.
		try{
		if(NetworkUtils.isNetworkAvailable(context)){
			NetUtils.get(url, params, callBack);
		}else{
			CommonTools.showShortToast(context, "网络又调皮了");
		}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 判断以前是否已经登陆并是否已经超时
	 */
	public static void judgLoginOut(RequestCallBack<String> callBack,Context context){
		String url = "https://www.login-host.example/common/ajax.aspx?action=login";
		// The stored phone number is sent as "username"; missing entries default to empty strings.
		SharedPreferences preferences = context.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		String []key = {"username","password"};
		String []value = {preferences.getString("userPhoneNumber", ""),preferences.getString("password","")};
		
		// The credentials go in the POST body, not the query string.
		RequestParams params = ParseJsonUtils.getParmsPost(key, value);
		if(NetworkUtils.isNetworkAvailable(context)){
			NetUtils.post(url, params, callBack);
		}else{
			CommonTools.showShortToast(context, "网络又调皮了");
		}
	}
	
	public static void getBitmapByGet(RequestParams params, RequestCallBack<Bitmap> callBack, Context context, String url) {
		if(NetworkUtils.isNetworkAvailable(context)){
			NetUtils.get(url, params, callBack);
		}else{
			CommonTools.showShortToast(context, "网络又调皮了");
		}
	}

}
