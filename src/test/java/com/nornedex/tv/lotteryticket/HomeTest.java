/*
 * Launches the home screen the way a launcher does and checks its tiles, the start-up dialogs with
 * the update download, and the exit prompt on Back. Before each test the shared LotteryBackend is
 * reset and the MAIN/LAUNCHER activity is resolved from the manifest, so a manifest naming another
 * launcher activity fails in setup. The start dialogs and the download arrive from the backend
 * asynchronously, so those checks wait through TestSupport.waitFor with a 10 s limit.
 */
package com.nornedex.tv.lotteryticket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Built fresh in launch() for every test.
	 */
	private HomeActivity home;

	@BeforeClass
	public static void backend() {
		LotteryBackend.startShared();
	}

	@Before
	public void launch() {
		LotteryBackend.startShared().reset();
		// Resolving the launcher intent through the package manager checks the manifest: the first
		// match must be HomeActivity, and the intent carries that component when the activity is
		// built.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);
		main.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
		home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
	}

	/**
	 * performClick calls the tile's listener directly, without focus or keys; the returned intent
	 * is taken off the started-activity queue, or is null if the click started nothing.
	 */
	private Intent click(int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheirScreens() {
		// tiles and screens are parallel arrays, and the tile at index i must open the screen at
		// index i; for example iv_home_4 opens AnnouncementActivity.
		int[] tiles = { R.id.iv_home_0, R.id.iv_home_1, R.id.iv_home_4, R.id.iv_home_5, R.id.iv_home_6, R.id.iv_home_9 };
		Class<?>[] screens = { InformationActivity.class, GameActivity.class, AnnouncementActivity.class,
				ChartActivity.class, MyLotteryActivity.class, AboutActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			assertTrue(home.findViewById(tiles[i]).isFocusable());
			assertEquals(screens[i].getName(), click(tiles[i]).getComponent().getClassName());
		}
		assertEquals("http://online.lottery.example/youlecai/tc/sdtcDW/index.html", click(R.id.iv_home_2).getStringExtra("url"));
		assertEquals("http://online.lottery.example/youlecai/tc/hntcDW/index.html", click(R.id.iv_home_3).getStringExtra("url"));
		Intent explain = click(R.id.iv_home_8);
		assertEquals(BrowserActivity.class.getName(), explain.getComponent().getClassName());
		assertEquals("http://online.lottery.example/youlecai_test/tc/youledou/explain.html", explain.getStringExtra("url"));

		// With no uid on the application, the account tile opens the login screen with FROM 2;
		// once a uid is set, the same tile opens the account centre instead.
		Intent login = click(R.id.iv_home_7);
		assertEquals(UserCenterAcivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("FROM", 0));
		((MyApplication) home.getApplication()).setUid("10001");
		assertEquals(AcoountCenterActivity.class.getName(), click(R.id.iv_home_7).getComponent().getClassName());
	}

	@Test
	public void startInfoAndUpdateDialogsShow() {
		// Waits until the update alert exists and at least two dialogs have been shown, the
		// welcome dialog and the update offer.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowDialog.getShownDialogs().size() >= 2;
			}
		}, 10000));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(update).getTitle().toString());
		assertEquals("新增竞彩篮球单关投注\n优化开奖公告加载速度\n修复已知问题", shadowOf(update).getMessage().toString());
		boolean welcome = false;
		// The welcome dialog is recognised by its text view, so every shown dialog is searched for
		// it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(R.id.tv_welcome_text);
			welcome |= text != null && text.getText().toString().contains("欢迎使用U乐彩电视版");
		}
		assertTrue(welcome);

		// 升级 downloads the offered file and hands it to the package installer
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		}, 10000));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file; a non-empty file with the offered name
		// shows the download finished.
		File apk = new File(install.getData().getPath());
		assertEquals("lotterytv-1.1.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void firstBackShowsExitToast() {
		// Key events go straight to the activity here, and the idle lets the toast show; the first
		// Back only warns and leaves the activity running.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_smtv_toast);
		assertEquals("再按一次退出应用", text.getText().toString());
		assertTrue(!home.isFinishing());
	}
}
