/*
 * Tests the TV's UDP remote-control link. A DatagramSocket owned by the test plays the phone,
 * sending GBK-encoded MessageProtocol strings to the TV's port and reading its replies. Commands
 * numbered 32 carry a value that the app turns into an injected key event. Robolectric has no
 * input service, so installInputService replaces InputManagerGlobal's singleton with a proxy that
 * posts injected events to the window that has focus. next() pauses the old screen and takes away
 * its window focus, so only the resumed screen receives those keys.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.content.Intent;
import android.hardware.input.IInputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.nornedex.lotteryticket.help.screen.MessageProtocol;
import com.nornedex.tv.lotteryticket.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone remote (#14): the test plays the phone on 127.0.0.1:2313 and reaches the TV's
 * socket (bound to every address) at 127.0.0.2:2313.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRemoteTest {

	/**
	 * Bound afresh on port 2313 for every test and closed in tearDown, so the next setUp can bind
	 * the port again.
	 */
	private DatagramSocket phone;

	@BeforeClass
	public static void startBackend() {
		LotteryBackend.startShared();
	}

	@Before
	public void setUp() throws Exception {
		LotteryBackend.startShared().reset();
		// Installed before any activity starts, so the app's injector finds the proxy.
		installInputService();
		// Created unbound so address reuse can be turned on before bind. That lets it share the
		// port with the TV's socket, which is bound to every address.
		phone = new DatagramSocket(null);
		phone.setReuseAddress(true);
		phone.bind(new InetSocketAddress("127.0.0.1", 2313));
		// A 5 s receive timeout makes expect() fail instead of hanging.
		phone.setSoTimeout(5000);
	}

	@After
	public void tearDown() {
		phone.close();
	}

	@Test
	public void homeAnnouncesTheTvAndAnswersAPhone() throws Exception {
		startHome();
		// The TV announces itself with command 1 as soon as the home screen starts.
		MessageProtocol online = expect(1);
		assertEquals("server", online.getSenderType());
		send("client", 1, "client");
		// A client's command 1 is answered with command 3 from the server.
		MessageProtocol answer = expect(3);
		assertEquals("server", answer.getSenderType());
		assertEquals("server", answer.getAdditionalSection());
	}

	@Test
	public void bindIsEchoed() throws Exception {
		startHome();
		send("client", 32, "56");
		// The TV echoes a command 32 straight back with the same additional value.
		MessageProtocol echo = expect(32);
		assertEquals("server", echo.getSenderType());
		assertEquals("56", echo.getAdditionalSection());
	}

	@Test
	public void remoteKeysMoveTheFocusOnTheResumedScreen() throws Exception {
		ActivityController<? extends Activity> home = startHome();
		home.get().findViewById(R.id.iv_home_1).requestFocus();
		// As the assertions show, "54" moves focus from iv_home_1 to iv_home_6 and "53" moves it
		// back.
		send("client", 32, "54");
		assertFocus(home.get(), R.id.iv_home_6);
		send("client", 32, "53");
		assertFocus(home.get(), R.id.iv_home_1);
		// OK on the tile opens the game screen, which then takes the keys
		send("client", 32, "55");
		assertTrue(TestSupport.waitFor(started(home.get()), 5000));
		ActivityController<? extends Activity> game = next(home);
		assertEquals(GameActivity.class, game.get().getClass());
		game.get().findViewById(R.id.iv_game_zq).requestFocus();
		send("client", 32, "54");
		assertFocus(game.get(), R.id.iv_game_sd);
		// Home's focus is unchanged, so the key reached only the resumed game screen.
		assertEquals(R.id.iv_home_1, home.get().getWindow().getDecorView().findFocus().getId());
	}

	@Test
	public void browserRunsThePageOrOpensTheNews() throws Exception {
		ActivityController<? extends Activity> home = startHome();
		home.get().findViewById(R.id.iv_home_2).performClick();
		final Activity browser = next(home).get();
		final WebView web = (WebView) browser.findViewById(R.id.wb_browser);
		// In the browser, "55" makes the WebView load the page's show() function.
		send("client", 32, "55");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return "javascript:show()".equals(shadowOf(web).getLastLoadedUrl());
			}
		}, 5000));
		// "64" in the browser starts InformationActivity.
		send("client", 32, "64");
		assertTrue(TestSupport.waitFor(started(browser), 5000));
		assertEquals(InformationActivity.class.getName(),
				shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void foreignOrBrokenDatagramsChangeNothing() throws Exception {
		ActivityController<? extends Activity> home = startHome();
		home.get().findViewById(R.id.iv_home_1).requestFocus();
		// Sends, in turn, plain text, a malformed protocol string, a server-typed command and a
		// client command with the value 57.
		sendText("hello");
		sendText("1:client:phone:x:52");
		send("server", 32, "52");
		send("client", 32, "57");
		// only this one moves the focus, and the link still works after the others
		send("client", 32, "54");
		assertFocus(home.get(), R.id.iv_home_6);
	}

	private ActivityController<? extends Activity> startHome() {
		return Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
	}

	/** Moves on to the screen the current one started, as the system does. */
	private ActivityController<? extends Activity> next(ActivityController<? extends Activity> from)
			throws Exception {
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		// The old screen loses window focus and is paused and stopped, so the injection proxy no
		// longer delivers keys to it.
		from.windowFocusChanged(false).pause().stop();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Built from the captured intent, so the new screen sees the same extras the app sent.
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
	}

	private TestSupport.Condition started(final Activity activity) {
		return new TestSupport.Condition() {
			public boolean met() {
				// Peeking does not consume the intent, so next() can still read it afterwards.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	private void assertFocus(final Activity activity, final int id) {
		// Polls because the key arrives on a network thread and is posted to the main looper.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				View focus = activity.getWindow().getDecorView().findFocus();
				return focus != null && focus.getId() == id;
			}
		}, 5000));
	}

	private void send(String senderType, int commandNo, String additional) throws Exception {
		MessageProtocol msg = new MessageProtocol();
		msg.setVersion("1");
		msg.setSenderType(senderType);
		msg.setSenderDevice("phone");
		msg.setCommandNo(commandNo);
		msg.setAdditionalSection(additional);
		sendText(msg.getProtocolString());
	}

	private void sendText(String text) throws Exception {
		// Encoded as GBK, the same charset expect() uses to decode the TV's replies.
		byte[] data = text.getBytes("gbk");
		phone.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.2"), 2313));
	}

	/** The next datagram the TV sends the phone with this command (others are skipped). */
	private MessageProtocol expect(int commandNo) throws Exception {
		// Datagrams longer than 1024 bytes are cut off at the buffer size.
		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				phone.receive(packet);
			} catch (SocketTimeoutException e) {
				// fail throws AssertionError, which is what ends the otherwise endless loop.
				fail("no command " + commandNo + " from the TV");
			}
			// Decodes only the received length, since the buffer is reused between packets.
			MessageProtocol msg = new MessageProtocol(new String(buffer, 0, packet.getLength(), "gbk"));
			if (msg.getCommandNo() == commandNo) {
				return msg;
			}
		}
	}

	/**
	 * Stands in for Android's input service, which Robolectric lacks: a key injected through
	 * Instrumentation (the app's MyThread) goes to the window that has focus.
	 */
	private static void installInputService() {
		// The original service is kept so every call other than injection is forwarded to it
		// unchanged.
		final IInputManager system = ReflectionHelpers.getField(InputManagerGlobal.getInstance(), "mIm");
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable {
				// The prefix matches every injectInputEvent variant.
				if (!method.getName().startsWith("injectInputEvent")) {
					return method.invoke(system, args);
				}
				// Injection comes from a worker thread, so delivery is posted to the main looper,
				// where views may be touched.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
						for (ViewRootImpl root : roots) {
							// Only roots whose view has window focus get the event, so paused
							// screens are skipped.
							if (root.getView().hasWindowFocus()) {
								root.dispatchInputEvent((InputEvent) args[0]);
							}
						}
					}
				});
				// Reports the injection as successful without waiting for delivery.
				return true;
			}
		};
		IInputManager service = (IInputManager) Proxy.newProxyInstance(IInputManager.class.getClassLoader(),
				new Class<?>[] { IInputManager.class }, handler);
		// Swaps the static singleton, so later InputManagerGlobal.getInstance() calls in the app
		// return the proxy-backed instance.
		ReflectionHelpers.setStaticField(InputManagerGlobal.class, "sInstance", new InputManagerGlobal(service));
	}
}
