/*
 * Tests the sports video wall and the player against the shared in-process backend. The first test
 * reads the same videos.json the backend serves and waits until all six wall slots show a title
 * and a thumbnail. It checks each slot against the file's first six entries, then presses OK on
 * the third slot and follows the started intent into the player. The second test has the backend
 * refuse the video list and expects OK on a slot to start nothing.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nornedex.tv.lotteryticket.game.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nornedex.tv.lotteryticket.TestSupport.key;
import static org.robolectric.Shadows.shadowOf;

/** #8: the sports video wall and the player. */
@RunWith(RobolectricTestRunner.class)
public class SportVideoTest {
	/**
	 * Slot i is expected to show video i of videos.json; SLOTS[2] is the slot the OK test presses.
	 */
	private static final int[] SLOTS = { R.id.iv_sport_voide_1, R.id.iv_sport_voide_2, R.id.iv_sport_voide_3,
			R.id.iv_sport_voide_4, R.id.iv_sport_voide_5, R.id.iv_sport_voide_6 };

	@BeforeClass
	public static void backend() {
		// startShared() hands back the same server on every later call, so reset() below acts on
		// this one.
		LotteryBackend.startShared();
	}

	@Before
	public void reset() {
		// Clears the refuse() the second test sets; otherwise the wall test would get 401 for the
		// video list.
		LotteryBackend.startShared().reset();
	}

	private static String text(View slot, int id) {
		return ((TextView) slot.findViewById(id)).getText().toString();
	}

	/**
	 * Any drawable not created from media_default counts as loaded, so a slot still showing the
	 * placeholder keeps the wait going.
	 */
	private static boolean thumbnailLoaded(View slot) {
		ImageView iv = (ImageView) slot.findViewById(R.id.iv_video);
		return shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.media_default;
	}

	@Test
	public void wallShowsTheVideosAndOkPlaysTheThird() throws Exception {
		// Read relative to the working directory, the repository root, so the expectations follow
		// whatever the data file holds.
		JSONArray videos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/videos.json")),
				StandardCharsets.UTF_8)).getJSONArray("video");
		// More than six entries means every one of the six slots should get a video.
		assertTrue(videos.length() > 6);
		final SportVideoActivity a = Robolectric.buildActivity(SportVideoActivity.class, new Intent()).setup()
				.windowFocusChanged(true).get();
		// Each poll advances the main looper by 100 ms, and the whole wait gives up after 10 s of
		// real time.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				// ImageLoader hands out its responses in 100 ms batches
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				for (int id : SLOTS) {
					if (text(a.findViewById(id), R.id.tv_video).isEmpty() || !thumbnailLoaded(a.findViewById(id))) {
						return false;
					}
				}
				return true;
			}
		}, 10000));
		for (int i = 0; i < SLOTS.length; i++) {
			View slot = a.findViewById(SLOTS[i]);
			assertEquals(videos.getJSONObject(i).getString("title"), text(slot, R.id.tv_video));
			assertEquals(videos.getJSONObject(i).getString("date"), text(slot, R.id.tv_video_time));
		}

		// The key goes through the view root, so it reaches whichever view holds focus, here the
		// third slot.
		a.findViewById(SLOTS[2]).requestFocus();
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaPlayer.class.getName(), play.getComponent().getClassName());
		String url = videos.getJSONObject(2).getString("url");
		assertEquals(url, play.getStringExtra("url"));

		// Built from the captured intent, so the player sees the same url extra the wall put in.
		MediaPlayer player = Robolectric.buildActivity(MediaPlayer.class, play).setup().windowFocusChanged(true).get();
		VideoView vv = (VideoView) player.findViewById(R.id.vv);
		ShadowVideoView shadow = shadowOf(vv);
		assertEquals(url, shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		View content = player.findViewById(android.R.id.content);
		// The video view is expected to span the full 1920 width and the content's height.
		assertEquals(1920, vv.getWidth());
		assertEquals(content.getHeight(), vv.getHeight());
		key(player, KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());
	}

	@Test
	public void slotWithoutVideoOpensNothing() {
		// The backend answers 401 to the path ending in youcaijson.json, so the wall gets no
		// videos and slot 0 has nothing to open.
		LotteryBackend.startShared().refuse("youcaijson.json");
		SportVideoActivity a = Robolectric.buildActivity(SportVideoActivity.class, new Intent()).setup()
				.windowFocusChanged(true).get();
		a.findViewById(SLOTS[0]).requestFocus();
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
