/*
 * Stand-in for the app's lottery server, which cannot be had.
 *
 * It answers only the requests the app sends. The app reaches it through the JVM proxy properties
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive in proxy form with an
 * absolute URI and are routed on the URI's host and path. Accounts, sessions, SMS codes, the
 * U乐豆 balance and its change log, orders, sign-in and daily tasks are kept in memory and
 * computed from what the app sends; issues, matches, draw results, news and videos come from the
 * JSON files in stubs/backend/data (read relative to the working directory, the repository root).
 * The update check offers the version in update.json to an app that sends an older one; its download
 * is the placeholder file named like the update URL in that folder (lotterytv-1.1.apk), standing in
 * for the newer build, which cannot be had.
 *
 * Run alone: java stubs/backend/LotteryBackend.java 18080
 * In tests: LotteryBackend.startShared() in @BeforeClass, reset() between tests.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class LotteryBackend {
	private static final String API = "/lotteryapp/activity/index.php/api/";
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter ISSUE_DAY = DateTimeFormatter.ofPattern("yyMMdd");

	private static LotteryBackend shared;

	private final HttpServer server;
	private final Path dataDir = Paths.get("stubs", "backend", "data");
	private final Random random = new Random();

	// data files
	private Map<String, Object> accountData, dlt, x115, football, basketball, matchResults, news, areas;
	private Object update, startInfo, videos;

	// state
	private final Map<String, Account> byMobile = new HashMap<String, Account>();
	private final Map<String, Account> byUid = new HashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>(); // ck -> uid
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // mobile/type -> code
	private final Map<String, String> lastSms = new HashMap<String, String>(); // mobile -> code
	// devicecode -> the uid/ck the phone signed it in with
	private final Map<String, Map<String, Object>> qrLogins = new HashMap<String, Map<String, Object>>();
	private final List<Order> orders = new ArrayList<Order>();
	private int nextUid, nextOrder;
	private byte[] png;
	private String refused; // requests whose path ends so are answered 401

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new LotteryBackend(port);
		System.out.println("Lottery stand-in backend listening on 127.0.0.1:" + port);
	}

	/** One in-process server on the port the app's proxy property names; started once. */
	public static synchronized LotteryBackend startShared() {
		if (shared == null) {
			try {
				shared = new LotteryBackend(Integer.getInteger("http.proxyPort", 18080));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return shared;
	}

	private LotteryBackend(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				LotteryBackend.this.handle(ex);
			}
		});
		server.start();
		// The JDK server answers 400 to a raw '|' in a request line, which the app's 竞彩 order sends
		// (select=2x1|3x1) as a real server takes it; so the app's port is a relay that encodes it.
		final ServerSocket front = new ServerSocket();
		front.bind(new InetSocketAddress("127.0.0.1", port));
		daemon(new Runnable() {
			public void run() {
				accept(front);
			}
		});
	}

	private static void daemon(Runnable task) {
		Thread t = new Thread(task);
		t.setDaemon(true);
		t.start();
	}

	private void accept(ServerSocket front) {
		try {
			while (true) {
				final Socket client = front.accept();
				daemon(new Runnable() {
					public void run() {
						relay(client);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One connection, kept alive as the client keeps it: each request's head goes on with '|' in its
	 * request line encoded, then its Content-Length body; the replies come back as they are.
	 */
	private void relay(Socket client) {
		try (final Socket c = client; final Socket back = new Socket("127.0.0.1", server.getAddress().getPort())) {
			c.setTcpNoDelay(true);
			daemon(new Runnable() {
				public void run() {
					try (Socket in = c) {
						back.getInputStream().transferTo(in.getOutputStream());
					} catch (IOException e) {
						// either side closed
					}
				}
			});
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = new BufferedOutputStream(back.getOutputStream());
			String line = readLine(in);
			while (line != null) {
				out.write((line.replace("|", "%7C") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				int length = 0;
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
						length = Integer.parseInt(line.substring(15).trim());
					}
					out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.write(in.readNBytes(length));
				out.flush();
				line = readLine(in);
			}
		} catch (IOException e) {
			// either side closed
		}
	}

	/** A line of a request head without its CRLF, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				return null;
			}
			line.write(b);
		}
		return line.toString(StandardCharsets.ISO_8859_1).replaceFirst("\r$", "");
	}

	/** Back to the data files: no accounts but the seeded ones, no sessions, codes or orders. */
	public synchronized void reset() {
		accountData = map(load("account.json"));
		dlt = map(load("dlt.json"));
		x115 = map(load("11x5.json"));
		football = map(load("football.json"));
		basketball = map(load("basketball.json"));
		matchResults = map(load("matchresults.json"));
		news = map(load("news.json"));
		areas = map(load("mobilearea.json"));
		update = load("update.json");
		startInfo = load("startinfo.json");
		videos = load("videos.json");
		byMobile.clear();
		byUid.clear();
		sessions.clear();
		smsCodes.clear();
		lastSms.clear();
		qrLogins.clear();
		orders.clear();
		refused = null;
		nextUid = 10001;
		nextOrder = 1;
		for (Object o : list(accountData.get("accounts"))) {
			Map<String, Object> a = map(o);
			createAccount(str(a.get("mobile")), md5(str(a.get("password"))));
		}
	}

	/** The last SMS code sent to this mobile (any type), as the SMS gateway log shows it. */
	public synchronized String smsCode(String mobile) {
		return lastSms.get(mobile);
	}

	/** Answers requests whose path ends with this 401 (auth refused), until the next reset(). */
	public synchronized void refuse(String pathEnd) {
		refused = pathEnd;
	}

	/** A day without results for "fbresult" or "bkresult", until the next reset(). */
	public synchronized void clearResults(String s) {
		matchResults.put(s, new ArrayList<Object>());
	}

	/** Every article twice, until the next reset(): a column's list runs over more pages. */
	public synchronized void doubleArticles() {
		list(news.get("articles")).addAll(new ArrayList<Object>(list(news.get("articles"))));
	}

	// ---------------------------------------------------------------- HTTP

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		}
		Map<String, String> q = new HashMap<String, String>();
		parseForm(uri.getRawQuery(), q);
		if ("POST".equals(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		}
		Reply r;
		try {
			synchronized (this) {
				r = route(host, uri.getPath(), q);
			}
			if (r == null) {
				r = json(404, fail(404, "no such interface: " + host + uri.getPath()));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = json(500, fail(500, "server error: " + e));
		}
		System.out.println("[backend] " + ex.getRequestMethod() + " " + host + uri.getPath() + " -> " + r.status);
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(r.status, r.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(r.body);
		os.close();
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty() || eq == 0) {
				continue;
			}
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!into.containsKey(key)) {
				into.put(key, decode(eq < 0 ? "" : pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private Reply route(String host, String path, Map<String, String> q) {
		if (refused != null && path.endsWith(refused)) {
			return json(401, fail(401, "unauthorized"));
		}
		if ("online.lottery.example".equals(host)) {
			if (path.startsWith(API)) {
				Object answer = api(path.substring(API.length()), q);
				return answer == null ? null : json(200, answer);
			}
			if (path.equals("/lotteryapp/reglogin/phone/login.html")) {
				return json(200, phoneLogin(q));
			}
			if (path.equals("/lotteryapp/reglogin/phone/reg.html")) {
				return json(200, phoneRegister(q));
			}
			if (path.equals("/service/index.php/api/softwareApi/request/ulc_game_update")) {
				return json(200, update(q.get("version")));
			}
			if (path.equals(URI.create(updateUrl()).getPath())) {
				return download();
			}
		} else if ("203.0.113.10".equals(host) && path.equals("/index.php/user/startinfo.json")) {
			return json(200, startInfo);
		} else if ("203.0.113.20".equals(host) && path.equals("/test/interface/match_list.php")) {
			return json(200, matchResults(q));
		} else if ("sportdata.lottery.example".equals(host) && path.endsWith("/ArticleApi/request/getTVTypeList")) {
			return json(200, newsColumns());
		} else if ("sportdata.lottery.example".equals(host) && path.endsWith("/ArticleApi/request/getTVArticleList")) {
			return json(200, newsPage(q));
		} else if (("data.example".equals(host) || "sportdata.lottery.example".equals(host))
				&& path.equals("/tc/NewTV/index.html")) {
			return articlePage(q.get("UID"));
		} else if ("video.lottery.example".equals(host) && path.equals("/youcaijson/youcaijson.json")) {
			return json(200, videos);
		}
		if (("data.example".equals(host) || "video.lottery.example".equals(host))
				&& (path.endsWith(".png") || path.endsWith(".jpg"))) {
			return new Reply(200, "image/png", png());
		}
		return null;
	}

	private Object api(String p, Map<String, String> q) {
		switch (p) {
		case "bigLottery/getNowIssue":
			return dltIssue();
		case "bigLottery/start":
			return dltOrder(q);
		case "bigLottery/mylottery":
			return myLottery("dlt", q);
		case "bigLottery/myLotteryDetail":
			return orderDetail("dlt", q);
		case "bigLottery/searchLotteryNum":
			return obj("code", 200, "list", dlt.get("draws"));
		case "receiveTicket115/getNowIssue":
			return x115Issue();
		case "receiveTicket115/start":
			return x115Order(q);
		case "receiveTicket115/mylottery":
			return myLottery("115", q);
		case "receiveTicket115/myLotteryDetail":
			return orderDetail("115", q);
		case "receiveTicket115/searchLotteryNum":
			return x115Draws();
		case "fblottery/select/odds":
			return odds(football, "had", "hhad", q);
		case "bklottery/select/odds":
			return odds(basketball, "mnl", "hdc", q);
		case "fblottery/request/start":
			return matchOrder(q);
		case "sportLottery/mylottery":
			return myLottery("jc", q);
		case "sportLottery/myLotteryDetail":
			return orderDetail("jc", q);
		case "user/sendsms":
			return sendSms(q);
		case "user/reg":
			return register(q);
		case "user/login":
			return login(q);
		case "user/resetPwd":
			return resetPwd(q);
		case "user/mobilearea":
			return mobileArea(q.get("mobile"));
		case "activityInvite/request/registerInvite":
			return registerInviter(q);
		case "webController/isLogin":
			return qrIsLogin(q);
		case "base/request/accountStat":
			return accountStat(q);
		case "base/request/accountChangeLog":
			return changeLog(q);
		case "activityTask/request/getUserDayTask":
			return dayTasks(q);
		case "activityTask/request/finish":
			return finishTask(q);
		case "activityExchange/request/pay":
			return exchange(q);
		default:
			return null;
		}
	}

	private static Reply json(int status, Object body) {
		return new Reply(status, JSON_TYPE, Json.write(body).getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- accounts

	private static class Account {
		String uid, mobile, pwd, inviter;
		long balance;
		final List<Map<String, Object>> log = new ArrayList<Map<String, Object>>();
		LocalDate lastSignIn;
		int signInDays;
		final Set<String> claimed = new HashSet<String>(); // "date/task_id"
	}

	private Account createAccount(String mobile, String pwdMd5) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.mobile = mobile;
		a.pwd = pwdMd5;
		byMobile.put(mobile, a);
		byUid.put(a.uid, a);
		credit(a, toLong(accountData.get("initialBalance")), str(accountData.get("initialTag")));
		return a;
	}

	private void credit(Account a, long money, String tag) {
		a.balance += money;
		a.log.add(obj("create_time", LocalDateTime.now().format(TIME), "tag", tag, "type", "收入",
				"change_money", String.valueOf(money)));
	}

	private void debit(Account a, long money, String tag) {
		a.balance -= money;
		a.log.add(obj("create_time", LocalDateTime.now().format(TIME), "tag", tag, "type", "支出",
				"change_money", String.valueOf(money)));
	}

	/** A new session key for the account, answered as the app reads it: list.uid / list.ck. */
	private Map<String, Object> signIn(Account a) {
		String ck = md5(a.uid + ":" + random.nextLong());
		sessions.put(ck, a.uid);
		return obj("uid", a.uid, "ck", ck);
	}

	private Account session(String uid, String ck) {
		return uid != null && ck != null && uid.equals(sessions.get(ck)) ? byUid.get(uid) : null;
	}

	private Object sendSms(Map<String, String> q) {
		String mobile = q.get("mobile"), type = q.get("type");
		if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
			return fail(40020, "手机号码格式不正确");
		}
		if ("1".equals(type) && byMobile.containsKey(mobile)) {
			return fail(40021, "该手机号已注册");
		}
		if ("2".equals(type) && !byMobile.containsKey(mobile)) {
			return fail(40022, "该手机号未注册");
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			return fail(40023, "验证码类型有误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile + "/" + type, code);
		lastSms.put(mobile, code);
		System.out.println("[sms gateway] to " + mobile + ": 您的" + ("1".equals(type) ? "注册" : "找回密码")
				+ "验证码是" + code);
		return obj("code", 200, "reason", "验证码已发送");
	}

	private Object register(Map<String, String> q) {
		String mobile = q.get("mobile");
		if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
			return fail(40020, "手机号码格式不正确");
		}
		if (byMobile.containsKey(mobile)) {
			return fail(40021, "该手机号已注册");
		}
		String code = smsCodes.get(mobile + "/1");
		if (code == null || !code.equals(q.get("code"))) {
			return fail(40024, "验证码错误");
		}
		if (isEmpty(q.get("pwd"))) {
			return fail(40025, "密码不能为空");
		}
		smsCodes.remove(mobile + "/1");
		Account a = createAccount(mobile, q.get("pwd"));
		return obj("code", 200, "reason", "注册成功", "list", signIn(a));
	}

	private Object login(Map<String, String> q) {
		Account a = checkPassword(q.get("uname"), q.get("pwd"));
		if (a == null) {
			return byMobile.containsKey(q.get("uname")) ? fail(40027, "密码错误") : fail(40026, "用户不存在");
		}
		return obj("code", 200, "reason", "登录成功", "list", signIn(a));
	}

	private Account checkPassword(String mobile, String pwdMd5) {
		Account a = mobile == null ? null : byMobile.get(mobile);
		return a != null && a.pwd.equalsIgnoreCase(String.valueOf(pwdMd5)) ? a : null;
	}

	private Object resetPwd(Map<String, String> q) {
		String mobile = q.get("mobile");
		Account a = mobile == null ? null : byMobile.get(mobile);
		if (a == null) {
			return fail(40022, "该手机号未注册");
		}
		String code = smsCodes.get(mobile + "/2");
		if (code == null || !code.equals(q.get("code"))) {
			return fail(40024, "验证码错误");
		}
		if (isEmpty(q.get("pwd"))) {
			return fail(40025, "密码不能为空");
		}
		smsCodes.remove(mobile + "/2");
		a.pwd = q.get("pwd");
		return obj("code", 200, "reason", "密码重置成功");
	}

	private Object mobileArea(String mobile) {
		for (int len = mobile == null ? 0 : Math.min(7, mobile.length()); len >= 3; len--) {
			Object area = areas.get(mobile.substring(0, len));
			if (area != null) {
				return obj("code", 200, "area", area);
			}
		}
		return fail(40060, "未知号段");
	}

	private Object registerInviter(Map<String, String> q) {
		Account a = session(q.get("user_id"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		Account inviter = byMobile.get(q.get("invite_mobile"));
		if (inviter == null) {
			return fail(40030, "邀请人不存在");
		}
		if (inviter == a) {
			return fail(40031, "不能填写自己为邀请人");
		}
		if (a.inviter != null) {
			return fail(40032, "已登记过邀请人");
		}
		a.inviter = inviter.mobile;
		return obj("code", 200, "reason", "邀请人登记成功");
	}

	/** The phone's login page, as its form submits it: the QR's devicecode plus mobile and MD5 password. */
	private Object phoneLogin(Map<String, String> q) {
		String device = q.get("devicecode");
		if (isEmpty(device)) {
			return fail(40040, "二维码无效");
		}
		String mobile = q.containsKey("mobile") ? q.get("mobile") : q.get("uname");
		Account a = checkPassword(mobile, q.get("pwd"));
		if (a == null) {
			return fail(40027, "手机号或密码错误");
		}
		qrLogins.put(device, signIn(a));
		return obj("code", 200, "reason", "电视端登录成功");
	}

	/** The phone's registration page, as its form submits it: the QR's devicecode plus mobile, SMS code and MD5 password. */
	private Object phoneRegister(Map<String, String> q) {
		String device = q.get("devicecode");
		if (isEmpty(device)) {
			return fail(40040, "二维码无效");
		}
		Map<String, Object> answer = map(register(q));
		if (answer.get("list") != null) {
			qrLogins.put(device, map(answer.get("list")));
		}
		return answer;
	}

	/** The TV's poll: answers the session its devicecode was signed in with, once. */
	private Object qrIsLogin(Map<String, String> q) {
		Map<String, Object> login = qrLogins.remove(String.valueOf(q.get("devicecode")));
		return login == null ? fail(40041, "等待手机扫码登录") : obj("code", 200, "list", login);
	}

	// ---------------------------------------------------------------- account centre

	private Object accountStat(Map<String, String> q) {
		Account a = session(q.get("user_id"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		long consume = 0, add = 0, prize = 0;
		for (Map<String, Object> e : a.log) {
			long money = toLong(e.get("change_money"));
			if ("支出".equals(e.get("type"))) {
				consume += money;
			} else if ("中奖".equals(e.get("tag"))) {
				prize += money;
			} else {
				add += money;
			}
		}
		return obj("code", 200, "stat", obj("balance", a.balance, "consume", String.valueOf(consume),
				"add", String.valueOf(add), "prize", String.valueOf(prize)));
	}

	private Object changeLog(Map<String, String> q) {
		Account a = session(q.get("user_id"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		String type = "1".equals(q.get("type")) ? "收入" : "2".equals(q.get("type")) ? "支出" : null;
		int size = q.containsKey("size") ? (int) toLong(q.get("size")) : 20;
		List<Object> rows = new ArrayList<Object>();
		for (int i = a.log.size() - 1; i >= 0 && rows.size() < size; i--) {
			if (type == null || type.equals(a.log.get(i).get("type"))) {
				rows.add(a.log.get(i));
			}
		}
		return obj("code", 200, "list", rows);
	}

	/** 0 to do, 1 done today and not claimed, 2 claimed today. */
	private int taskStatus(Account a, Map<String, Object> task) {
		LocalDate today = LocalDate.now();
		if (a.claimed.contains(today + "/" + task.get("task_id"))) {
			return 2;
		}
		for (Order o : orders) {
			if (o.uid.equals(a.uid) && o.time.toLocalDate().equals(today) && o.key.equals(task.get("key"))) {
				return 1;
			}
		}
		return 0;
	}

	private Object dayTasks(Map<String, String> q) {
		Account a = session(q.get("user_id"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		List<Object> rows = new ArrayList<Object>();
		for (Object o : list(accountData.get("tasks"))) {
			Map<String, Object> t = map(o);
			rows.add(obj("task_id", t.get("task_id"), "desc", t.get("desc"), "value", t.get("value"),
					"status", taskStatus(a, t)));
		}
		return obj("code", "200", "list", rows);
	}

	/** task 1001 is the daily sign-in; any other id claims that finished task's reward. */
	private Object finishTask(Map<String, String> q) {
		Account a = session(q.get("user_id"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		LocalDate today = LocalDate.now();
		if ("1001".equals(q.get("task_id"))) {
			if (today.equals(a.lastSignIn)) {
				return fail(40010, "今天已经签到过了，明天再来吧");
			}
			a.signInDays = today.minusDays(1).equals(a.lastSignIn) ? a.signInDays + 1 : 1;
			a.lastSignIn = today;
			long money = signInReward(a.signInDays);
			credit(a, money, "每日签到");
			return obj("code", 200, "reason", "签到成功", "data", obj("addMoney", String.valueOf(money),
					"days", String.valueOf(a.signInDays), "nextMoney", String.valueOf(signInReward(a.signInDays + 1))));
		}
		for (Object o : list(accountData.get("tasks"))) {
			Map<String, Object> t = map(o);
			if (String.valueOf(t.get("task_id")).equals(q.get("task_id"))) {
				int status = taskStatus(a, t);
				if (status == 0) {
					return fail(40012, "您还未完成该任务");
				}
				if (status == 2) {
					return fail(40013, "该任务奖励已领取");
				}
				a.claimed.add(today + "/" + t.get("task_id"));
				credit(a, toLong(t.get("value")), "任务奖励");
				return obj("code", 200, "reason", "领取成功");
			}
		}
		return fail(40011, "任务不存在");
	}

	private long signInReward(int day) {
		Map<String, Object> s = map(accountData.get("signIn"));
		return Math.min(toLong(s.get("first")) + toLong(s.get("step")) * (day - 1), toLong(s.get("max")));
	}

	private Object exchange(Map<String, String> q) {
		Account a = session(q.get("user_id"), q.get("ck"));
		if (a == null) {
			return fail(40001, "用户不存在或未登录");
		}
		long money = toLong(q.get("item_money"));
		if (money <= 0) {
			return fail(40002, "兑换金额有误");
		}
		if (a.balance < money) {
			return fail(40003, "U乐豆余额不足，当前余额" + a.balance + "U乐豆");
		}
		debit(a, money, "兑换" + q.get("item_name"));
		return obj("code", "200", "reason", "兑换成功");
	}

	// ---------------------------------------------------------------- orders

	private static class Order {
		String id, uid, game, key, type, gameName, subtype, issue, issues, multiple, select, combination;
		long money;
		LocalDateTime time;
	}

	/** Debits and records a priced order; 40003 when the balance is short. */
	private Object place(Account a, Order o, long money) {
		if (a.balance < money) {
			return fail(40003, "U乐豆余额不足，本次投注需要" + money + "U乐豆，当前余额" + a.balance + "U乐豆");
		}
		o.id = String.valueOf(nextOrder++);
		o.uid = a.uid;
		o.money = money;
		o.time = LocalDateTime.now();
		debit(a, money, o.gameName + "投注");
		orders.add(o);
		return obj("code", 200, "reason", "投注成功", "orderid", o.id);
	}

	private Object dltIssue() {
		return obj("code", 200, "list", obj("issue", dlt.get("issue"), "endtime", dltClose(), "total", dlt.get("total")));
	}

	/** Epoch seconds of the next close on a draw day (ISO day numbers in drawDays). */
	private long dltClose() {
		LocalTime close = LocalTime.parse(str(dlt.get("closeTime")));
		LocalDateTime now = LocalDateTime.now();
		for (int d = 0; d <= 7; d++) {
			LocalDateTime t = now.toLocalDate().plusDays(d).atTime(close);
			DayOfWeek dow = t.getDayOfWeek();
			if (list(dlt.get("drawDays")).contains(Long.valueOf(dow.getValue())) && t.isAfter(now)) {
				return t.atZone(ZoneId.systemDefault()).toEpochSecond();
			}
		}
		throw new IllegalStateException("dlt.json has no drawDays");
	}

	private Object dltOrder(Map<String, String> q) {
		Account a = session(q.get("uid"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		if (!str(dlt.get("issue")).equals(q.get("issue"))) {
			return fail(40004, "第" + q.get("issue") + "期不在销售中");
		}
		long multiple = toLong(q.get("multiple")), issues = toLong(q.get("issues"));
		boolean append = "1".equals(q.get("subtype"));
		// c: "01-02-03-04-05+06-07", "*" before a zone holding more than a single bet needs
		String[] zones = String.valueOf(q.get("c")).replace(' ', '+').split("\\+");
		List<Integer> reds = zones.length == 2 ? balls(zones[0], 35) : null;
		List<Integer> blues = zones.length == 2 ? balls(zones[1], 12) : null;
		if (reds == null || blues == null || reds.size() < 5 || blues.size() < 2 || multiple < 1 || issues < 1) {
			return fail(40002, "投注号码有误");
		}
		long bets = comb(reds.size(), 5) * comb(blues.size(), 2);
		long money = bets * (append ? 3 : 2) * multiple * issues;
		if (money != toLong(q.get("money"))) {
			return fail(40002, "投注金额不符：" + bets + "注应付" + money + "U乐豆");
		}
		Order o = new Order();
		o.game = "dlt";
		o.key = "dlt";
		o.gameName = "大乐透";
		o.type = append ? "追加投注" : "普通投注";
		o.subtype = (bets > 1 ? "复式" : "单式") + (append ? "追加" : "");
		o.issue = q.get("issue");
		o.issues = String.valueOf(issues);
		o.multiple = String.valueOf(multiple);
		o.select = join(reds, " ") + " + " + join(blues, " ");
		o.combination = "前区：" + join(reds, " ") + "|后区：" + join(blues, " ");
		return place(a, o, money);
	}

	/** The 11选5 issue on sale: periods of periodMinutes from midnight, issue yyMMdd + period number. */
	private Object x115Issue() {
		long now = Instant.now().getEpochSecond();
		long end = periodEnd(now);
		if (end - now < toLong(x115.get("minSeconds"))) {
			end += periodSeconds(); // the closing period is no longer sold
		}
		return obj("code", 200, "list", obj("issue", issueEndingAt(end), "nowtime", now, "endtime", end,
				"accept", x115.get("accept")));
	}

	private long periodSeconds() {
		return toLong(x115.get("periodMinutes")) * 60;
	}

	private long periodEnd(long epoch) {
		long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		return dayStart + ((epoch - dayStart) / periodSeconds() + 1) * periodSeconds();
	}

	private String issueEndingAt(long end) {
		LocalDateTime last = LocalDateTime.ofInstant(Instant.ofEpochSecond(end - 1), ZoneId.systemDefault());
		long period = (last.toLocalTime().toSecondOfDay()) / periodSeconds() + 1;
		return last.format(ISSUE_DAY) + String.format("%03d", period);
	}

	/** End (epoch seconds) of the period an issue names, -1 if it is no issue. */
	private long issueEnd(String issue) {
		if (issue == null || !issue.matches("\\d{9}")) {
			return -1;
		}
		LocalDate day = LocalDate.parse(issue.substring(0, 6), ISSUE_DAY);
		return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
				+ Long.parseLong(issue.substring(6)) * periodSeconds();
	}

	/** Past draws: the periods already ended today and before, numbers fixed by the issue. */
	private Object x115Draws() {
		long end = periodEnd(Instant.now().getEpochSecond()) - periodSeconds();
		List<Object> draws = new ArrayList<Object>();
		for (int i = 0; i < toLong(x115.get("drawsShown")); i++, end -= periodSeconds()) {
			String issue = issueEndingAt(end);
			List<Integer> pool = new ArrayList<Integer>();
			for (int n = 1; n <= 11; n++) {
				pool.add(n);
			}
			Collections.shuffle(pool, new Random(issue.hashCode()));
			draws.add(obj("issue", issue, "endtime",
					LocalDateTime.ofInstant(Instant.ofEpochSecond(end), ZoneId.systemDefault()).format(MINUTE),
					"nums", join(pool.subList(0, 5), "-")));
		}
		return obj("code", 200, "list", draws);
	}

	private static final String[] PLAYS_115 = {"C1", "前一", "C2", "任选二", "C3", "任选三", "C4", "任选四", "C5", "任选五",
			"C6", "任选六", "C7", "任选七", "C8", "任选八", "G2", "前二组选", "G3", "前三组选", "D2", "前二直选", "D3", "前三直选"};

	private Object x115Order(Map<String, String> q) {
		Account a = session(q.get("uid"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		long now = Instant.now().getEpochSecond(), end = issueEnd(q.get("issue"));
		if (end <= now || end - now > 86400) {
			return fail(40004, "第" + q.get("issue") + "期不在销售中");
		}
		String subtype = String.valueOf(q.get("subtype")), play = null;
		for (int i = 0; i < PLAYS_115.length; i += 2) {
			if (PLAYS_115[i].equals(subtype)) {
				play = PLAYS_115[i + 1];
			}
		}
		long multiple = toLong(q.get("multiple")), issues = toLong(q.get("issues"));
		String c = String.valueOf(q.get("c"));
		if (play == null || multiple < 1 || issues < 1) {
			return fail(40002, "投注内容有误");
		}
		int k = subtype.charAt(1) - '0';
		long bets;
		String select, combination;
		if (subtype.startsWith("D")) {
			// positions: "01-05*02*03", or "01-02-03" with one ball each
			String[] parts = c.contains("*") ? c.split("\\*") : c.split("-");
			List<List<Integer>> positions = new ArrayList<List<Integer>>();
			for (String part : parts) {
				positions.add(balls(part, 11));
			}
			if (positions.size() != k || positions.contains(null)) {
				return fail(40002, "投注号码有误");
			}
			bets = distinctTuples(positions, 0, new HashSet<Integer>());
			StringBuilder sel = new StringBuilder(), comb = new StringBuilder();
			String[] names = {"第一位", "第二位", "第三位"};
			for (int i = 0; i < k; i++) {
				sel.append(i > 0 ? " | " : "").append(join(positions.get(i), " "));
				comb.append(i > 0 ? "|" : "").append(names[i]).append("：").append(join(positions.get(i), " "));
			}
			select = sel.toString();
			combination = comb.toString();
		} else {
			List<Integer> picked = balls(c, 11);
			if (picked == null || picked.size() < k) {
				return fail(40002, "投注号码有误");
			}
			bets = comb(picked.size(), k);
			select = join(picked, " ");
			combination = "选号：" + select;
		}
		long money = bets * 2 * multiple * issues;
		if (bets == 0 || money != toLong(q.get("money"))) {
			return fail(40002, "投注金额不符：" + bets + "注应付" + money + "U乐豆");
		}
		Order o = new Order();
		o.game = "115";
		o.key = "115:" + subtype;
		o.gameName = "11选5";
		o.type = play;
		o.subtype = play;
		o.issue = q.get("issue");
		o.issues = String.valueOf(issues);
		o.multiple = String.valueOf(multiple);
		o.select = select;
		o.combination = combination;
		return place(a, o, money);
	}

	private static long distinctTuples(List<List<Integer>> positions, int i, Set<Integer> used) {
		if (i == positions.size()) {
			return 1;
		}
		long n = 0;
		for (Integer ball : positions.get(i)) {
			if (used.add(ball)) {
				n += distinctTuples(positions, i + 1, used);
				used.remove(ball);
			}
		}
		return n;
	}

	/** 竞彩 odds list of one pool; single=1 keeps the matches open to 单关. */
	private Object odds(Map<String, Object> data, String pool1, String pool2, Map<String, String> q) {
		String pool = q.get("poolcode");
		if (!pool1.equals(pool) && !pool2.equals(pool)) {
			return fail(40050, "玩法不存在");
		}
		boolean single = "1".equals(q.get("single"));
		List<Object> days = new ArrayList<Object>();
		for (Object d : list(data.get("datas"))) {
			Map<String, Object> day = map(d);
			List<Object> matchs = new ArrayList<Object>();
			for (Object m : list(day.get("matchs"))) {
				if (!single || Boolean.TRUE.equals(map(m).get("single"))) {
					matchs.add(m);
				}
			}
			if (!matchs.isEmpty()) {
				days.add(obj("day", day.get("day"), "week", day.get("week"), "size", matchs.size(), "matchs", matchs));
			}
		}
		return obj("code", 200, "list", obj("group", days.size(), "cache_time", data.get("cache_time"), "datas", days));
	}

	private static Map<String, Object> findMatch(Map<String, Object> data, String mid) {
		for (Object d : list(data.get("datas"))) {
			for (Object m : list(map(d).get("matchs"))) {
				if (map(m).get("mid").equals(mid)) {
					return map(m);
				}
			}
		}
		return null;
	}

	private static final Map<String, String> FB_OPTIONS = Map.of("h", "胜", "d", "平", "a", "负");
	private static final Map<String, String> BK_OPTIONS = Map.of("h", "主胜", "a", "客胜");

	/**
	 * 竞彩 order: c = "play|mid|opt#odds&opt#odds,..." (football options h/d/a, basketball a/h),
	 * select = "1x1" for 单关 or "kx1|..." for k串1. Bets: the sum, over each k, of the products of
	 * the option counts of every k matches; money = bets x 2 x multiple.
	 */
	private Object matchOrder(Map<String, String> q) {
		Account a = session(q.get("uid"), q.get("ck"));
		if (a == null) {
			return fail(40001, "登录已失效，请重新登录");
		}
		boolean fb = "fb".equals(q.get("sport"));
		Map<String, Object> data = fb ? football : "bk".equals(q.get("sport")) ? basketball : null;
		String pool = String.valueOf(q.get("pool"));
		if (data == null || !(fb ? pool.matches("had|hhad") : pool.matches("mnl|hdc"))) {
			return fail(40002, "玩法有误");
		}
		String poolName = fb ? (pool.equals("had") ? "胜平负" : "让球胜平负") : (pool.equals("mnl") ? "胜负" : "让分胜负");
		String select = String.valueOf(q.get("select"));
		boolean single = select.equals("1x1");
		List<Long> counts = new ArrayList<Long>();
		Set<String> mids = new HashSet<String>();
		StringBuilder combination = new StringBuilder();
		for (String item : String.valueOf(q.get("c")).split(",")) {
			String[] parts = item.split("\\|");
			Map<String, Object> match = parts.length == 3 ? findMatch(data, parts[1]) : null;
			if (match == null || !parts[0].equals(pool) || !mids.add(parts[1])) {
				return fail(40002, "投注内容有误");
			}
			if (!"Selling".equals(map(match.get(pool)).get("status"))) {
				return fail(40005, match.get("num") + " " + match.get("home") + "VS" + match.get("away") + " 已停售");
			}
			if (single && !Boolean.TRUE.equals(match.get("single"))) {
				return fail(40005, match.get("num") + " 不开售单关");
			}
			Object line = map(match.get(pool)).get("fixedodds");
			combination.append(combination.length() > 0 ? "|" : "").append(match.get("num")).append(" ")
					.append(match.get("home")).append(line == null ? "" : "(" + line + ")").append("VS").append(match.get("away"));
			Set<String> opts = new HashSet<String>();
			for (String opt : parts[2].split("&")) {
				String[] ov = opt.split("#");
				String label = ov.length == 2 ? (fb ? FB_OPTIONS : BK_OPTIONS).get(ov[0]) : null;
				if (label == null || !opts.add(ov[0])) {
					return fail(40002, "投注内容有误");
				}
				combination.append(" ").append(label).append("@").append(ov[1]);
			}
			counts.add((long) opts.size());
		}
		long bets = 0;
		StringBuilder chuan = new StringBuilder();
		for (String level : select.split("\\|")) {
			int k = level.matches("[1-8]x1") ? level.charAt(0) - '0' : 0;
			if (k == 0 || k > counts.size() || (k == 1) != single) {
				return fail(40002, "过关方式有误");
			}
			bets += elementary(counts, k);
			chuan.append(chuan.length() > 0 ? "," : "").append(single ? "单关" : k + "串1");
		}
		long multiple = toLong(q.get("multiple"));
		long money = bets * 2 * multiple;
		if (multiple < 1 || money != toLong(q.get("money"))) {
			return fail(40002, "投注金额不符：" + bets + "注应付" + money + "U乐豆");
		}
		Order o = new Order();
		o.game = "jc";
		o.key = q.get("sport") + ":" + pool + (single ? ":single" : "");
		o.gameName = fb ? "竞彩足球" : "竞彩篮球";
		o.type = (fb ? "足球" : "篮球") + poolName + " " + chuan;
		o.subtype = poolName;
		o.issues = "1";
		o.multiple = String.valueOf(multiple);
		o.select = chuan.toString();
		o.combination = combination.toString();
		return place(a, o, money);
	}

	/** Sum over every k of the counts of the product of those counts. */
	private static long elementary(List<Long> counts, int k) {
		long[] e = new long[k + 1];
		e[0] = 1;
		for (long c : counts) {
			for (int j = k; j >= 1; j--) {
				e[j] += e[j - 1] * c;
			}
		}
		return e[k];
	}

	private Object myLottery(String game, Map<String, String> q) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.game.equals(game) && o.uid.equals(q.get("uid"))) {
				rows.add(obj("id", o.id, "type", o.type, "pstatus", "未开奖", "datetime", o.time.format(TIME),
						"tstatus", "出票成功", "money", String.valueOf(o.money)));
			}
		}
		return obj("code", 200, "list", rows);
	}

	private Object orderDetail(String game, Map<String, String> q) {
		for (Order o : orders) {
			if (o.game.equals(game) && o.id.equals(q.get("id")) && o.uid.equals(q.get("uid"))) {
				return obj("code", 200, "reason", "", "list", obj("issues", o.issues, "succissue", "0", "prize", "0",
						"pstatus", "未开奖", "tstatus", "出票成功", "combiniation", o.combination,
						"money", String.valueOf(o.money), "multiple", o.multiple, "datetime", o.time.format(TIME),
						"select", o.select, "type", o.gameName, "subtype", o.subtype));
			}
		}
		return fail(40008, "订单不存在");
	}

	// ---------------------------------------------------------------- results, news

	private Object matchResults(Map<String, String> q) {
		List<Object> all = list(matchResults.get(q.get("s")));
		if (all == null) {
			return fail(40050, "s must be fbresult or bkresult");
		}
		int count = q.containsKey("count") ? (int) toLong(q.get("count")) : 30;
		int from = Math.max(0, (q.containsKey("page") ? (int) toLong(q.get("page")) : 1) - 1) * count;
		List<Object> rows = new ArrayList<Object>();
		for (int i = from; i < all.size() && i < from + count; i++) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(map(all.get(i)));
			long diff = toLong(m.get("homescore")) - toLong(m.get("awayscore"));
			m.put("result", diff > 0 ? "1" : diff == 0 ? "2" : "3"); // 胜 平 负 of the home side
			rows.add(m);
		}
		return obj("code", 200, "result", rows);
	}

	private List<Map<String, Object>> articles(Object typeid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object o : list(news.get("articles"))) {
			if (String.valueOf(map(o).get("typeid")).equals(String.valueOf(typeid))) {
				rows.add(map(o));
			}
		}
		return rows;
	}

	private Object newsColumns() {
		List<Object> columns = new ArrayList<Object>();
		for (Object o : list(news.get("columns"))) {
			Map<String, Object> c = map(o);
			List<Object> titles = new ArrayList<Object>();
			for (Map<String, Object> article : articles(c.get("typeid"))) {
				if (titles.size() < 3) {
					titles.add(obj("title", article.get("title")));
				}
			}
			columns.add(obj("typeid", c.get("typeid"), "typename", c.get("typename"), "pic", c.get("pic"), "list", titles));
		}
		return obj("code", 0, "msg", "ok", "data", columns);
	}

	private Object newsPage(Map<String, String> q) {
		List<Map<String, Object>> all = articles(q.get("typeid"));
		int size = (int) toLong(news.get("pageSize"));
		int page = Math.max(1, (int) toLong(q.get("page")));
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			rows.add(all.get(i));
		}
		return obj("code", 0, "msg", "ok", "data",
				obj("pagecount", (all.size() + size - 1) / size, "total", all.size(), "list", rows));
	}

	/** The article page the TV browser opens (HTML, with the JS the BrowserActivity bridge expects). */
	private Reply articlePage(String id) {
		for (Object o : list(news.get("articles"))) {
			Map<String, Object> a = map(o);
			if (a.get("id").equals(id)) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(a.get("title"))
						+ "</title></head><body><h1>" + esc(a.get("title")) + "</h1><p>" + esc(a.get("author")) + " "
						+ esc(a.get("date")) + "</p><p>" + esc(a.get("content")) + "</p><script>"
						+ "window.AllClick=function(k){if(k=='BACK'&&window.alee)alee.closeBrowser();};"
						+ "if(window.alee)alee.closeLoadingDialog();</script></body></html>";
				return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		}
		return null;
	}

	private static String esc(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A small grey PNG for every thumbnail and column picture. */
	private byte[] png() {
		if (png == null) {
			BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 9; y++) {
				for (int x = 0; x < 16; x++) {
					image.setRGB(x, y, 0x808890);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			png = out.toByteArray();
		}
		return png;
	}

	// ---------------------------------------------------------------- update

	/** No update (type "0") for the latest version or a newer one; the data file's offer for an older one. */
	private Object update(String version) {
		Map<String, Object> latest = map(update);
		if (compareVersions(version, str(latest.get("version"))) >= 0) {
			return obj("code", "0", "data", obj("updatetype", "0"));
		}
		return obj("code", "0", "data", latest.get("data"));
	}

	private String updateUrl() {
		return str(map(map(update).get("data")).get("updateurl"));
	}

	/** The update's file: the placeholder in the data folder under the URL's file name. */
	private Reply download() {
		String url = updateUrl();
		try {
			return new Reply(200, "application/vnd.android.package-archive",
					Files.readAllBytes(dataDir.resolve(url.substring(url.lastIndexOf('/') + 1))));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Dotted versions compared part by part as numbers, a missing part as 0: "1.10" is newer than "1.9". */
	private static int compareVersions(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? toLong(x[i]) : 0) - (i < y.length ? toLong(y[i]) : 0);
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- helpers

	private Object load(String name) {
		try {
			return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read " + dataDir.resolve(name).toAbsolutePath(), e);
		}
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> fail(int code, String reason) {
		return obj("code", code, "reason", reason);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	private static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static long toLong(Object o) {
		try {
			return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** "*01-05-09" -> [1, 5, 9]: distinct balls 1..max, sorted; null when anything else is there. */
	private static List<Integer> balls(String zone, int max) {
		TreeSet<Integer> set = new TreeSet<Integer>();
		String[] parts = zone.replace("*", "").split("-");
		for (String p : parts) {
			if (!p.matches("\\d{1,2}") || Integer.parseInt(p) < 1 || Integer.parseInt(p) > max) {
				return null;
			}
			set.add(Integer.parseInt(p));
		}
		return set.size() == parts.length ? new ArrayList<Integer>(set) : null;
	}

	private static String join(List<Integer> balls, String sep) {
		StringBuilder sb = new StringBuilder();
		for (Integer b : balls) {
			sb.append(sb.length() > 0 ? sep : "").append(String.format("%02d", b));
		}
		return sb.toString();
	}

	private static long comb(int n, int k) {
		if (k < 0 || k > n) {
			return 0;
		}
		long r = 1;
		for (int i = 1; i <= k; i++) {
			r = r * (n - k + i) / i;
		}
		return r;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Minimal JSON: objects (LinkedHashMap), arrays (ArrayList), strings, Long/Double, booleans, null. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.ws();
			if (p.i != text.length()) {
				throw p.error("trailing text");
			}
			return v;
		}

		private Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String key = string();
					ws();
					expect(':');
					m.put(key, value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') {
					throw error("expected , or }");
				}
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') {
					throw error("expected , or ]");
				}
				return l;
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] {"true", "false", "null"}) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String num = s.substring(start, i);
			if (num.isEmpty()) {
				throw error("unexpected character");
			}
			return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			char c;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: sb.append(c);
					}
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) {
				throw error("expected " + c);
			}
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private RuntimeException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + i);
		}

		static String write(Object v) {
			StringBuilder sb = new StringBuilder();
			write(v, sb);
			return sb.toString();
		}

		private static void write(Object v, StringBuilder sb) {
			if (v instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					sb.append(first ? "" : ",");
					write(String.valueOf(e.getKey()), sb);
					sb.append(':');
					write(e.getValue(), sb);
					first = false;
				}
				sb.append('}');
			} else if (v instanceof List) {
				sb.append('[');
				boolean first = true;
				for (Object o : (List<?>) v) {
					sb.append(first ? "" : ",");
					write(o, sb);
					first = false;
				}
				sb.append(']');
			} else if (v instanceof String) {
				sb.append('"');
				for (char c : ((String) v).toCharArray()) {
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			} else {
				sb.append(v); // numbers, booleans, null
			}
		}
	}
}
