/*
 * Backs a grid of numbered balls from startNum to endNum inclusive. Each ball is drawn as a
 * two-digit number, and those whose number is in the balls list are highlighted in red or blue
 * according to ballType.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BallAdapter extends BaseAdapter {

	private int startNum;
	private int endNum;
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private Activity mcontext;
	private ArrayList<Integer> balls;
	private int ballType;

	public BallAdapter(Activity context, int startNum, int endNum,
			ArrayList<Integer> balls, int ballType) {
		mcontext = context;
		this.startNum = startNum;
		this.endNum = endNum;
		// Keeps a reference to the caller's list, so selections changed there appear once the
		// adapter is notified.
		this.balls = balls;
		this.ballType = ballType;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A range where end equals start is rejected too. Example: 1 to 33 gives 33 items.
		if (endNum <= startNum)
			throw new RuntimeException("The end num must more then the start num.");

		return endNum - startNum + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to startNum, so item numbers run from startNum through endNum.
		return startNum + position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ball_item, null);
			holder = new ViewHolder();
			holder.tv_ball = (TextView) convertView.findViewById(R.id.tv_ball);
			convertView.setTag(holder);

			holder.tv_ball.setTypeface(Constant.TF_CORESANS_FONT);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The "00" pattern pads to two digits: 7 shows as "07" and 33 as "33".
		DecimalFormat format = new DecimalFormat("00");

		holder.tv_ball.setText((format.format(startNum + position)) + "");

		// A ballType other than red or blue sets neither the color nor the background, so a
		// recycled view keeps its earlier look.
		if (ballType == Constant.BALL_RED) {
			if (balls.contains(startNum + position)) {
				holder.tv_ball.setTextColor(Color.WHITE);
				holder.tv_ball.setBackgroundResource(R.drawable.ball_red_selecet);
			} else {
				holder.tv_ball.setTextColor(0xFFFC7575);
				holder.tv_ball.setBackgroundResource(R.drawable.ball_red_default);
			}
		} else if (ballType == Constant.BALL_BULE) {
			if (balls.contains(startNum + position)) {
				holder.tv_ball.setTextColor(Color.WHITE);
				holder.tv_ball.setBackgroundResource(R.drawable.ball_bule_selecet);
			} else {
				holder.tv_ball.setTextColor(0xFF07A7D8);
				holder.tv_ball.setBackgroundResource(R.drawable.ball_bule_default);
			}
		}
		return convertView;
	}

	class ViewHolder {

		TextView tv_ball;

	}
}
