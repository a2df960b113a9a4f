/*
 * Binds lottery number picks to rows of up to seven number cells. Each entry is a list of
 * integers. The first five always fill cells one to five, and the sixth and seventh cells are
 * shown only when the entry has more than five numbers. Rows are recycled through a ViewHolder
 * tag, and the adapter reads and clears the caller's own list.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<ArrayList<Integer>> mdatas;
	private ViewHolder holder;

	public OrdersAdapter(Context context,List<ArrayList<Integer>> datas) {
		this.context = context;
		mdatas = datas;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	//清除数据
	public void clearDatas(){
		// Empties the caller's list itself, since the constructor keeps its reference. The view is
		// not refreshed here.
		if(mdatas!=null && mdatas.size()>0){
			mdatas.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.lottery_order_item, null);
			holder=new ViewHolder();
			holder.tv_order_ball1=(TextView)convertView.findViewById(R.id.tv_order_ball1);
			holder.tv_order_ball2=(TextView)convertView.findViewById(R.id.tv_order_ball2);
			holder.tv_order_ball3=(TextView)convertView.findViewById(R.id.tv_order_ball3);
			holder.tv_order_ball4=(TextView)convertView.findViewById(R.id.tv_order_ball4);
			holder.tv_order_ball5=(TextView)convertView.findViewById(R.id.tv_order_ball5);
			holder.tv_order_ball6=(TextView)convertView.findViewById(R.id.tv_order_ball6);
			holder.tv_order_ball7=(TextView)convertView.findViewById(R.id.tv_order_ball7);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ArrayList<Integer> mdata = mdatas.get(position);
		// Every entry needs at least five numbers, or IndexOutOfBoundsException is thrown here.
		holder.tv_order_ball1.setText(mdata.get(0).toString());
		holder.tv_order_ball2.setText(mdata.get(1).toString());
		holder.tv_order_ball3.setText(mdata.get(2).toString());
		holder.tv_order_ball4.setText(mdata.get(3).toString());
		holder.tv_order_ball5.setText(mdata.get(4).toString());
		// An entry longer than five must hold at least seven numbers. [3, 12, 18, 25, 33, 4, 9]
		// shows all seven cells, [3, 12, 18, 25, 33] hides the last two, and a six-number entry
		// throws at get(6).
		if(mdata!=null && mdata.size()>5){
			holder.tv_order_ball6.setText(mdata.get(5).toString());
			holder.tv_order_ball7.setText(mdata.get(6).toString());
			holder.tv_order_ball6.setVisibility(View.VISIBLE);
			holder.tv_order_ball7.setVisibility(View.VISIBLE);
		}else{
			holder.tv_order_ball6.setVisibility(View.GONE);
			holder.tv_order_ball7.setVisibility(View.GONE);
		}
		// The font is set on every bind, including recycled rows.
		holder.tv_order_ball1.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_ball2.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_ball3.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_ball4.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_ball5.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_ball6.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_ball7.setTypeface(Constant.TF_CORESANS_FONT);
		return convertView;
	}

	@Override
	public int getCount() {
		return (mdatas!=null && mdatas.size()>0)?mdatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount there is no null check, so this throws on a null list.
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		private TextView tv_order_ball1;
		private TextView tv_order_ball2;
		private TextView tv_order_ball3;
		private TextView tv_order_ball4;
		private TextView tv_order_ball5;
		private TextView tv_order_ball6;
		private TextView tv_order_ball7;
	}
}
