/*
 * Renders a list of CountMoney.ItemStatus entries as rows showing the match number and home name,
 * plus two icons whose visibility follows the first two slots of each entry's value array. Rows
 * are recycled: a view is inflated and wired once, and its ViewHolder rides in the view tag for
 * later binds. setNotifyData swaps the backing list but does not call notifyDataSetChanged itself,
 * so the list only redraws when that is called.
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

import com.nornedex.lotteryticket.help.CountMoney;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.LinkedList;

public class BasketPayMatchAdapter extends BaseAdapter{
	/**
	 * Held by reference, so clearData empties the caller's list as well.
	 */
	private LinkedList<CountMoney.ItemStatus> unDanList;
	private Context context;
	/**
	 * Shared across calls and overwritten on every getView, so it only describes the row currently
	 * being bound.
	 */
	private ViewHolder holder;

	private LayoutInflater mInflater;

	public BasketPayMatchAdapter(Context context,
			LinkedList<CountMoney.ItemStatus> unDanList) {
		this.context = context;
		this.unDanList = unDanList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return unDanList.size();
	}

	public Object getItem(int position) {
		return unDanList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	
	public void setNotifyData(LinkedList<CountMoney.ItemStatus> unDanList) {
		this.unDanList = unDanList;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Lookups and typeface setup run only for newly inflated views; recycled views get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_football_right, null);
			holder = new ViewHolder();
			holder.tv_changci_item = (TextView) convertView
					.findViewById(R.id.changci_item);
			holder.tv_host_item = (TextView) convertView
					.findViewById(R.id.host_item);
			holder.iv_fb_win = (ImageView) convertView
					.findViewById(R.id.iv_fb_win);
			holder.iv_fb_vs = (ImageView) convertView
					.findViewById(R.id.iv_fb_vs);
			holder.iv_fb_visit = (ImageView) convertView
					.findViewById(R.id.iv_fb_visit);
			holder.tv_changci_item.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_host_item.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CountMoney.ItemStatus itemStatus = unDanList.get(position);
		holder.tv_changci_item.setText(itemStatus.matchNo);
		holder.tv_host_item.setText(itemStatus.hostName);
		// value[0] drives the visit icon and value[1] the win icon, and the length checks make a
		// short array hide an icon instead of throwing. For example, {0,1} hides the visit icon
		// and shows the win icon.
		int[] value = itemStatus.value;
		if(value.length > 0 && value[0] == 1){
			holder.iv_fb_visit.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_visit.setVisibility(View.GONE);
		}
		if(value.length > 1 && value[1] == 1){
			holder.iv_fb_win.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_win.setVisibility(View.GONE);
		}
		// The vs icon is hidden on every bind, whatever the value array holds.
		holder.iv_fb_vs.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Clears the shared list in place, then redraws.
	 */
	public void clearData() {
		this.unDanList.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_changci_item;
		TextView tv_host_item;
		ImageView iv_fb_visit;
		ImageView iv_fb_vs;
		ImageView iv_fb_win;
	}
}
