/*
 * Shows the chosen matches as rows with the match number, the home team name and up to three icons
 * for the home, draw and away picks. Rows are recycled through convertView with a tagged
 * ViewHolder. Each icon is shown only when the matching slot of the ItemStatus value array is 1.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.lotteryticket.help.CountMoney.ItemStatus;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.LinkedList;

public class FootballPayMatchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	/**
	 * Kept by reference, so clearData also empties the list the caller passed in.
	 */
	private LinkedList<ItemStatus> unDanList;
	private Context context;
	
	public FootballPayMatchAdapter(Context context,LinkedList<ItemStatus> unDanList) {
		this.context = context;
		this.unDanList = unDanList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return unDanList.size();
	}

	@Override
	public Object getItem(int position) {
		return unDanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps the backing list without redrawing; the caller must call notifyDataSetChanged
	 * afterwards for the rows to change.
	 */
	public void setNotifyData(LinkedList<ItemStatus> unDanList){
		this.unDanList = unDanList;
	}
	
	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =  mInflater.inflate(R.layout.item_football_right, null);
			holder = new ViewHolder();
			holder.tv_changci_item = (TextView) convertView.findViewById(R.id.changci_item);
			holder.tv_host_item = (TextView) convertView.findViewById(R.id.host_item);
			holder.iv_fb_win = (ImageView) convertView.findViewById(R.id.iv_fb_win);
			holder.iv_fb_vs = (ImageView) convertView.findViewById(R.id.iv_fb_vs);
			holder.iv_fb_visit = (ImageView) convertView.findViewById(R.id.iv_fb_visit);
			// Fonts are set only when a row is first inflated, since a recycled view keeps them.
			holder.tv_changci_item.setTypeface(Constant.TF_CORESANS_FONT);
		    holder.tv_host_item.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemStatus item = unDanList.get(position);
		holder.tv_changci_item.setText(item.matchNo);
		holder.tv_host_item.setText(item.hostName);
	
		
		int[] values = item.value;
		// The length checks let a shorter value array hide the missing icons instead of throwing;
		// for example value {1,0} shows only the win icon and hides draw and away.
		if(values.length > 0 && values[0] == 1){
			holder.iv_fb_win.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_win.setVisibility(View.GONE);
		}
		
		if(values.length > 1 && values[1] == 1){
			holder.iv_fb_vs.setVisibility(View.VISIBLE);
		}else{ 
			holder.iv_fb_vs.setVisibility(View.GONE);
		}
		
		if(values.length > 2 && values[2] == 1){
			holder.iv_fb_visit.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_visit.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_changci_item;
		TextView tv_host_item;
		ImageView iv_fb_win;
		ImageView iv_fb_vs;
		ImageView iv_fb_visit;
	}
	
	/**
	 * Empties the shared list and redraws, so the list view shows no rows.
	 */
	public void clearData() {
		unDanList.clear();
		notifyDataSetChanged();
	}
}
