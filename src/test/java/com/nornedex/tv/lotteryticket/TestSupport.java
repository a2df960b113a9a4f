/*
 * Helpers for the Robolectric tests. waitFor alternates draining the main looper with 50 ms real
 * sleeps, so replies that arrive on the app's background threads get delivered. key sends a
 * down/up pair through the view root, so focus-driven key handling runs.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background requests, and presses remote keys. */
public class TestSupport {

	public interface Condition {
		boolean met();
	}

	/** Idles the main looper until the condition holds or the time (ms) is up; returns whether it held. */
	public static boolean waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return true;
			}
			// The deadline is checked only after a check of the condition, so even a 0 ms wait
			// tests it once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** One remote key press through the window's input path, as a D-pad gives it. */
	public static void key(Activity a, int code) {
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
