/*
 * Exercises AnnouncementActivity, whose four result tabs (two lottery, two sports) are switched by
 * D-pad keys sent through the view root, so focus moves as it does on a device. Each tab owns a
 * page inside the details container. shownPage polls until one visible page has rows or a final
 * empty message. The row helpers then read the issue, draw time, coloured balls or match score
 * from that page's list. The shared LotteryBackend is reset before each test, and
 * emptyResultsShowNoData clears one result set before opening.
 */
package com.nornedex.tv.lotteryticket;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #9: the four result tabs of AnnouncementActivity, reached by moving focus. */
@RunWith(RobolectricTestRunner.class)
public class DrawResultsTest {

	/**
	 * Set by open() or directly by a test; key and shownPage both read it.
	 */
	private AnnouncementActivity a;

	@BeforeClass
	public static void backend() {
		LotteryBackend.startShared();
	}

	@Before
	public void reset() {
		LotteryBackend.startShared().reset();
	}

	private void open() {
		// windowFocusChanged(true) gives the window focus, so the Lotto tab can report isFocused.
		a = Robolectric.buildActivity(AnnouncementActivity.class, new Intent()).setup().windowFocusChanged(true).get();
	}

	private void key(int code) {
		// Going through ViewRootImpl rather than Activity.dispatchKeyEvent lets unhandled arrow
		// keys move focus; down and up are both sent, then the main looper is idled so the focus
		// and check changes have run before any assertion.
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown tab's page once its request has been answered. */
	private View shownPage() {
		final ViewGroup details = (ViewGroup) a.findViewById(R.id.details);
		// A one-element array, because the anonymous Condition can only hand its result out
		// through a captured final container.
		final View[] page = new View[1];
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				for (int i = 0; i < details.getChildCount(); i++) {
					View p = details.getChildAt(i);
					ListView list = (ListView) p.findViewById(R.id.lottery_announcement_list);
					// A page counts as answered when it is visible and either has rows or shows
					// none_data with anything but the loading text; an empty result set, for
					// example, shows 暂无数据.
					if (p.getVisibility() == View.VISIBLE && (list.getChildCount() > 0
							|| p.findViewById(R.id.none_data).getVisibility() == View.VISIBLE && !"正在加载…".equals(text(p, R.id.none_data)))) {
						page[0] = p;
						return true;
					}
				}
				return false;
			}
		}, 10000));
		return page[0];
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(View page, int i) {
		// getChildAt counts laid-out children, so i is an on-screen index, not an adapter
		// position.
		return ((ListView) page.findViewById(R.id.lottery_announcement_list)).getChildAt(i);
	}

	private String balls(View row) {
		int[] ids = { R.id.ball1_item_list_lottery, R.id.ball2_item_list_lottery, R.id.ball3_item_list_lottery,
				R.id.ball4_item_list_lottery, R.id.ball5_item_list_lottery, R.id.ball6_item_list_lottery,
				R.id.ball7_item_list_lottery };
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			TextView ball = (TextView) row.findViewById(id);
			if (ball.getVisibility() == View.VISIBLE) {
				// The colour must match exactly: 0xFFFC7575 gives "r", 0xFF07A7D8 gives "b" and
				// anything else gives "?"; each visible ball adds a space, its tag and its number,
				// while hidden balls are skipped.
				s.append(ball.getCurrentTextColor() == 0xFFFC7575 ? " r" : ball.getCurrentTextColor() == 0xFF07A7D8 ? " b" : " ?")
						.append(ball.getText());
			}
		}
		// trim drops the space in front of the first tag.
		return s.toString().trim();
	}

	@Test
	public void lotteryTabsListPastDraws() {
		open();
		View lotto = a.findViewById(R.id.rb_announcement_titleLotto);
		assertTrue(lotto.isFocused());
		View row = row(shownPage(), 0);
		assertEquals("24139期", text(row, R.id.announcement_pid));
		assertEquals("2024-11-30 20:30", text(row, R.id.announcement_awardtime));
		assertEquals("r03 r11 r17 r24 r33 b02 b09", balls(row));

		// Right from Lotto reaches 11选5, which must be both focused and checked.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(a.findViewById(R.id.rb_announcement_titleLotto_11_5).isFocused());
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_announcement_titleLotto_11_5)).isChecked());
		View page = shownPage();
		// getCount reads the adapter, so all 20 draws count, not just the rows on screen.
		assertEquals(20, ((ListView) page.findViewById(R.id.lottery_announcement_list)).getCount());
		row = row(page, 0);
		assertTrue(text(row, R.id.announcement_pid).matches("\\d{9}期"));
		assertTrue(text(row, R.id.announcement_awardtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// Five balls, each 01 to 11 and all tagged r; the failure message shows the actual string.
		assertTrue(balls(row), balls(row).matches("(r(0[1-9]|1[01]) ){4}r(0[1-9]|1[01])"));
	}

	@Test
	public void recreatedScreenShowsItsTabAlone() {
		ActivityController<AnnouncementActivity> c = Robolectric.buildActivity(AnnouncementActivity.class, new Intent())
				.setup().windowFocusChanged(true);
		a = c.get();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		shownPage();
		// rotated or restored: the 11选5 page shows, alone
		a = c.recreate().get();
		View page = shownPage();
		assertTrue(balls(row(page, 0)), balls(row(page, 0)).matches("(r(0[1-9]|1[01]) ){4}r(0[1-9]|1[01])"));
		ViewGroup details = (ViewGroup) a.findViewById(R.id.details);
		int shown = 0;
		for (int i = 0; i < details.getChildCount(); i++) {
			shown += details.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// Exactly one page in details may be visible after recreation.
		assertEquals(1, shown);
	}

	@Test
	public void sportTabsListResults() {
		open();
		// Left from Lotto moves focus to the basketball tab; a second left reaches football.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(a.findViewById(R.id.rb_announcement_titleAthleticsbasketball).isFocused());
		View row = row(shownPage(), 0);
		assertEquals("2024-11-30 09:30 NBA", text(row, R.id.date_text) + " " + text(row, R.id.name_text));
		assertEquals("俄克拉荷马雷霆 93:101 洛杉矶湖人 [主]", text(row, R.id.hometeam_text) + " " + text(row, R.id.score_text)
				+ " " + text(row, R.id.awaryteam_text));

		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(a.findViewById(R.id.rb_announcement_titleAthleticsFootball).isFocused());
		row = row(shownPage(), 0);
		assertEquals("2024-11-30 22:00 英超", text(row, R.id.date_text) + " " + text(row, R.id.name_text));
		assertEquals("曼彻斯特联 胜 4:0 埃弗顿", text(row, R.id.hometeam_text) + " " + text(row, R.id.score_text)
				+ " " + text(row, R.id.awaryteam_text));
	}

	@Test
	public void emptyResultsShowNoData() {
		// Empties the football result set before the screen opens, so that tab's answer has no
		// rows.
		LotteryBackend.startShared().clearResults("fbresult");
		open();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		View page = shownPage();
		assertEquals("暂无数据", text(page, R.id.none_data));
		// The adapter holds nothing while none_data shows the empty text.
		assertEquals(0, ((ListView) page.findViewById(R.id.lottery_announcement_list)).getCount());
	}
}
