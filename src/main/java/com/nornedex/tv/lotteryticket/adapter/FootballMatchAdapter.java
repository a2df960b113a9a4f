/*
 * Binds a list of football matches to rows with three pick buttons (home win, draw, away win) and
 * keeps the user's picks in an insertion-ordered map keyed by match id. getView builds each row
 * from the FMatch at that position and shows odds from Had or Hhad depending on Ftype. It adds a
 * date header on rows where a MatchGroup starts and paints each button from the stored pick state.
 * Each button gets a CheckListOnClickListener that toggles one slot of the match's ItemStatus,
 * applies the 15-match cap and the selling check, then stores or drops the entry and reports the
 * new count to the registered listener. Callers read the map through getSelectedMatches and reset
 * it through remove or clearData.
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

import com.nornedex.lotteryticket.help.CountMoney.ItemStatus;
import com.nornedex.tv.lotteryticket.controlview.ChuanxuanStatusChangedListener;
import com.nornedex.tv.lotteryticket.football.bean.FMatch;
import com.nornedex.tv.lotteryticket.football.bean.Had;
import com.nornedex.tv.lotteryticket.football.bean.Hhad;
import com.nornedex.tv.lotteryticket.football.bean.MatchGroup;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FootballMatchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ChuanxuanStatusChangedListener itemStatusChangedListener;
	/**
	 * Play-type constant from Constant; it chooses Had versus Hhad odds, the upward focus target
	 * of the first row, and the play code stored in each pick.
	 */
	private int Ftype;
	/**
	 * One holder shared by all rows; getView overwrites its fields on each call, and each click
	 * listener copies the background view it needs when it is built, so later overwrites do not
	 * affect it.
	 */
	private ViewHolder holder = new ViewHolder();
	private List<FMatch> mdatas;//条目总数
	/**
	 * Each MatchGroup gives the list position at which a day header is shown on that row.
	 */
	private ArrayList<MatchGroup> groups;
	/**
	 * Picks keyed by match id (getMid) in insertion order; an entry stays here only while at least
	 * one of its three slots is 1.
	 */
	private LinkedHashMap<String, ItemStatus> selectedMatches;
	private Context context;
	private View view;
	
	public FootballMatchAdapter(Context context,List<FMatch> mdatas, ArrayList<MatchGroup> groups ,int Ftype) {
		this.context = context;
		this.mdatas = mdatas;
		this.groups = groups;
		this.Ftype = Ftype;
		selectedMatches =  new LinkedHashMap<String, ItemStatus>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Optional; while it is null, pick changes are not reported to anyone.
	 */
	public void setItemStatusChangedListener(ChuanxuanStatusChangedListener itemStatusChangedListener){
		this.itemStatusChangedListener = itemStatusChangedListener;
	}
	
	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not used, so every row starts
		// from the layout's default texts and backgrounds.
		View view =  mInflater.inflate(R.layout.item_sports_football_group, null);
		holder.group_layout = ((LinearLayout)view.findViewById(R.id.group_layout));
		holder.tv_date = (TextView) view.findViewById(R.id.date);
		holder.tv_week = (TextView) view.findViewById(R.id.week);
		holder.tv_number_info = (TextView) view.findViewById(R.id.number_info);
		holder.tv_match_date = (TextView) view.findViewById(R.id.match_date);
		holder.child_layout = ((LinearLayout)view.findViewById(R.id.child_inner_layout));
		holder.tv_match_name = (TextView) view.findViewById(R.id.match_name);
		holder.tv_match_time = (TextView) view.findViewById(R.id.match_time);
		holder.ll_host = (LinearLayout)view.findViewById(R.id.host);
		holder.bg_host_inner = (RelativeLayout)view.findViewById(R.id.host_inner);
		holder.tv_host_name = (TextView) view.findViewById(R.id.host_name);
		holder.tv_win_odds = (TextView) view.findViewById(R.id.win_odds);
		holder.ll_visit = (LinearLayout) view.findViewById(R.id.visit);
		holder.bg_visit_inner = (RelativeLayout) view.findViewById(R.id.visit_inner);
		holder.tv_visit_name = (TextView) view.findViewById(R.id.visit_name);
		holder.tv_visit_odds = (TextView) view.findViewById(R.id.visit_odds);
		holder.ll_vs = (LinearLayout)view.findViewById(R.id.vs);
		holder.bg_vs_inner = (RelativeLayout)view.findViewById(R.id.vs_inner);
		holder.tv_vs_odds = (TextView) view.findViewById(R.id.vs_odds);
	    // Only the first row sends upward focus from its three buttons to the tab button matching
	    // Ftype; for any other Ftype value the default focus search applies.
	    if(position==0){
	    	switch (Ftype) {
			case Constant.FOOTBALL_SPF:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_spf); 
				holder.ll_vs.setNextFocusUpId(R.id.rb_football_spf); 
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_spf); 
				break;
			case Constant.FOOTBALL_RQ:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_rq); 
				holder.ll_vs.setNextFocusUpId(R.id.rb_football_rq); 
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_rq); 
				break;
			case Constant.FOOTBALL_DG_SPF:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_dg_spf); 
				holder.ll_vs.setNextFocusUpId(R.id.rb_football_dg_spf); 
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_dg_spf); 
				break;
			case Constant.FOOTBALL_DG_RQ:
				holder.ll_host.setNextFocusUpId(R.id.rb_football_dg_rq); 
				holder.ll_vs.setNextFocusUpId(R.id.rb_football_dg_rq); 
				holder.ll_visit.setNextFocusUpId(R.id.rb_football_dg_rq); 
				break;
			default:
				break;
			}  
	    }
		FMatch item = mdatas.get(position);
		// Both RQ types read Hhad and append its fixed-odds value to the home name, and the other
		// types read Had; a null odds field leaves that text at the layout default.
		if(Ftype == Constant.FOOTBALL_DG_RQ || Ftype == Constant.FOOTBALL_RQ){
			Hhad hhad = item.getHhad();
			holder.tv_host_name.setText(item.getHome() + " " + hhad.getFixedodds());
			if (hhad.getH() != null) {
				holder.tv_win_odds.setText(hhad.getH());
			}
			if (hhad.getD() != null) {
				holder.tv_vs_odds.setText(hhad.getD());
			}
			if (hhad.getA() != null) {
				holder.tv_visit_odds.setText(hhad.getA());
			}
		}else{
			holder.tv_host_name.setText(item.getHome());
			Had had = item.getHad();
			if (had.getH() != null) {
				holder.tv_win_odds.setText(had.getH());
			}
			if (had.getD() != null) {
				holder.tv_vs_odds.setText(had.getD());
			}
			if (had.getA() != null) {
				holder.tv_visit_odds.setText(had.getA());
			}
		}
		
		holder.tv_visit_name.setText(item.getAway());
		holder.tv_match_time.setText(item.getSelltime());
		holder.tv_match_name.setText(item.getLeagueShort());
		holder.tv_match_date.setText(item.getNum());
		// The header is hidden unless some group's position equals this row; if several groups
		// share a position, the last one's texts remain. Example: a group at position 0 with num 8
		// puts "有8场比赛可投" and the fixed hours text on the first row.
		holder.group_layout.setVisibility(View.GONE);
		for (MatchGroup group : groups) {
			if(group.getPosition() == position){
				holder.tv_number_info.setText("有" + group.getNum() + "场比赛可投    投注时间：11:00-21:00");
				holder.tv_date.setText(group.getDay());
				holder.tv_week.setText(group.getWeek());
				holder.group_layout.setVisibility(View.VISIBLE);
			}
		}
		
		// Each listener gets the row position and the inner background view it will repaint; the
		// match id is resolved from mdatas when the listener is built.
		holder.ll_host.setOnClickListener(new CheckListOnClickListener(position, holder.bg_host_inner));
		holder.ll_vs.setOnClickListener(new CheckListOnClickListener(position, holder.bg_vs_inner));
		holder.ll_visit.setOnClickListener(new CheckListOnClickListener(position, holder.bg_visit_inner));
		// Slot 0 is home, 1 is draw (vs) and 2 is away; without a stored entry the backgrounds
		// keep their layout defaults.
		ItemStatus istatus = selectedMatches.get(mdatas.get(position).getMid());
		if(null != istatus){
			int[] value = istatus.value;
			if(value[0]==1){
				holder.bg_host_inner.setBackgroundResource(R.drawable.host_selected_bg);
			}else{
				holder.bg_host_inner.setBackgroundResource(R.drawable.host_bg);
			}
			
			if(value[1]==1){
				holder.bg_vs_inner.setBackgroundResource(R.drawable.vs_selected_bg);
			}else{
				holder.bg_vs_inner.setBackgroundResource(R.drawable.vs_bg);
			}
			
			if(value[2]==1){
				holder.bg_visit_inner.setBackgroundResource(R.drawable.visit_selected_bg);
			}else{
				holder.bg_visit_inner.setBackgroundResource(R.drawable.visit_bg);
			}
		}
		
		holder.tv_visit_name.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_visit_odds.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_host_name.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_win_odds.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_vs_odds.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_match_name.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_match_time.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_date.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_week.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_number_info.setTypeface(Constant.TF_CORESANS_FONT);
		return view;
	}
	
	class ViewHolder{
		LinearLayout group_layout;
		LinearLayout child_layout;
		
		RelativeLayout bg_host_inner;
		RelativeLayout bg_visit_inner;
		RelativeLayout bg_vs_inner;
		TextView tv_date;
		TextView tv_week;
		TextView tv_number_info;

		TextView tv_match_date;
		TextView tv_match_name;
		TextView tv_match_time;
		
		LinearLayout ll_host;
		TextView tv_host_name;
		TextView tv_host_flag_text;
		TextView tv_win_odds;
		
		LinearLayout ll_visit;
		TextView tv_visit_name;
		TextView tv_visit_flag_text;
		TextView tv_visit_odds;
		
		LinearLayout ll_vs;
		TextView tv_vs_odds;
	}
	
	/**
	 * Returns the live map rather than a copy, so changes the caller makes alter what getView
	 * draws and what the count reports.
	 */
	public LinkedHashMap<String, ItemStatus> getSelectedMatches() {
		return selectedMatches;
	}
	
	/**
	 * keypos must be a key in the map, otherwise get returns null and the first line throws. The
	 * slots are zeroed before removal so any other reference to the same ItemStatus also reads as
	 * unselected; the list is then redrawn.
	 */
	public void remove(String keypos) {
		selectedMatches.get(keypos).value[0] = 0;
		selectedMatches.get(keypos).value[1] = 0;
		selectedMatches.get(keypos).value[2] = 0;
		selectedMatches.remove(keypos);	
		notifyDataSetChanged();
	}
	
	public int getCurrentSelectedCount(){
		return selectedMatches.size();
	}
	
	/**
	 * Drops every pick and redraws; the change listener is not called here.
	 */
	public void clearData() {
		selectedMatches.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Toggles one pick on one match and keeps selectedMatches and that button's background in
	 * step.
	 */
	final class CheckListOnClickListener implements View.OnClickListener {
		private String keypos;
		private View view;
		private FMatch fmatch;
		
		/**
		 * keypos and fmatch are read once here, so the listener stays tied to the match that was
		 * at this position when it was built.
		 */
		public CheckListOnClickListener(int position, View v) {
			keypos = mdatas.get(position).getMid();
			this.view = v;
			fmatch = mdatas.get(position);
			
		}
		
		@Override
		public void onClick(View v) {
			// An unknown match gets a fresh ItemStatus that enters the map only if a pick ends up
			// set; the code relies on its value array having three slots.
			ItemStatus item = selectedMatches.get(keypos);
			if(item == null){
				item = new ItemStatus();
			}
			int[] value = item.value;
			boolean isNoSelected = (value[0] == 0 && value[1] == 0 && value[2] == 0);
			// The 15-match cap only blocks a match with no picks yet: with 15 entries stored,
			// clicking one of them still toggles, while clicking a new match shows the toast and
			// changes nothing.
			if((getCurrentSelectedCount()) >= 15 && isNoSelected){
				Utils.showToast(context, "最多选择15场",R.drawable.toast_shut );
			}else{
				// A match whose Had or Hhad status is not "Selling" cannot be picked; the early
				// return leaves value, the map and the background untouched.
				if(Ftype == Constant.FOOTBALL_SPF || Ftype == Constant.FOOTBALL_DG_SPF){
					Had had = fmatch.getHad();
					if(!had.getStatus().equals("Selling")){
						Utils.showToast(context, "该场次没有赔率投注!", R.drawable.toast_smile);
						return;
					}
				}else if(Ftype == Constant.FOOTBALL_RQ || Ftype == Constant.FOOTBALL_DG_RQ){
					Hhad hhad =fmatch.getHhad();
					if(!hhad.getStatus().equals("Selling")){
						Utils.showToast(context, "该场次没有赔率投注!", R.drawable.toast_smile);
						return;
					}
				}
				// The clicked view's id picks the slot; the background repainted is the inner view
				// passed to the constructor, not v.
				switch (v.getId()) {
				case R.id.host:
					if(0 == value[0]){
						value[0] = 1;
						view.setBackgroundResource(R.drawable.host_selected_bg);
					}else{
						value[0] = 0;
						view.setBackgroundResource(R.drawable.host_bg);
					}
					break;
				case R.id.visit:
		           if(0 == value[2]){
		        	   value[2] = 1;
		        	   view.setBackgroundResource(R.drawable.visit_selected_bg);
		           }else{
		        	   value[2] = 0;
		        	   view.setBackgroundResource(R.drawable.visit_bg);
		           }
					break;
				case R.id.vs:
			           if(0 == value[1]){
			        	   value[1] = 1;
			        	   view.setBackgroundResource(R.drawable.vs_selected_bg);
			           }else{
			        	   value[1] = 0;
			        	   view.setBackgroundResource(R.drawable.vs_bg);
			           }
					break;
				default:
					break;
				}
				
				// count is reset because item may be an entry reused from the map, then it is
				// recounted from the slots; for example value {1,0,1} gives count 2.
				item.count = 0;
				if(!(0 == value[0] && 0 == value[1] && 0 == value[2])){// 选中
					item.value = value;
					// play and spArray follow Ftype, and spArray is in home, draw, away order so
					// its indexes line up with the value slots.
					if(Ftype == Constant.FOOTBALL_SPF || Ftype == Constant.FOOTBALL_DG_SPF){
					Had had =fmatch.getHad();
					item.play = "had";
					item.spArray = new String[] { had.getH(), had.getD(), had.getA() };
				  }else if(Ftype == Constant.FOOTBALL_RQ || Ftype == Constant.FOOTBALL_DG_RQ){
					Hhad hhad =fmatch.getHhad();
					item.play = "hhad";
					item.spArray = new String[] { hhad.getH(), hhad.getD(), hhad.getA() };
				 
				  }
					item.matchId = fmatch.getMid();
				    // Entries made here always carry matchtype 1.
				    item.matchtype = 1;
				    item.matchNo = fmatch.getNum();
				    item.hostName = fmatch.getHome();
				    for (int i : value) {
						if (i == 1) {
							item.count++;
						}
					}
					selectedMatches.put(keypos, item);
					Logger.d("joychang", item.toString());
				}else{
					// Once all slots are back to 0 the match is dropped, which keeps the map
					// holding only matches with a pick.
					selectedMatches.remove(keypos);
				}
				/*当每个选项改变时调用*/
				if(itemStatusChangedListener != null){
					// Called after every accepted toggle, whether the match was added, updated or
					// removed, with the map size after the change; the third argument is always 0
					// here.
					int countchanged = getCurrentSelectedCount();
					itemStatusChangedListener.onSelectChanged(ChuanxuanStatusChangedListener.TAG_NORMAL,countchanged,0);
				}
			}
		}
	}
}
