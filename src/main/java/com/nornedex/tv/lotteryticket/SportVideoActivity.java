/*
 * Fetches a JSON list of videos with Volley on the activity's own request queue and fills up to
 * six fixed slots with each video's logo, title and date. Clicking a filled slot opens the
 * MediaPlayer activity with that video's URL. initView must run before initData: it allocates
 * ll_videos, fills it from the layout and attaches click listeners, and the response listener
 * writes into those slots. The queue is stopped in onStop, restarted in onResume and cancelled in
 * onDestroy.
 */
package com.nornedex.tv.lotteryticket;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nornedex.tv.lotteryticket.adapter.Video;
import com.nornedex.tv.lotteryticket.adapter.VideoInfo;
import com.nornedex.tv.lotteryticket.application.MyVolley;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.network.GsonRequest;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportVideoActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "SportVideoActivity";

	public RequestQueue mQueue;

	private LinearLayout iv_sport_voide_1;

	private LinearLayout[] ll_videos;
	
	private List<Video> videos;
	private Bundle bundle;
	private String videoUrl;
	
	private ImageLoader imageloader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_video);

		initView();
		initData();
	}

	private void initData() {
		// A separate queue over HurlStack carries the list request, while logos go through the
		// shared loader from MyVolley, so stopping this queue does not stop image loading.
		mQueue = Volley.newRequestQueue(this, new HurlStack());
		imageloader = MyVolley.getImageLoader();
		GsonRequest<VideoInfo> videoListRequest = new GsonRequest<VideoInfo>(Request.Method.GET, "http://video.lottery.example/youcaijson/youcaijson.json", VideoInfo.class, createMyReqSuccessListener(),
				createMyReqErrorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// Basic authentication: the user:password bytes are Base64-encoded with NO_WRAP,
				// so no line break lands inside the header value.
				String base64 = new String(Base64.encode("YOUR_USER:YOUR_PASSWORD".getBytes(), Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}
		};
		mQueue.add(videoListRequest);
	}

	private Response.Listener<VideoInfo> createMyReqSuccessListener() {
		return new Response.Listener<VideoInfo>() {
			@Override
			public void onResponse(VideoInfo response) {
				if (response != null) {
					videos = response.getVideo();
					// at most six video slots on screen
					int count = Math.min(6, videos.size());
					// Example: a feed of 4 videos fills slots 0 to 3 and leaves slots 4 and 5 as
					// the layout drew them; a feed of 9 shows only the first 6.
					for (int i = 0; i < count; i++) {
						Video video = videos.get(i);
						ImageView iv = (ImageView) ll_videos[i].findViewById(R.id.iv_video);
						TextView tv_video = (TextView) ll_videos[i].findViewById(R.id.tv_video);
						TextView tv_video_time = (TextView) ll_videos[i].findViewById(R.id.tv_video_time);
						// media_default is shown while the logo loads and again if loading fails.
						imageloader.get(video.getLogo(), ImageLoader.getImageListener(iv,  R.drawable.media_default, R.drawable.media_default));
						tv_video.setText(video.getTitle());
						tv_video_time.setText(video.getDate());
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Timeouts and auth failures are logged with their kind, but every error ends in
				// the same network toast and leaves the slots untouched.
				if (error instanceof TimeoutError) {
					Logger.e(TAG, "请求超时");
				} else if (error instanceof AuthFailureError) {
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				}
				Utils.showToast(SportVideoActivity.this, "请检查您的网络连接", R.drawable.toast_err);
			}
		};
	}
	
	@Override
	protected void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		// Fixed at six, matching the six slot ids below and the loops in setListener and the
		// response listener.
		ll_videos = new LinearLayout[6];
	}

	@Override
	protected void findViewById() {
		ll_videos[0] = (LinearLayout) findViewById(R.id.iv_sport_voide_1);
		ll_videos[1] = (LinearLayout) findViewById(R.id.iv_sport_voide_2);
		ll_videos[2] = (LinearLayout) findViewById(R.id.iv_sport_voide_3);
		ll_videos[3] = (LinearLayout) findViewById(R.id.iv_sport_voide_4);
		ll_videos[4] = (LinearLayout) findViewById(R.id.iv_sport_voide_5);
		ll_videos[5] = (LinearLayout) findViewById(R.id.iv_sport_voide_6);
	}

	@Override
	protected void setListener() {
		for(int i=0;i<6;i++) {
			ll_videos[i].setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View view) {
		// A slot without a video (feed not loaded, failed or shorter than six) opens nothing.
		if (videos == null || Arrays.asList(ll_videos).indexOf(view) >= videos.size()) {
			return;
		}
		// Each case reads the video at its slot's position, which the guard above has checked is
		// in range. The URL goes to MediaPlayer under the key "url", and videoUrl and bundle are
		// overwritten on every click.
		switch (view.getId()) {
		case R.id.iv_sport_voide_1:
			videoUrl = videos.get(0).getUrl();
			Logger.d(TAG, "videoUrl="+videoUrl);
			bundle = new Bundle();
			bundle.putString("url", videoUrl);
			openActivity(MediaPlayer.class, bundle);
			break;
		case R.id.iv_sport_voide_2:
			videoUrl = videos.get(1).getUrl();
			Logger.d(TAG, "videoUrl="+videoUrl);
			bundle = new Bundle();
			bundle.putString("url", videoUrl);
			openActivity(MediaPlayer.class, bundle);
			break;
		case R.id.iv_sport_voide_3:
			videoUrl = videos.get(2).getUrl();
			Logger.d(TAG, "videoUrl="+videoUrl);
			bundle = new Bundle();
			bundle.putString("url", videoUrl);
			openActivity(MediaPlayer.class, bundle);
			break;
		case R.id.iv_sport_voide_4:
			videoUrl = videos.get(3).getUrl();
			Logger.d(TAG, "videoUrl="+videoUrl);
			bundle = new Bundle();
			bundle.putString("url", videoUrl);
			openActivity(MediaPlayer.class, bundle);
			break;
		case R.id.iv_sport_voide_5:
			videoUrl = videos.get(4).getUrl();
			Logger.d(TAG, "videoUrl="+videoUrl);
			bundle = new Bundle();
			bundle.putString("url", videoUrl);
			openActivity(MediaPlayer.class, bundle);
			break;
		case R.id.iv_sport_voide_6:
			videoUrl = videos.get(5).getUrl();
			Logger.d(TAG, "videoUrl="+videoUrl);
			bundle = new Bundle();
			bundle.putString("url", videoUrl);
			openActivity(MediaPlayer.class, bundle);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the dispatchers that onStop halted, so requests still waiting in the queue are
		// processed again. On the first resume the queue is already running, since
		// Volley.newRequestQueue starts it.
		if (mQueue != null) {
			mQueue.start();
		}
	}
}
