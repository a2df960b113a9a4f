/*
 * Binds lottery order records to list rows. The constructor copies the given orders into the
 * adapter's own list. getView builds a row from the record at that position, filling the status,
 * type, time and stake. It also labels the row with a game name picked by the type passed to the
 * constructor. notifyDatas swaps in a new list and refreshes the list view, while clearDatas
 * empties the current list without telling the view.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.lotto.bean.MLott;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyLottoOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Starts as a private copy of the constructor's list. After notifyDatas it is the caller's
	 * list itself, so a later clearDatas also empties the caller's list.
	 */
	private List<MLott> mdatas;
	/**
	 * Holds only the holder of the most recently built row, since getView makes a new one on every
	 * call.
	 */
	private ViewHolder holder;
	/**
	 * Picks the game label in getView: 1, 2 and 3 each set a name, and any other value leaves the
	 * label as the layout defines it.
	 */
	private int type;

	public MyLottoOrderAdapter(Context context,List<MLott> datas,int type) {
		this.context = context;
		mdatas = new ArrayList<MLott>();
		mdatas.addAll(datas);
		this.type = type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	//清除数据
	public void clearDatas(){
		// The null and size check only guards the clear call. Nothing is refreshed here, so
		// callers need notifyDataSetChanged or notifyDatas afterwards for the list to change on
		// screen.
		if(mdatas!=null && mdatas.size()>0){
			mdatas.clear();
		}
	}
	
	//通知数据更新
	public void notifyDatas(List<MLott> mlotts){
		mdatas=mlotts;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so no row state
		// carries over from one position to another.
		View view=mInflater.inflate(R.layout.mylottery_order_item, null);
		holder=new ViewHolder();
		holder.tv_order_tsstate=(TextView)view.findViewById(R.id.tv_order_tsstate);//状态说明
		holder.tv_order_type=(TextView)view.findViewById(R.id.tv_order_type);//球类型
		holder.tv_order_time=(TextView)view.findViewById(R.id.tv_order_time);//时间
		holder.tv_order_psstate=(TextView)view.findViewById(R.id.tv_order_psstate);//数据状态
		holder.tv_order_money=(TextView)view.findViewById(R.id.tv_order_money);//押了多少钱
		holder.order_multiple=(TextView)view.findViewById(R.id.order_multiple);
		holder.order_select=(TextView)view.findViewById(R.id.order_select);
		holder.order_datetime=(TextView)view.findViewById(R.id.order_datetime);
		holder.order_type=(TextView)view.findViewById(R.id.order_type);
		holder.order_tstatus=(TextView)view.findViewById(R.id.order_tstatus);
		holder.order_money=(TextView)view.findViewById(R.id.order_money);
		holder.order_prize=(TextView)view.findViewById(R.id.order_prize);
		holder.order_pstatus=(TextView)view.findViewById(R.id.order_pstatus);
		holder.order_combination=(TextView)view.findViewById(R.id.order_combination);
		holder.tv_type_name=(TextView)view.findViewById(R.id.tv_type_name);
		holder.tv_order_tsstate.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_type.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_time.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_psstate.setTypeface(Constant.TF_CORESANS_FONT);
		holder.tv_order_money.setTypeface(Constant.TF_CORESANS_FONT);
		// Throws IndexOutOfBoundsException if position is not below getCount.
		final MLott mlott=mdatas.get(position);
		holder.tv_order_type.setText(mlott.getType());
		String state=mlott.getPstatus();
		// Only the exact status "已中奖" gets this text color, and every other status, including an
		// empty one, gets the other color. A null status throws here.
		if(state.equals("已中奖")){
			holder.tv_order_psstate.setTextColor(0xffD7213C);
		}else{
			holder.tv_order_psstate.setTextColor(0xffffffff);
		}
		holder.tv_order_psstate.setText(state);
		holder.tv_order_time.setText(mlott.getDatetime());
		holder.tv_order_tsstate.setText(mlott.getTstatus());
		// The amount is followed by the "U乐豆" suffix, so a money value of 20 shows "20U乐豆".
		holder.tv_order_money.setText(mlott.getMoney()+"U乐豆");
		switch(type){
		case 1:
			holder.tv_type_name.setText("大乐透");
			break;
		case 2:
			holder.tv_type_name.setText("11选5");
			break;
		case 3:
			holder.tv_type_name.setText("竞彩");
			break;
		}
		return view;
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

	class ViewHolder{
		private TextView tv_order_tsstate;
		private TextView tv_order_type;
		private TextView tv_order_time;
		private TextView tv_order_psstate;
		private TextView tv_order_money;
		private TextView order_multiple;
		private TextView order_select;
		private TextView order_datetime;
		private TextView order_type;
		private TextView order_tstatus;
		private TextView order_money;
		private TextView order_prize;
		private TextView order_pstatus;
		private TextView order_combination;
		private TextView tv_type_name;
	}
}
