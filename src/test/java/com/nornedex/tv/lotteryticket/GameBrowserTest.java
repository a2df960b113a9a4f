/*
 * Drives the game and chart menus, the in-app browser with its page bridge, the About screen and
 * the focus border with remote keys under Robolectric, against the shared LotteryBackend that is
 * reset before each test. Key helpers send presses through the window's view root and then run the
 * main looper for 400 ms, so focus moves and posted work finish before views are read. The
 * exchange tests sign the seeded account in over HTTP and read its balance directly from the
 * backend. They then call the bridge from a separate thread, as a page script would, and wait for
 * the toast that answers. Toast messages are read from the app's own toast layout.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.BorderView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #4: game choice, trend charts, the TV browser and its alee bridge, About, and the focus border. */
@RunWith(RobolectricTestRunner.class)
public class GameBrowserTest {
	/**
	 * Page the exchange tests open; exchangeOnlyFromTheAppsOwnPages returns to it to show that
	 * exchange works again once the browser is back on this page.
	 */
	private static final String EXCHANGE_PAGE = "http://online.lottery.example/lotteryapp_test/tc/youledou/exchange.html?balance=1000";

	/**
	 * Starts the shared backend once for the class; the per-test reset below calls startShared
	 * again and resets what it returns.
	 */
	@BeforeClass
	public static void backend() {
		LotteryBackend.startShared();
	}

	/**
	 * Resets backend state before every test, so balances and orders from one test do not carry
	 * into the next; the debit assertions rely on a known starting balance.
	 */
	@Before
	public void reset() {
		LotteryBackend.startShared().reset();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, and
	 * windowFocusChanged(true) then reports window focus, as a screen in front would have.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().windowFocusChanged(true).get();
	}

