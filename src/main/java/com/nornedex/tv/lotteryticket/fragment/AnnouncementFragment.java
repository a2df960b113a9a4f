/*
 * Shows one category of draw announcements in a list, chosen by an integer type stored in the
 * fragment arguments: 1 and 2 for the two lotto lists, 7 for football, 8 for basketball. The first
 * onCreateView inflates and caches the layout, looks up the views and calls initData. initData
 * either shows a list already held in a field or queues a Volley GsonRequest on the host
 * activity's queue. Success listeners store the returned list in the matching field, wrap it in a
 * new AnnoucementAdapter and toggle the empty-data text. Every failure goes through one shared
 * error listener, which logs and shows a toast.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.nornedex.tv.lotteryticket.AnnouncementActivity;
import com.nornedex.tv.lotteryticket.adapter.AnnoucementAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.football.bean.AMatch;
import com.nornedex.tv.lotteryticket.football.bean.AnnouncemnetFottballInfo;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.lotto.bean.ALott;
import com.nornedex.tv.lotteryticket.lotto.bean.AnnouncemnetLottoInfo;
import com.nornedex.tv.lotteryticket.network.GsonRequest;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementFragment extends BaseFragment {
    private static final String TAG = "AnnouncementFragment";
    /**
     * Category code read from the arguments in onCreate; initData and the lotto success listener
     * both branch on it.
     */
    private int type;
    /**
     * Inflated root, kept so that later onCreateView calls return the same view without inflating
     * or requesting again.
     */
    private View view;
    private AnnouncementActivity home;
    private ListView lv_announcement;
    private TextView tv_none_data;
    /**
     * Null means never loaded and an empty list means the server returned no entries; initData
     * tells these two states apart to choose between requesting and showing the no-data text.
     * Types 1 and 2 both read and write this field.
     */
    private List<ALott> lottoData = null;
    /**
     * Set only on the type 2 success path, alongside lottoData.
     */
    private List<ALott> lotto_11_5Data = null;
    private List<AMatch> footData = null;
    private List<AMatch> basketData = null;
    /**
     * Replaced by a new adapter on every successful load rather than updated in place.
     */
    private AnnoucementAdapter mAdapter = null;
    private View tempview = null;

    /**
     * A fragment built with this constructor must be given arguments with a "type" entry before
     * onCreate, because onCreate reads them without a null check.
     */
    public AnnouncementFragment() {
    }

    /**
     * Stores the type in the argument Bundle rather than a field, so the value survives when the
     * framework recreates the fragment through the no-argument constructor and restores its
     * arguments.
     */
    public AnnouncementFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");

        // The host must be an AnnouncementActivity or this cast fails; its mQueue carries every
        // request this fragment makes.
        home = (AnnouncementActivity) getActivity();
        mApplication = (MyApplication) home.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment has no UI, so nothing is inflated.
        if (container == null) {
            return null;
        }
        // This guard makes inflation, view lookup and the first data load happen once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_announcement, container, false);
            // initView must run before initData, because initData uses the list and text views
            // that it looks up.
            initView();
            initData();

            ViewGroup mViewGroup = (LinearLayout) view.findViewById(R.id.layout_announcement);

            FontUtils.changeFonts(mViewGroup);

        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart...");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each case follows one pattern: point D-pad up from the list at its category tab, then show
     * the cached list if it has entries, show the no-data text if it is empty, or start a request
     * if it is still null. Because the fields start null, the first call for a fragment always
     * requests.
     */
    private void initData() {
        switch (type) {
            case 1:
                // 开奖公告->福彩
                lv_announcement.setNextFocusUpId(R.id.rb_announcement_titleLotto);

                // Runs only when an adapter exists, since the field stays null until the first
                // successful load.
                if (mAdapter != null) {
                    mAdapter.clearDatas();
                }

                if (lottoData != null && lottoData.size() > 0) {
                    tv_none_data.setVisibility(View.GONE);
                    mAdapter = new AnnoucementAdapter(home, type, lottoData);
                    lv_announcement.setAdapter(mAdapter);
                } else if (lottoData != null && lottoData.size() == 0) {
                    mAdapter.clearDatas();
                    tv_none_data.setVisibility(View.VISIBLE);
                    tv_none_data.setText(R.string.no_data);
                } else {
                    String params = "page=1&count=30";
                    Logger.d(TAG, "lottoRequestUrl=" + Constant.ANNOUNCEMENT_LOTTO_URL + params);
                    lottoRequest(type, Constant.ANNOUNCEMENT_LOTTO_URL);
                }
                break;
            case 2:
                // 开奖公告->11选5
                lv_announcement.setNextFocusUpId(R.id.rb_announcement_titleLotto_11_5);

                if (mAdapter != null) {
                    mAdapter.clearDatas();
                }
                if (lottoData != null && lottoData.size() > 0) {
                    tv_none_data.setVisibility(View.GONE);
                    mAdapter = new AnnoucementAdapter(home, type, lottoData);
                    lv_announcement.setAdapter(mAdapter);
                } else if (lottoData != null && lottoData.size() == 0) {
                    mAdapter.clearDatas();
                    tv_none_data.setVisibility(View.VISIBLE);
                    tv_none_data.setText(R.string.no_data);
                } else {
                    String params = "page=1&count=30";
                    Logger.d(TAG, "lottoRequestUrl=" + Constant.ANNOUNCEMENT_LOTTO_11_5_URL + params);
                    lottoRequest(type, Constant.ANNOUNCEMENT_LOTTO_11_5_URL);
                }
                break;
            case 7:// 开奖公告->体彩(足球)
                lv_announcement.setNextFocusUpId(R.id.rb_announcement_titleAthleticsFootball);

                if (mAdapter != null) {
                    mAdapter.clearDatas();
                }
                if (footData != null && footData.size() > 0) {
                    tv_none_data.setVisibility(View.GONE);
                    mAdapter = new AnnoucementAdapter(home, type, footData);
                    lv_announcement.setAdapter(mAdapter);
                } else if (footData != null && footData.size() == 0) {
                    mAdapter.clearDatas();
                    tv_none_data.setVisibility(View.VISIBLE);
                    tv_none_data.setText(R.string.no_data);
                } else {
                    // The params are joined straight onto the base URL, so any separator must come
                    // from the constant; for example, base plus "page=1&count=30" asks for page 1
                    // with 30 entries.
                    String params = "page=1&count=30";
                    Logger.d(TAG, "lottoRequestUrl=" + Constant.ANNOUNCEMENT_FOTTBALL_URL + params);
                    matchRequest(type, Constant.ANNOUNCEMENT_FOTTBALL_URL + params);
                }
                break;
            case 8:// 开奖公告->体彩(篮球)
                lv_announcement.setNextFocusUpId(R.id.rb_announcement_titleAthleticsbasketball);

                if (mAdapter != null) {
                    mAdapter.clearDatas();
                }
                if (basketData != null && basketData.size() > 0) {
                    tv_none_data.setVisibility(View.GONE);
                    mAdapter = new AnnoucementAdapter(home, type, basketData);
                    lv_announcement.setAdapter(mAdapter);
                } else if (basketData != null && basketData.size() == 0) {
                    tv_none_data.setVisibility(View.VISIBLE);
                    tv_none_data.setText(R.string.no_data);
                } else {
                    String params = "page=1&count=30";
                    Logger.d(TAG, "lottoRequestUrl=" + Constant.ANNOUNCEMENT_FOTTBALL_URL + params);
                    matchRequest(type, Constant.ANNOUNCEMENT_BASKETBALL_URL + params);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void initView() {
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        tv_none_data = (TextView) view.findViewById(R.id.none_data);
        lv_announcement = (ListView) view.findViewById(R.id.lottery_announcement_list);
        // OVER_SCROLL_ALWAYS lets the user over-scroll the list even when its content fits on
        // screen.
        lv_announcement.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    @Override
    protected void setListener() {

    }

    /*
     * 福彩公告信息
     */
    private void lottoRequest(int type, String url) {

        // Sends a GET whose body is parsed into AnnouncemnetLottoInfo; the success listener routes
        // results by the fragment's type field.
        GsonRequest<AnnouncemnetLottoInfo> mLottoData = new GsonRequest<AnnouncemnetLottoInfo>(
                Request.Method.GET, url, AnnouncemnetLottoInfo.class, createMyReqSuccessListener(),
                createMyReqErrorListener());
        home.mQueue.add(mLottoData);
    }

    /**
     * Builds a fresh listener for each request; when the response arrives it reads type and writes
     * this fragment's cached list fields.
     */
    private Response.Listener<AnnouncemnetLottoInfo> createMyReqSuccessListener() {
        return new Response.Listener<AnnouncemnetLottoInfo>() {
            @Override
            public void onResponse(AnnouncemnetLottoInfo response) {
                if (response != null) {
                    // Only a code of 200 changes anything; any other code, or a null response,
                    // leaves the list and the empty text as they were.
                    if (response.getCode() == 200) {
                        if (type == 1) {
                            lottoData = response.getList();
                            if (lottoData != null && lottoData.size() > 0) {
                                mAdapter = new AnnoucementAdapter(home, type, lottoData);
                                lv_announcement.setAdapter(mAdapter);
                                tv_none_data.setVisibility(View.GONE);
                            } else {
                                tv_none_data.setVisibility(View.VISIBLE);
                                tv_none_data.setText(R.string.no_data);
                            }
                        } else if (type == 2) {
                            lottoData = response.getList();
                            if (lottoData != null && lottoData.size() > 0) {
                                // The same list object goes into both fields for type 2, so both
                                // fields see the same entries.
                                lotto_11_5Data = response.getList();

                                mAdapter = new AnnoucementAdapter(home, type, lotto_11_5Data);
                                lv_announcement.setAdapter(mAdapter);
                                tv_none_data.setVisibility(View.GONE);
                            } else {
                                tv_none_data.setVisibility(View.VISIBLE);
                                tv_none_data.setText(R.string.no_data);
                            }
                        }

                    }
                }
            }
        };
    }

    /**
     * 体彩公告数据请求
     *
     * @param url
     */
    private void matchRequest(final int type, String url) {
        Logger.d(TAG, "url=" + url);
        // The final type parameter is captured by the anonymous listener, so the value given at
        // request time decides between footData and basketData.
        GsonRequest<AnnouncemnetFottballInfo> mMatchData = new GsonRequest<AnnouncemnetFottballInfo>(
                Request.Method.GET, url, AnnouncemnetFottballInfo.class,
                new Response.Listener<AnnouncemnetFottballInfo>() {
                    @Override
                    public void onResponse(AnnouncemnetFottballInfo response) {
                        if (response != null) {
                            // Unlike the lotto path, there is no status code check: any non-null,
                            // non-empty result is shown, and a null or empty result shows the
                            // no-data text.
                            if (response.getResult() != null && response.getResult().size() > 0) {
                                tv_none_data.setVisibility(View.GONE);
                                // A type other than 7 or 8 hides the empty text but sets no
                                // adapter.
                                if (type == 7) {
                                    footData = response.getResult();
                                    mAdapter = new AnnoucementAdapter(home, type, footData);
                                    lv_announcement.setAdapter(mAdapter);
                                } else if (type == 8) {
                                    basketData = response.getResult();
                                    mAdapter = new AnnoucementAdapter(home, type, basketData);
                                    lv_announcement.setAdapter(mAdapter);
                                }
                            } else {
                                tv_none_data.setVisibility(View.VISIBLE);
                                tv_none_data.setText(R.string.no_data);
                            }

                        }
                    }
                }, createMyReqErrorListener()) {
            // 添加Basic认证请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header value is "Basic " followed by the Base64 of the key string; NO_WRAP
                // keeps the encoding on one line, since a line break would split the HTTP header.
                // Lotto requests carry no such header.
                HashMap<String, String> headers = new HashMap<String, String>();
                String key = "USERNAME:PASSWORD";
                String base64Key = new String(Base64.encode(key.getBytes(), Base64.NO_WRAP));
                headers.put("Authorization", "Basic " + base64Key);
                return headers;
            }

        };
        home.mQueue.add(mMatchData);
    }

    /**
     * Shared by lotto and match requests and called for any Volley failure.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and auth failures get their own log line; every error, these included,
                // then goes on to the common handling below.
                if (error instanceof TimeoutError) {
                    Logger.e(TAG, "请求超时");
                } else if (error instanceof AuthFailureError) {
                    Logger.e(TAG, "AuthFailureError=" + error.toString());
                }
                // Only the text is set here; the view's visibility is left as it was.
                tv_none_data.setText(R.string.no_data);
                Logger.d(TAG, "error=" + error.toString());
                // A toast is shown for every failed request, whatever the cause.
                Utils.showToast(home, "服务器维护中!", R.drawable.toast_err);
            }
        };
    }

}
