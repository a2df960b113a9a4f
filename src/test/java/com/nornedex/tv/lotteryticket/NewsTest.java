/*
 * Robolectric tests for the news screens. InformationActivity shows column cards fetched from the
 * backend and written to a cache file that is reused for an hour. InformationDetailsActivity shows
 * a column's paged article list and opens BrowserActivity for an article. Loading is asynchronous,
 * so every check waits up to 10 s through TestSupport. One test changes the static
 * Constant.INFORMATION_CLASSIFY to force a failure, then restores it before testing retry.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.nornedex.tv.lotteryticket.TestSupport.key;
import static org.robolectric.Shadows.shadowOf;

/** Issue #10: the news columns (cached for an hour), a column's paged list, the article page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@BeforeClass
	public static void backend() {
		LotteryBackend.startShared();
	}

	@Before
	public void reset() {
		// Each test starts from the backend's reset state. scrollingOnAtTheBottomAsksEachPageOnce
		// changes its article count.
		LotteryBackend.startShared().reset();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Fixes the polling timeout at 10 s for this class.
	 */
	private static boolean waitFor(TestSupport.Condition c) {
		return TestSupport.waitFor(c, 10000);
	}

	/** Opens the news screen and waits for its column cards. */
	private static ViewGroup columns(InformationActivity a) {
		// Returns once the first card appears. Callers then assert the full count of four.
		final ViewGroup cards = (ViewGroup) a.findViewById(R.id.info_content_LL);
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return cards.getChildCount() > 0;
			}
		}));
		return cards;
	}

	private static InformationActivity openNews() {
		return Robolectric.buildActivity(InformationActivity.class, new Intent()).setup().windowFocusChanged(true).get();
	}

	@Test
	public void columnsShowWithTitlesAndComeFromTheCacheWithinTheHour() throws Exception {
		InformationActivity a = openNews();
		ViewGroup cards = columns(a);
		// Four columns come back from the backend.
		assertEquals(4, cards.getChildCount());
		View c = cards.getChildAt(0);
		assertEquals("彩票资讯", text(c, R.id.item_gl_type_TV));
		assertEquals("大乐透第24139期开奖：头奖开出3注|11选5玩法入门：任选五怎么选号|大乐透追加投注说明",
				text(c, R.id.item_gl_t1_TV) + "|" + text(c, R.id.item_gl_t2_TV) + "|" + text(c, R.id.item_gl_t3_TV));
		assertEquals("篮球资讯", text(cards.getChildAt(2), R.id.item_gl_type_TV));
		assertEquals("", text(cards.getChildAt(2), R.id.item_gl_t1_TV)); // two articles: titles left empty
		// The none_data view stays hidden after a successful load.
		assertEquals(View.GONE, a.findViewById(R.id.none_data).getVisibility());

		// the cache holds what the screen showed; a second open within the hour shows it alone
		final File cache = new File(a.getCacheDir(), "nornedex/cache_news_colum");
		// The cache is written after display, so the test waits for the file to have content.
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return cache.length() > 0;
			}
		}));
		String json = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
		assertTrue(json.contains("\"typename\":\"彩票资讯\""));
		// Renaming the first column in the file proves that the next open read the cache and not
		// the network.
		Files.write(cache.toPath(), json.replace("彩票资讯", "缓存资讯").getBytes(StandardCharsets.UTF_8));
		cards = columns(openNews());
		assertEquals(4, cards.getChildCount());
		assertEquals("缓存资讯", text(cards.getChildAt(0), R.id.item_gl_type_TV));

		// an hour later the columns are requested again
		cache.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000L);
		cards = columns(openNews());
		assertEquals(4, cards.getChildCount());
		assertEquals("彩票资讯", text(cards.getChildAt(0), R.id.item_gl_type_TV));
	}

	@Test
	public void okOnAColumnOpensItsList() {
		InformationActivity a = openNews();
		ViewGroup cards = columns(a);
		// the screen injects this RIGHT itself (MyThread(22)); Robolectric drops injected keys
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The second RIGHT lands on the card at index 1.
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(cards.getChildAt(1).isFocused());
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), list.getComponent().getClassName());
		// The column id and title passed on belong to that second card.
		assertEquals(13, list.getIntExtra("mid", 0));
		assertEquals("足球资讯", list.getStringExtra("mtitle"));
	}

	@Test
	public void columnListPagesOnAndOpensTheArticle() {
		final InformationDetailsActivity a = Robolectric.buildActivity(InformationDetailsActivity.class,
				new Intent().putExtra("mid", 12).putExtra("mtitle", "彩票资讯")).setup().windowFocusChanged(true).get();
		final GridView grid = (GridView) a.findViewById(R.id.infod_gv);
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return grid.getChildCount() > 0;
			}
		}));
		// The header shows the column title and a total of 11 articles.
		assertEquals("彩票资讯 共11条信息", text(a.getWindow().getDecorView(), R.id.infod_title_tv) + " "
				+ text(a.getWindow().getDecorView(), R.id.infod_title_count_tv));
		// The first page holds 8 articles.
		assertEquals(8, grid.getCount());
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(8, grid.getCount()); // the last row is not near yet
		// The third DOWN brings the selection close to the last loaded row, which fetches the
		// remaining 3 articles: 8 + 3 = 11.
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return grid.getCount() == 11;
			}
		}));
		// the selected article shows its summary in place of its title block
		View selected = grid.getSelectedView();
		// Three DOWNs from position 0 land on 6, so each DOWN steps two positions.
		assertEquals(6, grid.getSelectedItemPosition());
		assertEquals(View.GONE, selected.findViewById(R.id.infod_item_RL).getVisibility());
		assertEquals(View.VISIBLE, selected.findViewById(R.id.infod_item_content_TV).getVisibility());
		assertTrue(text(selected, R.id.infod_item_content_TV).startsWith("本期前区号码05 08 19 26 31"));

		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// The browser receives a url extra built from the selected article.
		assertEquals("http://data.example/tc/NewTV/index.html?UID=1207", page.getStringExtra("url"));
	}

	@Test
	public void scrollingOnAtTheBottomAsksEachPageOnce() {
		LotteryBackend.startShared().doubleArticles(); // 22 articles: pages of 8, 8 and 6
		InformationDetailsActivity a = Robolectric.buildActivity(InformationDetailsActivity.class,
				new Intent().putExtra("mid", 12).putExtra("mtitle", "彩票资讯")).setup().windowFocusChanged(true).get();
		final GridView grid = (GridView) a.findViewById(R.id.infod_gv);
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return grid.getChildCount() > 0;
			}
		}));
		// the grid reports its bottom twice before page 2 has answered
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// onScroll takes first visible, visible count and total. Setting first to 8 − shown makes
		// the last visible row the last item. For example, with 6 shown, 2 + 6 = 8.
		int shown = grid.getChildCount();
		scroll.onScroll(grid, 8 - shown, shown, 8);
		scroll.onScroll(grid, 8 - shown, shown, 8);
		// Page 2 brings the total to 16.
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return grid.getCount() == 16;
			}
		}));
		// For a full second the count must not pass 16. This shows the repeated bottom report
		// requested neither page 2 twice nor page 3.
		assertFalse(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return grid.getCount() > 16;
			}
		}, 1000));
		// Reaching the bottom at 16 requests page 3, whose 6 articles make 22.
		scroll.onScroll(grid, 16 - shown, shown, 16);
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return grid.getCount() == 22;
			}
		}));
	}

	@Test
	public void failedRequestShowsRetryAndEnterRetries() {
		// Saved so the real column URL can be put back before retrying.
		String url = Constant.INFORMATION_CLASSIFY;
		// Replacing the static URL makes the column request fail.
		Constant.INFORMATION_CLASSIFY = "http://sportdata.lottery.example/index.php/down?appsecret=";
		final InformationActivity a = openNews();
		assertTrue(waitFor(new TestSupport.Condition() {
			public boolean met() {
				return "加载失败，按确定键重试".equals(text(a.getWindow().getDecorView(), R.id.none_data));
			}
		}));
		assertEquals(View.VISIBLE, a.findViewById(R.id.none_data).getVisibility());
		// The failure also raises a toast.
		assertEquals("获取数据失败", text(ShadowToast.getLatestToast().getView(), R.id.tv_smtv_toast));

		Constant.INFORMATION_CLASSIFY = url;
		// ENTER while the retry message shows requests the columns again, now using the restored
		// URL.
		key(a, KeyEvent.KEYCODE_ENTER);
		assertEquals(4, columns(a).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.none_data).getVisibility());
	}
}
