/*
 * Shows basketball matches one per row, shows the group header on a row whose position a
 * MatchGroup names, and tracks the user's picks in a map keyed by match id. Each row's click
 * listeners toggle the host or visit pick on the stored CountMoney.ItemStatus. They enforce a
 * 15-match limit and a "Selling" status check, fill in the play type and odds, then report the new
 * match count to the registered listener. On each bind, getView repaints the pick backgrounds from
 * that same map, so the map is the single source of selection state.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.lotteryticket.help.CountMoney;
import com.nornedex.tv.lotteryticket.basketball.bean.Hdc;
import com.nornedex.tv.lotteryticket.basketball.bean.LMatch;
import com.nornedex.tv.lotteryticket.basketball.bean.Mnl;
import com.nornedex.tv.lotteryticket.controlview.ChuanxuanStatusChangedListener;
import com.nornedex.tv.lotteryticket.football.bean.MatchGroup;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BasketballMatchAdapter extends BaseAdapter {
	private Context context;
	private List<LMatch> mdatas;
	private ArrayList<MatchGroup> groups;
	/**
	 * Play type that chooses between mnl and hdc odds for display, for the status check and for
	 * the stored play.
	 */
	private int Ftype;
	private LayoutInflater mInflater;
	/**
	 * Keyed by LMatch.getMid() and kept in insertion order; after a click, an entry stays only
	 * while at least one of value[0] and value[1] is 1.
	 */
	private LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches;
	private ChuanxuanStatusChangedListener itemStatusChangedListener;
	/**
	 * One holder for all rows, rebound on every getView. Listeners capture the background views
	 * themselves, so later rebinds do not redirect them.
	 */
	private ViewHolder holder;

	class ViewHolder {
		TextView tv_host_name;
		TextView tv_match_name;
		TextView tv_match_time;
		TextView tv_match_date;
		TextView tv_number_info;
		TextView tv_win_odds;
		TextView tv_visit_odds;
		TextView tv_visit_name;
		TextView tv_date;
		TextView tv_week;
		LinearLayout ll_host;
		LinearLayout ll_visit;
		TextView tv_host_flag_text;
		RelativeLayout bg_host_inner;
		TextView tv_visit_flag_text;
		RelativeLayout bg_visit_inner;
		LinearLayout group_layout;
		LinearLayout child_layout;
	}

	private View view;

	public BasketballMatchAdapter(Context context, List<LMatch> mdatas,
			ArrayList<MatchGroup> groups, int Ftype) {
		holder = new ViewHolder();
		this.context = context;
		this.mdatas = mdatas;
		this.groups = groups;
		this.Ftype = Ftype;
		selectedMatches = new LinkedHashMap<String, CountMoney.ItemStatus>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemStatusChangedListener(
			ChuanxuanStatusChangedListener itemStatusChangedListener) {
		this.itemStatusChangedListener = itemStatusChangedListener;
	}

	public int getCount() {
		return mdatas.size();
	}

	public Object getItem(int position) {
		return mdatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh view is inflated on every call, so backgrounds and
		// header visibility start from layout defaults and no state carries over from another row.
		View view = mInflater.inflate(R.layout.item_sports_basketball_group,
				null);
		holder.group_layout = (LinearLayout) view.findViewById(R.id.group_layout);
		holder.tv_date = (TextView) view.findViewById(R.id.date);
		holder.tv_week = (TextView) view.findViewById(R.id.week);
		holder.tv_number_info = (TextView) view.findViewById(R.id.number_info);

		holder.child_layout = (LinearLayout) view.findViewById(R.id.child_inner_layout);
		holder.tv_match_name = (TextView) view.findViewById(R.id.match_name);
		holder.tv_match_time = (TextView) view.findViewById(R.id.match_time);
		holder.tv_match_date = (TextView) view.findViewById(R.id.match_date);
		holder.ll_host = (LinearLayout) view.findViewById(R.id.host);
		holder.bg_host_inner = (RelativeLayout) view
				.findViewById(R.id.host_inner);
		holder.tv_host_name = (TextView) view.findViewById(R.id.host_name);
		holder.tv_win_odds = (TextView) view.findViewById(R.id.win_odds);
		holder.ll_visit = (LinearLayout) view.findViewById(R.id.visit);
		holder.bg_visit_inner = (RelativeLayout) view
				.findViewById(R.id.visit_inner);
		holder.tv_visit_name = (TextView) view.findViewById(R.id.visit_name);
		holder.tv_visit_odds = (TextView) view.findViewById(R.id.visit_odds);
		// Only the first row points D-pad up at the tab that matches Ftype; other types, such as
		// BASKETBALL_DG_SPF, keep default focus movement.
		if (position == 0) {
			switch (Ftype) {
			case Constant.BASKETBALL_SPF:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_spf);
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_spf);
				break;
			case Constant.BASKETBALL_RQ:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_rq);
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_rq);
				break;
			case Constant.BASKETBALL_DG_RQ:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_dg_spf);
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_dg_spf);
				break;
			}
		}
		
		LMatch lmatch = mdatas.get(position);
		// Non-handicap types show mnl odds; the two handicap types prefix the team with the hdc
		// fixed odds. In both cases H goes to the visit odds and A to the win odds, and a null odd
		// leaves the layout text.
		if(Ftype != Constant.BASKETBALL_DG_RQ && Ftype != Constant.BASKETBALL_RQ){
			holder.tv_visit_name.setText(lmatch.getHome() + "[主]");
			Mnl mnls = lmatch.getMnl();
			if (mnls.getH() != null) {
				holder.tv_visit_odds.setText(mnls.getH());
			}
			if (mnls.getA() != null) {
				holder.tv_win_odds.setText(mnls.getA());
			}
		}else{
			Hdc hdcs = lmatch.getHdc();
			holder.tv_visit_name.setText(hdcs.getFixedodds() + " " + lmatch.getHome() + "[主]");
			if (hdcs.getH() != null) {
				holder.tv_visit_odds.setText(hdcs.getH());
			}
			if (hdcs.getA() != null) {
				holder.tv_win_odds.setText(hdcs.getA());
			}
		}
		
		// The away team goes into the host views, while the home team went into the visit views
		// above.
		holder.tv_host_name.setText(lmatch.getAway());

		holder.tv_match_time.setText(lmatch.getSelltime());
		holder.tv_match_name.setText(lmatch.getLeagueShort());
		holder.tv_match_date.setText(lmatch.getNum());
		
		// Replaces the short league name set just above with the full name.
		holder.tv_match_name.setText(lmatch.getLeague());
		holder.tv_match_time.setText(lmatch.getSelltime());
		
		// Hidden first, then shown if any group's position equals this row; if several match, the
		// last one's text wins.
		holder.group_layout.setVisibility(View.GONE);

		for (MatchGroup group : groups) {
			if (group.getPosition() == position) {
				holder.tv_number_info.setText("有"+group.getNum()+"场比赛可投    投注时间：11:00-21:00");
				holder.tv_date.setText(group.getDay());
				holder.tv_week.setText(group.getWeek());
				holder.group_layout.setVisibility(View.VISIBLE);
			}
		}
		holder.ll_host
				.setOnClickListener(new CheckListOnClickListener(position,
						holder.bg_host_inner));
		holder.ll_visit.setOnClickListener(new CheckListOnClickListener(
				position, holder.bg_visit_inner));

		// With no entry the backgrounds stay at layout defaults, because the view is freshly
		// inflated.
		CountMoney.ItemStatus itemStatus = selectedMatches.get(mdatas.get(position)
				.getMid());

		if (itemStatus != null) {
			int[] value = itemStatus.value;
			if (value[0] == 1) {
				holder.bg_host_inner
						.setBackgroundResource(R.drawable.host_selected_bg_b);
			} else {
				holder.bg_host_inner
						.setBackgroundResource(R.drawable.host_bg_b);
			}
			if (value[1] == 1) {
				holder.bg_visit_inner
						.setBackgroundResource(R.drawable.visit_selected_bg_b);
			} else {
				holder.bg_visit_inner
						.setBackgroundResource(R.drawable.visit_bg_b);
			}
		}
		holder.tv_visit_name.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_visit_odds.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_host_name.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_win_odds.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_match_name.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_match_time.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_date.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_week.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_number_info.setTypeface(Constant.TF_CORESANS_FONT);
		return view;

	}

	final class CheckListOnClickListener implements View.OnClickListener {
		private String keypos;
		private View view;
		private LMatch lmatch;

		/**
		 * The id and match are captured at bind time, so a click acts on the match that was shown,
		 * even after the row is rebound.
		 */
		public CheckListOnClickListener(int position, View view) {
			this.keypos = mdatas.get(position).getMid();
			this.view = view;
			lmatch = mdatas.get(position);
		}

		public void onClick(View v) {
			CountMoney.ItemStatus itemStatus = selectedMatches.get(keypos);
			if (itemStatus == null) {
				itemStatus = new CountMoney.ItemStatus();
			}
			int[] value = itemStatus.value;
			// Only a match with no pick counts against the limit. At 15 stored matches, a new
			// match is refused, but an already picked match can still toggle either side.
			boolean isNoSelected = (value[0] == 0 && value[1] == 0);
			if (getCurrentSelectedCount() >= 15 && isNoSelected) {
				Utils.showToast(context, "最多选择15场",R.drawable.toast_shut);
				return;
			}
			// Ftype 19/21 check the mnl status and 20/22 the hdc status. Other types skip this
			// check.
			if (Ftype == Constant.BASKETBALL_SPF || Ftype == Constant.BASKETBALL_DG_SPF) {
				Mnl mnls = lmatch.getMnl();
				if (!mnls.getStatus().equals("Selling")) {
					Utils.showToast(context, "该场次没有赔率投注!",R.drawable.toast_smile);
					return;
				}
			} else if (Ftype == Constant.BASKETBALL_RQ||Ftype == Constant.BASKETBALL_DG_RQ) {
				Hdc hdcs = lmatch.getHdc();
				if (!hdcs.getStatus().equals("Selling")) {
					Utils.showToast(context, "该场次没有赔率投注!",R.drawable.toast_smile);
					return;
				}
			}
			// Both checks above return before anything is mutated. From here on, a stored entry's
			// array is changed in place, so the map sees the toggle at once.
			switch (v.getId()) {
			case R.id.host:
				if (value[0] == 0) {
					value[0] = 1;
					view.setBackgroundResource(R.drawable.host_selected_bg_b);
				} else {
					value[0] = 0;
					view.setBackgroundResource(R.drawable.host_bg_b);
				}
				break;
			case R.id.visit:
				if (value[1] == 0) {
					value[1] = 1;
					view.setBackgroundResource(R.drawable.visit_selected_bg_b);
				} else {
					value[1] = 0;
					view.setBackgroundResource(R.drawable.visit_bg_b);
				}
				break;
			}
			// count is rebuilt from the array: with both sides picked it ends at 2.
			itemStatus.count = 0;
			// When both picks are off, the entry is dropped. Otherwise it is filled and put again,
			// with spArray ordered A then H; play and spArray are set only for the four listed
			// types.
			if (value[0] == 0 && value[1] == 0) {
				selectedMatches.remove(keypos);
			} else {
				itemStatus.value = value;
				if (Ftype == Constant.BASKETBALL_SPF || Ftype == Constant.BASKETBALL_DG_SPF) {
					Mnl mnls = lmatch.getMnl();
					itemStatus.play = "mnl";
					itemStatus.spArray = new String[] { mnls.getA(), mnls.getH() };
				} else if (Ftype == Constant.BASKETBALL_RQ||Ftype == Constant.BASKETBALL_DG_RQ) {
					Hdc hdcs = lmatch.getHdc();
					itemStatus.play = "hdc";
					itemStatus.spArray = new String[] { hdcs.getA(), hdcs.getH() };
				}
				itemStatus.matchId = lmatch.getMid();
				itemStatus.matchtype = 2;
				itemStatus.matchNo = lmatch.getNum();
				itemStatus.hostName = lmatch.getHome();
				for (int val : value) {
					if (val == 1) {
						itemStatus.count++;
					}
				}
				selectedMatches.put(keypos, itemStatus);
				Logger.d("matchlog",itemStatus.toString());
			}
			// The reported number is the map size, which counts matches, not individual picks.
			if (itemStatusChangedListener != null) {
				itemStatusChangedListener.onSelectChanged(
						ChuanxuanStatusChangedListener.TAG_NORMAL, getCurrentSelectedCount(), 0);
			}

		}
	}

	public LinkedHashMap<String, CountMoney.ItemStatus> getSelectedMatches() {
		return selectedMatches;
	}

	/**
	 * Zeroes the first three slots of the stored array so that any other holder of this ItemStatus
	 * sees the picks cleared. keypos must be present and the array at least three long.
	 */
	public void remove(String keypos) {
		selectedMatches.get(keypos).value[0] = 0;
		selectedMatches.get(keypos).value[1] = 0;
		selectedMatches.get(keypos).value[2] = 0;
		selectedMatches.remove(keypos);
		notifyDataSetChanged();
	}

	/**
	 * Counts selected matches, not picks; this is the figure the 15 limit uses.
	 */
	public int getCurrentSelectedCount() {
		return selectedMatches.size();
	}

	/**
	 * Unlike remove, this leaves the stored value arrays as they are.
	 */
	public void clearData() {
		selectedMatches.clear();
		notifyDataSetChanged();
	}

}
