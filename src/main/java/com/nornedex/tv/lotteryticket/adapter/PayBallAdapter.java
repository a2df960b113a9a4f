/*
 * Shows the chosen red and blue balls as one sequence of two-digit cells. Positions below the red
 * count map to red balls, and the rest map to blue balls offset by that count. setNotifyData swaps
 * both lists without refreshing, so the caller has to call notifyDataSetChanged afterwards.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayBallAdapter extends BaseAdapter{
	private Activity mcontext;
	private LayoutInflater mInflater;
	private ArrayList<Integer> redballs;
	private ArrayList<Integer> blueballs;
	private ViewHolder holder;
	public PayBallAdapter(Activity context, ArrayList<Integer> redballs, ArrayList<Integer> blueballs){
		this.mcontext = context;
		this.redballs = redballs;
		this.blueballs = blueballs;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// With 5 red and 2 blue balls there are 7 positions, numbered 0 to 6.
		return redballs.size()+blueballs.size();
	}

	@Override
	public Object getItem(int possition) {
		int size = redballs.size();
		// With 5 red balls, position 6 returns blueballs.get(1).
		if(possition>=size){
			return blueballs.get(possition-size);
		}else{
			return redballs.get(possition);
		}
	}

	@Override
	public long getItemId(int possition) {
		return possition;
	}
	public void setNotifyData(ArrayList<Integer> rballs, ArrayList<Integer> bballs){
		redballs = rballs;
		blueballs = bballs;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int possition, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.pay_ball_item, null);
			holder=new ViewHolder();
			holder.tv_ball = (TextView)convertView.findViewById(R.id.tv_pay_ball);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv_ball.setTypeface(Constant.TF_CORESANS_FONT);
		//两位数字,不足补0
		DecimalFormat decimalFormat=new DecimalFormat("00");
		// The text color is set on every bind, so a recycled cell never keeps the other group's
		// color.
		if(possition>=redballs.size()){
			holder.tv_ball.setTextColor(0xff07A7D8);
			holder.tv_ball.setText(""+decimalFormat.format(blueballs.get(possition-redballs.size())));
		}else{
			holder.tv_ball.setTextColor(0xffFC7575);
			holder.tv_ball.setText(""+decimalFormat.format(redballs.get(possition)));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_ball;
	}
}
