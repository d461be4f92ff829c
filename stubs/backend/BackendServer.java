// Stand-in for the app's backend servers (the member and order services behind /common and /api, the
// GPS service behind /), which can't be had here: a small working replacement on the JDK's own HTTP
// server, keeping its state in memory, seeded from seed.json.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 一个分发器处理所有路径，action取自查询串或表单体（UTF-8）；会员动作校验signature，登录发新的signature，只有最新的有效。
 * 失败：{"state":"fail","message":"[\"…\"]"}
 * 订单状态 status / statusName / redirect / getcarorderlist的type：
 *  0 待审核 waitconfirm_verifywait    waitconfirm
 *  1 待报价 waitconfirm_verifywait    waitconfirm     平台已审核，尚无报价
 *  2 已报价 waitconfirm_quoted        waitconfirm
 *  3 待派车 waittransport_notassigned waittransport   已选定报价
 *  4 已派车 waittransport_assigned    waittransport
 *  7 运输中 transportation            transportation  车辆已发车
 *  8 已交货 transportation            transportation  司机已交货
 *  9 已完成 complete                  complete        用户确认收货
 * -1 已取消 cancel                    cancel
 * 他方的行为（短信、平台审核、车队报价派车、发车、交货、GPS上报）用下面的操作员方法，或
 * /operator?op=sms|verify|bid|assign|leave|deliver|fix|setpassword|version|orders|feedbacks|buglogs
 */
public class BackendServer implements HttpHandler {

	private static final String[][] STATES = { { "0", "待审核", "waitconfirm_verifywait", "waitconfirm" },
			{ "1", "待报价", "waitconfirm_verifywait", "waitconfirm" }, { "2", "已报价", "waitconfirm_quoted", "waitconfirm" },
			{ "3", "待派车", "waittransport_notassigned", "waittransport" },
			{ "4", "已派车", "waittransport_assigned", "waittransport" }, { "7", "运输中", "transportation", "transportation" },
			{ "8", "已交货", "transportation", "transportation" }, { "9", "已完成", "complete", "complete" },
			{ "-1", "已取消", "cancel", "cancel" } };
	private static final List<String> PATHS = Arrays.asList("/common/ajax.aspx", "/common/ajax_member.aspx",
			"/api/ajax.aspx", "/api/ajax_member.aspx", "/");
	private static final List<String> MEMBER = Arrays.asList("updatepassword", "getuser", "addorder", "getcarorderlist",
			"getcarorder", "cancelcarorder", "comfirmcarordercomplete", "getcarorderquoted",
			"updatecarorderquotedisselect", "addfeedback", "viewmessagelist", "viewmessage");
	private static final String[] PROFILE = { "headiportraitPath", "score", "isIdentification", "name", "personIDnum",
			"personIDcardPath", "companyPlace", "companyAddress", "companyContacts", "companyContactsNum",
			"companyOrganizationPath", "companyBusinesslicensePath", "companyRevenuePath" };

	static class User {
		String id, phone, password, signature;
		int loginNum;
		Map<String, Object> profile = new LinkedHashMap<String, Object>();
	}

	static class Car {
		String id;
		JsonObject info, fleet;
	}

	static class Fix {
		long time;
		String lat, lng, speed, place;
	}

	static class Bid {
		String id, price;
		JsonObject fleet;
	}

	static class Order {
		String id, status, adddate, lastEditDate, began, end, productNames, userCancelRemark = "", transportDate = "";
		User user;
		Map<String, String> form;
		List<String> waypoints = new ArrayList<String>();
		List<Bid> bids = new ArrayList<Bid>();
		Bid quoted;
		Car car;
	}

	static class Msg {
		String id, headId, title, message, addDate, readDate = "";
		boolean read;
		User to;
	}

