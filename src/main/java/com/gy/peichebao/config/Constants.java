/*
 * Groups app-wide string constants in nested classes: base server addresses, endpoint URLs built
 * from those bases, the request parameter key for the action name, and the action values sent
 * under that key. All are static final Strings built only from literals, so the compiler inlines
 * them into callers, and a change needs those callers rebuilt.
 */
package com.gy.peichebao.config;

/**
 * Holds the nested constant classes. </br>
 * Base addresses are in {@link Constants#CONSTANT}.
 * 
 */
public class Constants {
	public final class CONSTANT {
		/** HTTP */
		public static final String HTTP_Order = "https://www.sample-app.example/api";
		/** LOGIN PATH */
		public static final String HTTP_Login = "https://www.sample-portal.example/common";
		public static final String HTTP_GPS = "http://api.sample-app.example/";
	}

	public final class URL {

		/**
		 * Each endpoint is a base from CONSTANT plus a fixed page path; the login, other and
		 * upload paths use the login base, and the public and user paths use the order base.
		 */
		public static final String LOGIN_PATH = CONSTANT.HTTP_Login
				+ "/ajax.aspx";
		/** OTHER PATH */
		public static final String OTHER_PATH = CONSTANT.HTTP_Login
				+ "/ajax_member.aspx";
		/** PUBLIC PATH */
		public static final String PUBLIC_PATH = CONSTANT.HTTP_Order
				+ "/ajax.aspx";
		/** USER PATH */
		public static final String USER_PATH = CONSTANT.HTTP_Order
				+ "/ajax_member.aspx";
		/** 图片上传接口 */
		public static final String UPLOAD_IMAGE = CONSTANT.HTTP_Login
				+ "/upload.aspx?action=upload";

	}

	/**
	 * ACTION is the parameter name; the values sent under it are in Params_ACTION.
	 */
	public final class Params_KEY {
		/** ACTION* */
		public static final String ACTION = "action";
	}

	public final class Params_ACTION {
		/** 获取区域信息 **/
		public static final String GETAREA = "getarea";
		/** 注册 **/
		public static final String REGISTER = "register";
		/** 注册获取短信验证 **/
		public static final String GETSMSVERIFY = "getsmsverify";
		/** 登陆 **/
		public static final String LOGIN = "login";
		/** 获取产品分类 **/
		public static final String GETPRODUCTCLASS = "getproductclass";
		/** 发送订单 **/
		public static final String ADDORDER = "addorder";
		/** 获取用戶信息 **/
		public static final String GETUSER = "getuser";
		/** 忘记密码步骤2 **/
		public static final String FORGETPWFORM_STEP2 = "forgetpwform_step2";
		/** 获取车辆信息 **/
		public static final String GETCARORDER = "getcarorder";
		/** 获取所有车辆信息 **/
		public static final String GETCARORDERLIST = "getcarorderlist";
		/** 获取车辆位置 **/
		public static final String GETCARGPS = "getcargps";
	}
}