	/** A remote key: down and up through the window, as the input system delivers it. */
	private static void key(Activity a, int code) {
		// Going through the view root rather than the activity lets the focused view and focus
		// navigation handle the key as on a device; the 400 ms idle afterwards lets focus moves
		// and posted animation work finish.
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Focuses a tile with the remote and presses OK; the screen it opened. */
	private static Intent ok(Activity a, int id) {
		a.findViewById(id).requestFocus();
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
		// what this press started, and null if it started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		// The message sits in the app's custom toast view; the result is null when no toast has
		// been shown since the last ShadowToast reset.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_smtv_toast)).getText().toString();
	}

	/**
	 * Reads the whole body as UTF-8 and parses it as one JSON object; the finally closes the
	 * stream even when parsing throws.
	 */
	private static JSONObject get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	@Test
	public void gameTilesAndMenuOpenTheirScreens() {
		// Football and basketball open with TYPE 0, while the 11选5 tile opens the lobby with TYPE
		// 1, the tab index LottoPurchaseTest uses for 11选5; the other tiles open the browser on a
		// fixed page.
		GameActivity a = open(GameActivity.class, new Intent());
		Intent i = ok(a, R.id.iv_game_zq);
		assertEquals(FootballActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("TYPE", -1));
		i = ok(a, R.id.iv_game_lq);
		assertEquals(BasketballActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("TYPE", -1));
		i = ok(a, R.id.iv_game_11_5);
		assertEquals(TicketLobbyActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("TYPE", -1));
		i = ok(a, R.id.iv_game_sd);
		assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://online.lottery-host.example/portal/tc/sdtcDW/index.html", i.getStringExtra("url"));
		assertEquals("http://online.lottery-host.example/portal/tc/hntcDW/index.html", ok(a, R.id.iv_game_hn).getStringExtra("url"));
		// MENU is not tied to any tile; on this screen it opens the explanation page in the
		// browser.
		key(a, KeyEvent.KEYCODE_MENU);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://online.lottery-host.example/portal/tc/explain/index.html", i.getStringExtra("url"));
	}

	@Test
	public void chartTilesOpenTheBrowser() {
		// Each chart tile opens the browser on its own trend page.
		ChartActivity a = open(ChartActivity.class, new Intent());
		Intent i = ok(a, R.id.iv_chart_dlt);
		assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://online.lottery.example/youlecai_test/tc/dlt/dltr1.html", i.getStringExtra("url"));
		assertEquals("http://online.lottery.example/youlecai/tc/11x5/11x5.html", ok(a, R.id.iv_chart_11_5).getStringExtra("url"));
	}

	/** The frame lies over the focused tile from the first focus on and follows the remote. */
	private static void assertBorderFollows(Activity a, int container, int first, int keyCode, int second) {
		ViewGroup parent = (ViewGroup) a.findViewById(container);
		// The BorderView is taken to be the container's last child, so it is drawn over all the
		// tiles added before it.
		BorderView border = (BorderView) parent.getChildAt(parent.getChildCount() - 1);
		View tile = a.findViewById(first);
		assertTrue(tile.isFocused());
		assertBorderOver(border, tile);
		key(a, keyCode);
		tile = a.findViewById(second);
		assertTrue(tile.isFocused());
		assertBorderOver(border, tile);
	}

	private static void assertBorderOver(BorderView border, View tile) {
		// Waits out any animated move of the border so the position and scale read below are
		// settled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		int[] b = new int[2], t = new int[2];
		border.getLocationInWindow(b);
		tile.getLocationInWindow(t);
		assertEquals(View.VISIBLE, border.getVisibility());
		assertEquals(t[0], b[0]);
		assertEquals(t[1], b[1]);
		// The border may be laid out at one size and scaled; its drawn width is width times
		// scaleX, rounded. For example, a 200 px border at scaleX 1.1 covers a 220 px tile.
		assertEquals(tile.getWidth(), Math.round(border.getWidth() * border.getScaleX()));
		assertEquals(tile.getHeight(), Math.round(border.getHeight() * border.getScaleY()));
	}

	@Test
	public void borderFollowsFocusOnGameChartAndHome() {
		assertBorderFollows(open(GameActivity.class, new Intent()), R.id.fl_game, R.id.iv_game_zq,
				KeyEvent.KEYCODE_DPAD_RIGHT, R.id.iv_game_lq);
		assertBorderFollows(open(ChartActivity.class, new Intent()), R.id.fl_chart, R.id.iv_chart_dlt,
				KeyEvent.KEYCODE_DPAD_RIGHT, R.id.iv_chart_11_5);
		HomeActivity home = open(HomeActivity.class, new Intent());
		// Home is finished in the finally, so it ends even when an assertion fails.
		try {
			assertBorderFollows(home, R.id.fl_main, R.id.iv_home_0, KeyEvent.KEYCODE_DPAD_RIGHT, R.id.iv_home_1);
		} finally {
			home.finish();
		}
	}

	@Test
	public void browserLoadsTheUrlAndPassesKeysToThePage() throws Exception {
		String url = "http://online.lottery.example/youlecai_test/tc/dlt/dltr1.html";
		BrowserActivity a = open(BrowserActivity.class, new Intent().putExtra("url", url));
		WebView wb = (WebView) a.findViewById(R.id.wb_browser);
		assertEquals(url, shadowOf(wb).getLastLoadedUrl());
		// The loading dialog stays up while the page loads; onPageFinished is called by hand, and
		// the idle runs what it posts, after which the WebView is visible.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		wb.getWebViewClient().onPageFinished(wb, url);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, wb.getVisibility());

		// Remote keys are not consumed by the activity but forwarded to the page as
		// window.AllClick calls: DPAD_DOWN as DW and DPAD_CENTER as OK.
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("javascript:window.AllClick('DW')", shadowOf(wb).getLastLoadedUrl());
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("javascript:window.AllClick('OK')", shadowOf(wb).getLastLoadedUrl());

		// the page calls the bridge from the WebView's JavaBridge thread
		final BrowserActivity alee = (BrowserActivity) shadowOf(wb).getJavascriptInterface("alee");
		final String[] channel = new String[1];
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				alee.closeLoadingDialog();
				channel[0] = alee.getChannelName();
			}
		});
		bridge.start();
		// join waits until both bridge calls return; the idle then runs anything they posted to
		// the main thread before the dialog is checked.
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		assertEquals(Utils.getChannelName(a.getApplication()), channel[0]);
		assertNotNull(channel[0]);

		// Back goes back in the page history first, then leaves the browser
		shadowOf(wb).setCanGoBack(true);
		// While the page has history, Back sends BACK to the page and calls goBack exactly once,
		// and the activity stays; with no history left, the same key finishes it.
		key(a, KeyEvent.KEYCODE_BACK);
		assertEquals("javascript:window.AllClick('BACK')", shadowOf(wb).getLastLoadedUrl());
		assertEquals(1, shadowOf(wb).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(wb).setCanGoBack(false);
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	private static void callExchange(final BrowserActivity a, final String arg) throws Exception {
		// Fails the test unless a toast answers the exchange within 10 seconds.
		assertTrue(exchangeAnswered(a, arg, 10000));
	}

	/** The page calls the bridge's exchange; whether a toast answered within the time (ms). */
	private static boolean exchangeAnswered(final BrowserActivity a, final String arg, long millis) throws Exception {
		// The bridge is fetched from the WebView under the name alee, the same way a page script
		// reaches it.
		final BrowserActivity alee = (BrowserActivity) shadowOf((WebView) a.findViewById(R.id.wb_browser))
				.getJavascriptInterface("alee");
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				alee.exchange(arg);
			}
		});
		bridge.start();
		bridge.join();
		// The answer can arrive after the call returns, so the wait polls for a toast; any toast
		// left over from earlier would end the wait at once, which is why the refusal test resets
		// toasts between calls.
		return TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return ShadowToast.getLatestToast() != null;
			}
		}, millis);
	}

	/**
	 * Signs in with the MD5 of the password plus the app's common parameters, stores uid and ck on
	 * the application so the browser's exchange acts for this account, and returns both for direct
	 * balance queries.
	 */
	private static String[] login(MyApplication app) throws Exception {
		JSONObject list = get(Constant.USER_HEAD_URL + "login?uname=13800138000&pwd=" + Md5Encoder.encode("123456")
				+ "&" + Constant.mParams).getJSONObject("list");
		app.setUid(list.getString("uid"));
		app.setCk(list.getString("ck"));
		return new String[] { list.getString("uid"), list.getString("ck") };
	}

	/**
	 * Asks the backend directly, bypassing the app, so debits are checked independently of what
	 * the screen shows.
	 */
	private static long balance(String[] session) throws Exception {
		return get(Constant.ACOOUNTCENTER_INFO + "user_id=" + session[0] + "&ck=" + session[1])
				.getJSONObject("stat").getLong("balance");
	}

	@Test
	public void exchangeDebitsTheLoggedInAccountAndCloses() throws Exception {
		BrowserActivity a = open(BrowserActivity.class, new Intent().putExtra("url", EXCHANGE_PAGE));
		String[] session = login((MyApplication) a.getApplication());
		long before = balance(session);
		// The second pipe-separated field is the price that gets debited; here 300, so the balance
		// must drop from before to before minus 300. Success hides the toast icon and closes the
		// browser.
		callExchange(a, "话费充值卡|300|北京市海淀区 张三 13800138000");
		assertEquals("兑换成功", toastText());
		assertEquals(View.GONE, ShadowToast.getLatestToast().getView().findViewById(R.id.iv_smtv_toast).getVisibility());
		assertTrue(a.isFinishing());
		assertEquals(before - 300, balance(session));
	}

	@Test
	public void exchangeRefusedShowsTheStandInsReason() throws Exception {
		BrowserActivity a = open(BrowserActivity.class, new Intent().putExtra("url", EXCHANGE_PAGE));
		MyApplication app = (MyApplication) a.getApplication();
		// not logged in
		app.setUid("");
		app.setCk("");
		callExchange(a, "话费充值卡|300|北京");
		assertEquals("用户不存在或未登录", toastText());
		// Clears the latest toast so the next wait sees only the new answer.
		ShadowToast.reset();
		// balance short: nothing is debited and the browser stays
		String[] session = login(app);
		long before = balance(session);
		// A price one bean above the balance is refused, e.g. 1001 against a balance of 1000, and
		// the message quotes the current balance.
		callExchange(a, "液晶电视|" + (before + 1) + "|北京");
		assertEquals("U乐豆余额不足，当前余额" + before + "U乐豆", toastText());
		ImageView icon = (ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.iv_smtv_toast);
		// The error icon is recognised by the resource its drawable was created from.
		assertEquals(R.drawable.toast_err, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(a.isFinishing());
		assertEquals(before, balance(session));
	}

	@Test
	public void exchangeOnlyFromTheAppsOwnPages() throws Exception {
		BrowserActivity a = open(BrowserActivity.class, new Intent().putExtra("url", EXCHANGE_PAGE));
		String[] session = login((MyApplication) a.getApplication());
		long before = balance(session);
		// a link leads to another site's page, which the browser shows in place
		WebView wb = (WebView) a.findViewById(R.id.wb_browser);
		String other = "http://news.example/article.html";
		// The WebView callbacks are called by hand, as when a link is followed. While the browser
		// is on the other site, the exchange gets no answer within 2 s and nothing is debited.
		wb.getWebViewClient().shouldOverrideUrlLoading(wb, other);
		wb.getWebViewClient().onPageStarted(wb, other, null);
		assertFalse(exchangeAnswered(a, "话费充值卡|300|北京", 2000));
		assertEquals(before, balance(session));
		// Back on the exchange page, it exchanges
		wb.getWebViewClient().onPageStarted(wb, EXCHANGE_PAGE, null);
		callExchange(a, "话费充值卡|300|北京");
		assertEquals("兑换成功", toastText());
		assertEquals(before - 300, balance(session));
	}

	/**
	 * Searches depth-first and returns the first ImageView in child order, or null when the tree
	 * holds none; a view that is itself an ImageView is returned without looking further.
	 */
	private static ImageView findImage(View v) {
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView found = findImage(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aboutShowsItsImage() {
		AboutActivity a = open(AboutActivity.class, new Intent());
		// The image is searched for anywhere under the content view. A width above zero together
		// with isShown means it was laid out and is visible, not just inflated.
		ImageView image = findImage(a.findViewById(android.R.id.content));
		assertNotNull(image);
		Drawable d = image.getDrawable();
		assertEquals(R.drawable.about_us, shadowOf(d).getCreatedFromResId());
		assertTrue(image.getWidth() > 0 && image.isShown());
	}
}
