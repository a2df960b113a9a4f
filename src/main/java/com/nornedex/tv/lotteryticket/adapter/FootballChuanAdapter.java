/*
 * Lists pass options as "N串1" cells from footchuans and highlights those whose value appears in
 * selectedTip. Views are recycled through a ViewHolder in the tag. setNotifyData swaps both lists
 * together and then redraws, and a focus listener adds a focus background on top.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;

import java.util.ArrayList;

public class FootballChuanAdapter extends BaseAdapter{
	private ArrayList<Integer> footchuans;
	private Context context;
	private ViewHolder holder;
	private int AddType;
	private LayoutInflater mInflater;
	private ArrayList<Integer> selectedTip;
	
	/**
	 * Sets only the selection list. getView needs the inflater, which only the three-argument
	 * constructor sets.
	 */
	public FootballChuanAdapter(ArrayList<Integer> selectedTip) {
		this.selectedTip = selectedTip;
	}
	public FootballChuanAdapter(Context context,ArrayList<Integer> footchuans,ArrayList<Integer> selectedTip) {
		this.context = context;
		this.footchuans = footchuans;
		this.selectedTip = selectedTip;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public  ArrayList<Integer> getSelectedTip() {
		return selectedTip;
	}
	public ArrayList<Integer> getFootchuans() {
		return footchuans;
	}
	
	/**
	 * Replaces both lists together so the highlight test below always runs against the new
	 * selection.
	 */
	public void setNotifyData(ArrayList<Integer> footchuans,ArrayList<Integer> chuantips){
		this.selectedTip = chuantips;
		this.footchuans = footchuans;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return footchuans.size();
	}

	public Object getItem(int position) {
		return footchuans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.lottoadd_item, null);
			holder = new ViewHolder();
			holder.tv_lottoadd = (TextView) convertView.findViewById(R.id.tv_lottoadd);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_lottoadd.setText(String.valueOf(footchuans.get(position)) + "串1");
		holder.tv_lottoadd.setBackgroundResource(R.drawable.lotto_add_default);
		// The default is set first so a recycled cell loses a stale highlight. contains compares
		// Integer values, so a selectedTip of [2, 3] highlights "2串1" and "3串1".
		if(selectedTip.contains(footchuans.get(position))){
			holder.tv_lottoadd.setBackgroundResource(R.drawable.lotto_add_selecet);
		}
		// Focus swaps in the focus background and losing focus does not revert it; the next bind
		// restores the default or selected look.
		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					v.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_foucs);
				}
			}
		});
		return convertView;
	}
	
	
	class ViewHolder {
		TextView tv_lottoadd ;
	}
	
}
