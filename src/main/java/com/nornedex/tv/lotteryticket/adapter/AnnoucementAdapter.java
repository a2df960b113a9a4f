/*
 * Binds a list of lottery draws or finished sports matches to list rows, choosing the layout and
 * fields from the type given to the constructor. The list is copied at construction. In getView
 * each element is cast to ALott for types 1 and 2 or to AMatch for types 7 and 8, so the element
 * type must match the type. Because type never changes, every recycled row came from the same
 * branch, and its ViewHolder tag holds the views that branch looked up.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.football.bean.AMatch;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.lotto.bean.ALott;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class AnnoucementAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<T> mdatas;
	private ViewHolder holder;
	private View tempview = null;
	private int type;
	private Context context;

	/**
	 * @param context
	 * @param type
	 *            1:双色球 2:大乐透
	 * @param datas
	 */
	
	public AnnoucementAdapter(Context context, int type, List<T> datas) {
		// datas is copied into a new list, so later changes to the caller's list do not reach the
		// adapter; a null datas fails in addAll.
		this.context = context;
		this.type = type;
		mdatas = new ArrayList<T>();
		mdatas.addAll(datas);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * 清理列表中的数据 
	 */
	public void clearDatas(){
		// Clears only the adapter's own copy and does not notify, so the list keeps showing old
		// rows until notifyDataSetChanged is called.
		if (mdatas != null && mdatas.size() > 0) {
			mdatas.clear();
		}
	}

	@Override
	public int getCount() {
		// mdatas is always set by the constructor, so this returns 0 only for an empty list.
		if (mdatas != null && mdatas.size() > 0) {
			return mdatas.size();
		}
		return 0;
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
		// For any type other than 1, 2, 7 or 8 no branch runs, and convertView is returned as
		// passed in, which is null when nothing was recycled.
		ALott aLott;
		AMatch aMatch;
		//type =7,获得竞彩足球， type = 8,获得竞彩篮球
		if (type == 1 || type == 2) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.announcement_lottery_item, null);
				holder = new ViewHolder();
				holder.tv_announcement_pid = (TextView) convertView
						.findViewById(R.id.announcement_pid);
				holder.tv_announcement_awardtime = (TextView) convertView
						.findViewById(R.id.announcement_awardtime);
				holder.tv_ball1_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball1_item_list_lottery);
				holder.tv_ball2_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball2_item_list_lottery);
				holder.tv_ball3_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball3_item_list_lottery);
				holder.tv_ball4_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball4_item_list_lottery);
				holder.tv_ball5_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball5_item_list_lottery);
				holder.tv_ball6_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball6_item_list_lottery);
				holder.tv_ball7_item_list_lottery = (TextView) convertView
						.findViewById(R.id.ball7_item_list_lottery);
				holder.sv_lottery_detail_scroll = (ScrollView) convertView
						.findViewById(R.id.lottery_detail_scroll);
				holder.tv_sales = (TextView) convertView
						.findViewById(R.id.sales);
				holder.tv_prize_pool = (TextView) convertView
						.findViewById(R.id.prize_pool);
				holder.tv_prize_number_level1 = (TextView) convertView
						.findViewById(R.id.prize_number_level1);
				holder.tv_prize_number_level2 = (TextView) convertView
						.findViewById(R.id.prize_number_level2);
				holder.tv_prize_number_level3 = (TextView) convertView
						.findViewById(R.id.prize_number_level3);
				holder.tv_prize_number_level4 = (TextView) convertView
						.findViewById(R.id.prize_number_level4);
				holder.tv_prize_number_level5 = (TextView) convertView
						.findViewById(R.id.prize_number_level5);
				holder.tv_prize_number_level6 = (TextView) convertView
						.findViewById(R.id.prize_number_level6);
				holder.tv_prize_level1 = (TextView) convertView
						.findViewById(R.id.prize_level1);
				holder.tv_prize_level2 = (TextView) convertView
						.findViewById(R.id.prize_level2);
				holder.tv_prize_level3 = (TextView) convertView
						.findViewById(R.id.prize_level3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows still hold the previous draw's numbers, so all seven ball labels are
			// cleared first; a draw with empty nums then shows blank balls.
			holder.tv_ball1_item_list_lottery.setText("");
			holder.tv_ball2_item_list_lottery.setText("");
			holder.tv_ball3_item_list_lottery.setText("");
			holder.tv_ball4_item_list_lottery.setText("");
			holder.tv_ball5_item_list_lottery.setText("");
			holder.tv_ball6_item_list_lottery.setText("");
			holder.tv_ball7_item_list_lottery.setText("");
			aLott = (ALott) mdatas.get(position);
			holder.tv_announcement_pid.setText(aLott.getIssue() + "期");
			holder.tv_announcement_awardtime.setText(aLott.getEndtime());
			// nums must be non-null. Plus signs become dashes so a single split yields every ball;
			// for example, "03-11-17-25-30+06-09" gives seven parts. Type 2 needs at least five
			// parts and type 1 needs seven, or the array indexing throws.
			if (!aLott.getNums().equals("")) {
				String[] ball = aLott.getNums().replace('+', '-').split("-");
				holder.tv_ball1_item_list_lottery.setText(ball[0]);
				holder.tv_ball2_item_list_lottery.setText(ball[1]);
				holder.tv_ball3_item_list_lottery.setText(ball[2]);
				holder.tv_ball4_item_list_lottery.setText(ball[3]);
				holder.tv_ball5_item_list_lottery.setText(ball[4]);
				// Type 1 fills and shows balls six and seven; type 2 hides them and leaves five
				// balls.
				if (type == 1) {
					holder.tv_ball6_item_list_lottery.setText(ball[5]);
					holder.tv_ball7_item_list_lottery.setText(ball[6]);
					holder.tv_ball6_item_list_lottery.setVisibility(View.VISIBLE);
					holder.tv_ball7_item_list_lottery.setVisibility(View.VISIBLE);
				} else {
					holder.tv_ball6_item_list_lottery.setVisibility(View.GONE);
					holder.tv_ball7_item_list_lottery.setVisibility(View.GONE);
				}

			}

			// The lottery branch sets typefaces on every bind, while the sport branches set them
			// once when the row is inflated.
			holder.tv_announcement_pid.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_announcement_awardtime
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball1_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball2_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball3_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball4_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball5_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball6_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_ball7_item_list_lottery
					.setTypeface(Constant.TF_CORESANS_FONT);

			// The first five balls use the same red, and the last two the same blue, as unselected
			// balls in BallAdapter.
			holder.tv_ball1_item_list_lottery.setTextColor(0xFFFC7575);
			holder.tv_ball2_item_list_lottery.setTextColor(0xFFFC7575);
			holder.tv_ball3_item_list_lottery.setTextColor(0xFFFC7575);
			holder.tv_ball4_item_list_lottery.setTextColor(0xFFFC7575);
			holder.tv_ball5_item_list_lottery.setTextColor(0xFFFC7575);
			holder.tv_ball6_item_list_lottery.setTextColor(0xFF07A7D8);
			holder.tv_ball7_item_list_lottery.setTextColor(0xFF07A7D8);
		} else if(type == 7) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.announcement_sportfootball_item, null);
				holder = new ViewHolder();
				holder.ll_football_item = (LinearLayout) convertView
						.findViewById(R.id.football_item);
				holder.tv_date_text = (TextView) convertView
						.findViewById(R.id.date_text);
				holder.tv_name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.tv_hometeam_text = (TextView) convertView
						.findViewById(R.id.hometeam_text);
				holder.tv_score_text = (TextView) convertView
						.findViewById(R.id.score_text);
				holder.tv_awaryteam_text = (TextView) convertView
						.findViewById(R.id.awaryteam_text);
				// Set only at inflation, because a recycled row keeps its typeface.
				holder.tv_date_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_name_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_hometeam_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_score_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_awaryteam_text.setTypeface(Constant.TF_CORESANS_FONT);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			aMatch = (AMatch) mdatas.get(position);
			holder.tv_date_text.setText(aMatch.getGametime());
			holder.tv_name_text.setText(aMatch.getLeaguestr());

			holder.tv_hometeam_text.setText(aMatch.getHomename());
			String pk = "";
			// result must be non-null. Codes "1", "2" and "3" map to 胜, 平 and 负, and any other
			// code leaves the label empty. Example: result "1" with home score 2 and away score 1
			// shows "胜 2:1".
			String result = aMatch.getResult();
			if (result.equals("1")) {
				pk = "胜";
			} else if (result.equals("2")) {
				pk = "平";
			} else if (result.equals("3")) {
				pk = "负";
			}
			holder.tv_score_text.setText(pk + " "
					+ aMatch.getHomescore() + ":" + aMatch.getAwayscore());
			holder.tv_awaryteam_text.setText(aMatch
					.getAwayname());
		} else if(type == 8){
			// Basketball reuses the football row layout but swaps the sides. The away team fills
			// the home slot, the score reads away:home, and the home team appears on the right
			// tagged " [主]". Example: home 98, away 102 shows "102:98"; no result label is added.
			if (convertView == null) {
				// 篮球
				convertView = mInflater.inflate(
						R.layout.announcement_sportfootball_item, null);
				holder = new ViewHolder();
				holder.ll_football_item = (LinearLayout) convertView
						.findViewById(R.id.football_item);
				holder.tv_date_text = (TextView) convertView
						.findViewById(R.id.date_text);
				holder.tv_name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.tv_hometeam_text = (TextView) convertView
						.findViewById(R.id.hometeam_text);
				holder.tv_score_text = (TextView) convertView
						.findViewById(R.id.score_text);
				holder.tv_awaryteam_text = (TextView) convertView
						.findViewById(R.id.awaryteam_text);
				holder.tv_date_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_name_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_hometeam_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_score_text.setTypeface(Constant.TF_CORESANS_FONT);
				holder.tv_awaryteam_text.setTypeface(Constant.TF_CORESANS_FONT);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			aMatch = (AMatch) mdatas.get(position);
			holder.tv_date_text.setText(aMatch.getGametime());
			holder.tv_name_text.setText(aMatch.getLeaguestr());
			holder.tv_hometeam_text.setText(aMatch.getAwayname());
			holder.tv_score_text.setText(aMatch.getAwayscore() + ":"
					+ aMatch.getHomescore());
			holder.tv_awaryteam_text.setText(aMatch
					.getHomename() + " [主]");
		}
		return convertView;
	}
	
	/**
	 * One holder class serves both row layouts; only the fields that the current branch looks up
	 * are set, and the rest stay null.
	 */
	class ViewHolder {

		// 彩票
		private TextView tv_announcement_pid;

		private TextView tv_announcement_awardtime;

		private TextView tv_ball1_item_list_lottery;

		private TextView tv_ball2_item_list_lottery;

		private TextView tv_ball3_item_list_lottery;

		private TextView tv_ball4_item_list_lottery;

		private TextView tv_ball5_item_list_lottery;

		private TextView tv_ball6_item_list_lottery;

		private TextView tv_ball7_item_list_lottery;

		private TextView tv_sales;

		private TextView tv_prize_pool;

		private TextView tv_prize_number_level1;

		private TextView tv_prize_number_level2;

		private TextView tv_prize_number_level3;

		private TextView tv_prize_number_level4;

		private TextView tv_prize_number_level5;

		private TextView tv_prize_number_level6;

		private TextView tv_prize_level1;

		private TextView tv_prize_level2;

		private TextView tv_prize_level3;

		private TextView tv_prize_level4;

		private TextView tv_prize_level5;

		private TextView tv_prize_level6;

		private ScrollView sv_lottery_detail_scroll;

		// 足球
		private TextView tv_date_text;

		private TextView tv_name_text;

		private TextView tv_hometeam_text;

		private TextView tv_score_text;

		private TextView tv_awaryteam_text;

		private LinearLayout ll_football_item;
	}
}
