/*
 * Starts the shared LotteryBackend, launches whatever activity the manifest marks MAIN/LAUNCHER,
 * and prints its view tree and each shown dialog to standard output. Only the launch itself has to
 * succeed; nothing about the content is asserted.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.LotteryBackend;

/**
 * Starts the app as a launcher would (README: mvn -B test -Dtest=Launcher): the stand-in backend up,
 * the manifest's MAIN/LAUNCHER activity launched under Robolectric, and what its screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		LotteryBackend.startShared();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// The first resolved activity is used and loaded by class name, so this runs whichever
		// class the manifest names.
		String name = found.get(0).activityInfo.name;
		main.setClassName(RuntimeEnvironment.getApplication(), name);
		Activity home = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		// the start-info welcome and the update offer arrive from the backend as dialogs
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return ShadowDialog.getShownDialogs().size() >= 2;
			}
		}, 5000);
		System.out.println("Launched " + name);
		print(home.getWindow().getDecorView(), "");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			System.out.println("Dialog:");
			print(d.getWindow().getDecorView(), "  ");
		}
	}

	/**
	 * Prints one line for each view that has an id or is a TextView, indented two more spaces per
	 * level. Views with neither are skipped, but their children are still visited. Only positive
	 * ids are looked up, so views without an id (-1) never reach getResourceEntryName.
	 */
	private static void print(View v, String indent) {
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + text
					+ (v.isFocusable() ? " [focusable]" : ""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
