package com.nornedex.tv.lotteryticket;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background requests: runs the main looper until a condition holds. */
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
}