	private static BackendServer server;
	private HttpServer http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final JsonObject seed;
	private final Map<String, String> areas = new HashMap<String, String>();// "省,市,区"ID -> 省市区名
	private final Map<String, String> wares = new HashMap<String, String>();// 商品ID -> 名称
	private final Map<String, JsonObject> fleets = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Car> cars = new LinkedHashMap<String, Car>();
	private final Map<String, List<Fix>> fixes = new HashMap<String, List<Fix>>();// GPS设备号 -> 定位，旧的在前
	private final Map<String, User> users = new LinkedHashMap<String, User>();// 手机号 -> 用户
	private final Map<String, String> smsCodes = new HashMap<String, String>();// 手机号 -> 最近发出的验证码
	private final Map<String, String[]> verifies = new HashMap<String, String[]>();// verifySignature -> 手机号,验证码,isRegister
	private final List<Order> orders = new ArrayList<Order>();// 新的在前
	private final List<Msg> msgs = new ArrayList<Msg>();// 新的在前
	private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> bugLogs = new ArrayList<Map<String, Object>>();
	private int orderSeq = 10000, bidSeq;

	private BackendServer() throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
		seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		in.close();
		for (JsonElement p : seed.getAsJsonArray("areas")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList")) {
				for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districtList")) {
					areas.put(s(p, "id") + "," + s(c, "id") + "," + s(d, "id"), s(p, "name") + s(c, "name") + s(d, "name"));
				}
			}
		}
		for (JsonElement c : seed.getAsJsonArray("products")) {
			for (JsonElement w : c.getAsJsonObject().getAsJsonArray("subContent")) {
				wares.put(s(w, "id"), s(w, "name"));
			}
		}
		long start = System.currentTimeMillis();
		for (JsonElement f : seed.getAsJsonArray("fleets")) {
			fleets.put(s(f, "id"), f.getAsJsonObject());
			for (JsonElement e : f.getAsJsonObject().getAsJsonArray("cars")) {
				Car car = new Car();
				car.id = s(e, "id");
				car.info = e.getAsJsonObject();
				car.fleet = f.getAsJsonObject();
				cars.put(car.id, car);
				if (!s(e, "gpsIMEI").isEmpty()) {
					// 设备最后一次定位：服务启动前一小时（车停着）
					fixes.put(s(e, "gpsIMEI"), new ArrayList<Fix>());
					JsonObject fix = car.info.getAsJsonObject("fix");
					addFix(s(e, "gpsIMEI"), start - 3600000, s(fix, "lat"), s(fix, "lng"), s(fix, "speed"), s(fix, "place"));
				}
			}
		}
	}

	/** 启动服务（0为任一空闲端口），只监听127.0.0.1，返回端口；已有的服务先停掉，状态重新来自种子数据 */
	public static synchronized int start(int port) throws IOException {
		stop();
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s);
		s.http.start();
		server = s;
		return s.http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.http.stop(0);
			server = null;
		}
	}

	public static BackendServer get() {
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend: http://127.0.0.1:" + port);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		InputStream in = ex.getRequestBody();
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		parse(new String(bytes.toByteArray(), "UTF-8"), p);
		int code = 200;
		byte[] body;
		if (path.equals("/operator")) {
			body = gson.toJson(operator(p)).getBytes("UTF-8");
		} else if (PATHS.contains(path)) {
			body = gson.toJson(action(p)).getBytes("UTF-8");
		} else if (path.startsWith("/download/") && download(path.substring(10)) != null) {
			body = download(path.substring(10)).getBytes("UTF-8");
		} else {
			code = 404;
			body = "not found".getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object action(Map<String, String> p) {
		String action = str(p.get("action"));
		try {
			switch (action) {
			case "getsmsverify": {
				String phone = str(p.get("phone"));
				check(phone.matches("1\\d{10}"), "手机号码格式不正确");
				String isRegister = "0".equals(p.get("isRegister")) ? "0" : "1";
				check(isRegister.equals("0") == (users.get(phone) == null),
						isRegister.equals("0") ? "该手机号已注册" : "该手机号未注册");
				String sms = String.format("%06d", random.nextInt(1000000));
				String verifySignature = token();
				smsCodes.put(phone, sms);// 短信发到该手机
				verifies.put(verifySignature, new String[] { phone, sms, isRegister });
				return ok("verifySignature", verifySignature);
			}
			case "register": {
				String phone = str(p.get("username")), password = str(p.get("password"));
				check("1".equals(p.get("agreement")), "请同意注册协议");
				check(password.length() >= 6 && password.length() <= 20, "密码位数有误（6-20位）");
				check(password.equals(p.get("confirmPassword")), "两次输入的密码不相同");
				check(users.get(phone) == null, "该手机号已注册");
				verify(p, phone, "0");
				User u = new User();
				u.id = String.valueOf(users.size() + 1);
				u.phone = phone;
				u.password = password;
				for (String key : PROFILE) {
					u.profile.put(key, "");
				}
				u.profile.put("isIdentification", "0");
				u.profile.put("score", "0");
				users.put(phone, u);
				u.loginNum++;
				return ok("signature", signIn(u));
			}
			case "login": {
				User u = users.get(str(p.get("username")));
				check(u != null && u.password.equals(p.get("password")), "用户名或密码错误");
				u.loginNum++;
				return ok("signature", signIn(u));
			}
			case "forgetpwform_step2": {
				User u = users.get(str(p.get("userName")));
				check(u != null, "该手机号未注册");
				verify(p, u.phone, "1");
				u.password = String.format("%06d", random.nextInt(1000000));
				return ok("password", u.password, "signature", signIn(u));
			}
			case "getarea":
				return seed.get("areas");
			case "getproductclass":
				return seed.get("products");
			case "getcargps": {
				List<Object> list = new ArrayList<Object>();
				for (Car c : cars.values()) {
					List<Fix> f = fixes.get(s(c.info, "gpsIMEI"));
					if (f != null) {
						Fix fix = f.get(f.size() - 1);
						Map<String, Object> m = carJson(c);
						m.put("carLat", fix.lat);
						m.put("carLng", fix.lng);
						m.put("carSpeed", fix.speed);
						m.put("gpsTime", gpsDate(fix.time));
						m.put("currentLocation", fix.place);
						list.add(m);
					}
				}
				return list;
			}
			case "getservice":
				return ok("serviceTel", s(seed, "serviceTel"));
			case "getversion": {
				String product = str(p.get("product"));
				check(seed.getAsJsonObject("versions").has(product), "没有该产品");
				JsonObject v = seed.getAsJsonObject("versions").getAsJsonObject(product);
				return ok("version", s(v, "version"), "versionCode", s(v, "versionCode"), "versionLeastCode",
						s(v, "versionLeastCode"), "download", "http://127.0.0.1:" + http.getAddress().getPort()
								+ "/download/" + product + "_" + s(v, "version") + ".apk");
			}
			case "addbuglog":
				check(!str(p.get("message")).isEmpty(), "错误信息为空");
				bugLogs.add(m("message", p.get("message"), "addDate", now()));
				return ok();
			case "monitor": {
				List<Fix> f = fixes.get(str(p.get("device")));
				return m("rowsData", f == null ? list() : list(fixJson(f.get(f.size() - 1))));
			}
			case "history": {
				List<Fix> f = fixes.get(str(p.get("device")));
				long from = gpsTime(p.get("startDate")), to = gpsTime(p.get("endDate"));
				int limit = num(p.get("limit"), 1000);
				List<Object> rows = new ArrayList<Object>();
				for (int i = 0; f != null && i < f.size() && rows.size() < limit; i++) {
					if (f.get(i).time >= from && f.get(i).time <= to) {
						rows.add(fixJson(f.get(i)));
					}
				}
				return m("rowsData", rows);
			}
			}
			check(MEMBER.contains(action), "未知的操作");
			User u = null;
			for (User user : users.values()) {
				if (user.signature != null && user.signature.equals(p.get("signature"))) {
					u = user;
				}
			}
			check(u != null, "登录已失效，请重新登录");
			switch (action) {
			case "updatepassword": {
				check(u.password.equals(p.get("oldpassword")), "原密码错误");
				String password = str(p.get("newpassword"));
				check(password.length() >= 6 && password.length() <= 20, "密码位数有误（6-20位）");
				check(password.equals(p.get("comfirmpassword")), "两次新密码不相同");
				u.password = password;
				return ok("signature", signIn(u));
			}
			case "getuser": {
				Map<String, Object> m = ok("loginNum", String.valueOf(u.loginNum));
				m.putAll(u.profile);
				return m;
			}
			case "addorder": {
				Order o = new Order();
				o.began = area(p.get("beganAreaIds"), "请正确填写始发地信息") + str(p.get("beganPosition"));
				o.end = area(p.get("endAreaIds"), "请正确填写目的地信息") + str(p.get("endPosition"));
				int afterCount = num(p.get("afterCount"), 0);
				check(afterCount >= 0 && afterCount <= 3, "途经地最多3个");
				for (int i = 0; i < afterCount; i++) {
					o.waypoints.add(area(p.get("afterAreaIds_" + i), "请正确填写途经地信息") + str(p.get("afterPosition_" + i)));
				}
				o.productNames = "";
				for (String id : str(p.get("productIds")).split(",")) {
					check(wares.containsKey(id), "请选择货物");
					o.productNames += (o.productNames.isEmpty() ? "" : "、") + wares.get(id);
				}
				check(positive(p.get("carLength")), "请正确填写车长");
				check(positive(p.get("goodsDwt")), "请正确填写货物重量");
				check(!str(p.get("arriveDate")).isEmpty(), "请选择到达时间");
				o.id = String.valueOf(++orderSeq);
				o.user = u;
				o.form = p;
				o.adddate = now();
				orders.add(0, o);
				setStatus(o, "0", "订单已提交，等待平台审核");
				return ok();
			}
			case "getcarorderlist": {
				int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("pagesize"), 10)), n = 0;
				List<Object> rows = new ArrayList<Object>();
				for (Order o : orders) {
					if (o.user == u && state(o)[3].equals(p.get("type"))) {
						if (n >= (page - 1) * size && n < page * size) {
							rows.add(orderJson(o));
						}
						n++;
					}
				}
				return m("rowsPage", list(m("recordCount", String.valueOf(n))), "rowsData", rows);
			}
			case "getcarorder":
				return list(orderJson(order(u, p.get("orderId"))));
			case "cancelcarorder": {
				Order o = order(u, p.get("orderId"));
				check(state(o)[3].equals("waitconfirm"), "订单当前状态不能取消");
				o.userCancelRemark = str(p.get("remark"));
				setStatus(o, "-1", "订单已取消");
				return ok();
			}
			case "comfirmcarordercomplete": {
				Order o = order(u, p.get("orderId"));
				check(state(o)[3].equals("transportation"), "订单当前状态不能确认收货");
				setStatus(o, "9", "您已确认收货，订单完成");
				return ok();
			}
			case "getcarorderquoted": {
				Order o = order(u, p.get("orderId"));
				List<Object> rows = new ArrayList<Object>();
				for (Bid b : o.bids) {
					int carNumber = 0, idle = 0;
					for (Car c : cars.values()) {
						if (c.fleet == b.fleet) {
							carNumber++;
							idle += busy(c) ? 0 : 1;
						}
					}
					rows.add(m("id", b.id, "companyName", s(b.fleet, "companyName"), "price", b.price, "companyVerify",
							s(b.fleet, "companyVerify"), "userVerify", s(b.fleet, "userVerify"), "isSelect",
							b == o.quoted ? "1" : "0", "carIdleNumber", String.valueOf(idle), "carNumber",
							String.valueOf(carNumber), "userName", s(b.fleet, "userName"), "score", s(b.fleet, "score")));
				}
				return rows;
			}
			case "updatecarorderquotedisselect": {
				for (Order o : orders) {
					for (Bid b : o.bids) {
						if (o.user == u && b.id.equals(p.get("quotedId"))) {
							check(o.status.equals("2"), "订单当前状态不能选定报价");
							o.quoted = b;
							setStatus(o, "3", "您已选定" + s(b.fleet, "companyName") + "的报价，等待派车");
							return ok();
						}
					}
				}
				throw new IllegalStateException("报价不存在");
			}
			case "addfeedback":
				check(!str(p.get("feedback")).isEmpty(), "请填写反馈内容");
				feedbacks.add(m("phone", u.phone, "feedback", p.get("feedback"), "contact", str(p.get("contact")),
						"addDate", now()));
				return ok();
			case "viewmessagelist": {
				int page = Math.max(1, num(p.get("page"), 1)), n = 0;
				List<Object> rows = new ArrayList<Object>();
				for (Msg g : msgs) {
					if (g.to == u) {
						if (n >= (page - 1) * 10 && n < page * 10) {
							rows.add(m("rowId", String.valueOf(n + 1), "id", g.id, "title", g.title, "message", g.message,
									"addDate", g.addDate, "isRead", g.read ? "1" : "0"));
						}
						n++;
					}
				}
				return m("rowsPage", list(m("recordCount", String.valueOf(n))), "rowsData", rows);
			}
			case "viewmessage": {
				for (Msg g : msgs) {
					if (g.to == u && g.id.equals(p.get("id"))) {
						if (!g.read) {
							g.read = true;
							g.readDate = now();
						}
						return list(m("id", g.id, "headId", g.headId, "title", g.title, "message", g.message, "addDate",
								g.addDate, "isRead", "1", "fromUserId", "0", "fromUserName", "平台", "toUserId", u.id,
								"toUserName", u.phone, "readDate", g.readDate));
					}
				}
				throw new IllegalStateException("消息不存在");
			}
			}
			throw new IllegalStateException("未知的操作");
		} catch (IllegalArgumentException | IllegalStateException e) {
			return fail(e.getMessage());
		}
	}

	private Object operator(Map<String, String> p) {
		try {
			switch (str(p.get("op"))) {
			case "sms":
				check(smsCode(p.get("phone")) != null, "没有发给该手机的验证码");
				return ok("code", smsCode(p.get("phone")));
			case "verify":
				verifyOrder(p.get("orderId"));
				return ok();
			case "bid":
				return ok("quotedId", bid(p.get("orderId"), p.get("fleetId"), p.get("price")));
			case "assign":
				assignCar(p.get("orderId"), p.get("carId"));
				return ok();
			case "leave":
				carLeaves(p.get("orderId"));
				return ok();
			case "deliver":
				deliver(p.get("orderId"));
				return ok();
			case "fix":
				reportFix(p.get("device"), p.get("lat"), p.get("lng"), p.get("time"), p.get("speed"), p.get("place"));
				return ok();
			case "setpassword":
				setPassword(p.get("phone"), p.get("password"));
				return ok();
			case "version":
				publishVersion(p.get("product"), p.get("version"), p.get("versionCode"), p.get("versionLeastCode"));
				return ok();
			case "orders":
				return ok("rows", orders(p.get("phone")));
			case "feedbacks":
				return ok("rows", feedbacks());
			case "buglogs":
				return ok("rows", bugLogs());
			default:
				throw new IllegalStateException("未知的操作");
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			return fail(e.getMessage());
		}
	}

	/** 发到该手机的最近一条短信验证码，没有则为null */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 平台审核通过订单：待审核 -> 待报价 */
	public synchronized void verifyOrder(String orderId) {
		Order o = order(null, orderId);
		check(o.status.equals("0"), "订单不在待审核状态");
		setStatus(o, "1", "订单已通过平台审核，等待车队报价");
	}

	/** 车队对订单报价，返回报价ID：待报价/已报价 -> 已报价 */
	public synchronized String bid(String orderId, String fleetId, String price) {
		Order o = order(null, orderId);
		check(o.status.equals("1") || o.status.equals("2"), "订单当前不接受报价");
		check(fleets.containsKey(fleetId), "车队不存在");
		check(positive(price), "报价有误");
		for (Bid b : o.bids) {
			check(b.fleet != fleets.get(fleetId), "该车队已报价");
		}
		Bid b = new Bid();
		b.id = String.valueOf(++bidSeq);
		b.fleet = fleets.get(fleetId);
		b.price = price;
		o.bids.add(b);
		setStatus(o, "2", s(b.fleet, "companyName") + "报价" + price + "元");
		return b.id;
	}

	/** 中标车队派车：待派车 -> 已派车 */
	public synchronized void assignCar(String orderId, String carId) {
		Order o = order(null, orderId);
		check(o.status.equals("3"), "订单不在待派车状态");
		Car c = cars.get(carId);
		check(c != null && c.fleet == o.quoted.fleet, "车辆不属于中标车队");
		check(!busy(c), "车辆正在运输");
		o.car = c;
		setStatus(o, "4", "车队已派车：" + s(c.info, "carNoTypeName") + s(c.info, "carNo"));
	}

	/** 车辆发车：已派车 -> 运输中 */
	public synchronized void carLeaves(String orderId) {
		Order o = order(null, orderId);
		check(o.status.equals("4"), "订单不在已派车状态");
		o.transportDate = gpsDate(System.currentTimeMillis());
		setStatus(o, "7", "车辆已发车");
	}

	/** 司机交货：运输中 -> 已交货 */
	public synchronized void deliver(String orderId) {
		Order o = order(null, orderId);
		check(o.status.equals("7"), "订单不在运输中状态");
		setStatus(o, "8", "司机已交货，请确认收货");
	}

	/** GPS设备上报定位，time为yyyy/MM/dd HH:mm:ss（空为现在） */
	public synchronized void reportFix(String device, String lat, String lng, String time, String speed, String place) {
		check(fixes.containsKey(device), "设备不存在");
		addFix(device, str(time).isEmpty() ? System.currentTimeMillis() : gpsTime(time), lat, lng,
				str(speed).isEmpty() ? "0" : speed, str(place));
	}

	/** 在应用之外改掉用户的密码 */
	public synchronized void setPassword(String phone, String password) {
		check(users.containsKey(phone), "用户不存在");
		users.get(phone).password = password;
	}

	/** 发布新版本 */
	public synchronized void publishVersion(String product, String version, String versionCode, String versionLeastCode) {
		JsonObject v = new JsonObject();
		v.addProperty("version", version);
		v.addProperty("versionCode", String.valueOf(Integer.parseInt(versionCode)));
		v.addProperty("versionLeastCode", String.valueOf(Integer.parseInt(versionLeastCode)));
		seed.getAsJsonObject("versions").add(product, v);
	}

	/** 该用户的订单（新的在前）：id, status, statusName, redirect, waypoints */
	public synchronized List<Map<String, Object>> orders(String phone) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : orders) {
			if (o.user.phone.equals(phone)) {
				list.add(m("id", o.id, "status", o.status, "statusName", state(o)[1], "redirect", state(o)[2], "waypoints",
						o.waypoints));
			}
		}
		return list;
	}

	public synchronized List<Map<String, Object>> feedbacks() {
		return new ArrayList<Map<String, Object>>(feedbacks);
	}

	public synchronized List<Map<String, Object>> bugLogs() {
		return new ArrayList<Map<String, Object>>(bugLogs);
	}

	private Map<String, Object> orderJson(Order o) {
		Map<String, String> f = o.form;
		return m("id", o.id, "status", o.status, "statusName", state(o)[1], "redirect", state(o)[2], "adddate", o.adddate,
				"lastEditDate", o.lastEditDate, "userCancelRemark", o.userCancelRemark, "beganPosition", o.began,
				"endPosition", o.end, "productNames", o.productNames, "carLength", f.get("carLength"), "goodsDwt",
				f.get("goodsDwt"), "arriveDate", f.get("arriveDate"), "contact", str(f.get("contact")), "contactPhone",
				str(f.get("contactPhone")), "quotedCount", String.valueOf(o.bids.size()), "quotedPrice",
				o.quoted == null ? "" : o.quoted.price, "transportDate", o.transportDate, "quoted",
				o.quoted == null ? m() : m("companyName", s(o.quoted.fleet, "companyName"), "userName",
						s(o.quoted.fleet, "userName"), "price", o.quoted.price),
				"car", o.car == null ? m() : carJson(o.car));
	}

	private Map<String, Object> carJson(Car c) {
		return m("id", c.id, "carNo", s(c.info, "carNo"), "carNoTypeName", s(c.info, "carNoTypeName"), "carLength",
				s(c.info, "carLength"), "carDwt", s(c.info, "carDwt"), "driver", s(c.info, "driver"), "driverPhone",
				s(c.info, "driverPhone"), "gpsIMEI", s(c.info, "gpsIMEI"), "companyName", s(c.fleet, "companyName"));
	}

	private Map<String, Object> fixJson(Fix f) {
		return m("lat", f.lat, "lng", f.lng, "date", gpsDate(f.time), "speed", f.speed, "currentLocation", f.place);
	}

	// 状态变化时平台给用户写一条消息
	private void setStatus(Order o, String status, String text) {
		o.status = status;
		o.lastEditDate = now();
		Msg g = new Msg();
		g.id = String.valueOf(msgs.size() + 1);
		g.headId = o.id;
		g.title = "订单" + o.id + state(o)[1];
		g.message = text;
		g.addDate = o.lastEditDate;
		g.to = o.user;
		msgs.add(0, g);
	}

	private String[] state(Order o) {
		for (String[] s : STATES) {
			if (s[0].equals(o.status)) {
				return s;
			}
		}
		throw new IllegalStateException("订单状态有误");
	}

	// user为null时不限用户（操作员）
	private Order order(User u, String id) {
		for (Order o : orders) {
			if (o.id.equals(id) && (u == null || o.user == u)) {
				return o;
			}
		}
		throw new IllegalStateException("订单不存在");
	}

	// 车辆在已派车、运输中或已交货的订单上
	private boolean busy(Car c) {
		for (Order o : orders) {
			if (o.car == c && (o.status.equals("4") || o.status.equals("7") || o.status.equals("8"))) {
				return true;
			}
		}
		return false;
	}

	private String area(String ids, String message) {
		check(areas.containsKey(ids), message);
		return areas.get(ids);
	}

	private void verify(Map<String, String> p, String phone, String isRegister) {
		String[] v = verifies.get(str(p.get("verifySignature")));
		check(v != null && v[0].equals(phone) && v[2].equals(isRegister), "请先获取验证码");
		check(v[1].equals(p.get("verifyCode")), "验证码错误");
		verifies.remove(p.get("verifySignature"));
	}

	// 新的signature，旧的随之失效
	private String signIn(User u) {
		u.signature = token();
		return u.signature;
	}

	private void addFix(String device, long time, String lat, String lng, String speed, String place) {
		Fix f = new Fix();
		f.time = time;
		f.lat = String.format(Locale.US, "%.6f", Double.parseDouble(lat));
		f.lng = String.format(Locale.US, "%.6f", Double.parseDouble(lng));
		f.speed = speed;
		f.place = place;
		List<Fix> list = fixes.get(device);
		int i = list.size();
		while (i > 0 && list.get(i - 1).time > time) {
			i--;
		}
		list.add(i, f);
	}

	private String download(String name) {
		for (Map.Entry<String, JsonElement> v : seed.getAsJsonObject("versions").entrySet()) {
			if (name.equals(v.getKey() + "_" + s(v.getValue(), "version") + ".apk")) {
				return "peichebao " + v.getKey() + " " + s(v.getValue(), "version") + "\n";
			}
		}
		return null;
	}

	private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new IllegalStateException(message);
		}
	}

	private static Map<String, Object> fail(String message) {
		return m("state", "fail", "message", "[\"" + message + "\"]");
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = m("state", "success");
		m.putAll(m(kv));
		return m;
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	private static String s(JsonElement o, String key) {
		JsonObject j = o.getAsJsonObject();
		return j.has(key) ? j.get(key).getAsString() : "";
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s, int def) {
		return str(s).isEmpty() ? def : Integer.parseInt(s);
	}

	private static boolean positive(String s) {
		try {
			return Double.parseDouble(s) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
	}

	private static String gpsDate(long time) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(time);
	}

	// yyyy/MM/dd HH:mm:ss，也接受yyyy-MM-dd HH:mm:ss
	private static long gpsTime(String s) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(str(s).replace('-', '/')).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("时间格式有误");
		}
	}
}
