/*
 * Binds transaction records to list rows, reusing recycled rows through a ViewHolder stored as the
 * view tag. Each row shows the amount with the "U乐豆" suffix, the time, the status and a
 * description. For types 4 and 5 it also shows an icon chosen by the record's payment kind. The
 * constructor keeps the given list by reference, so changes to that list appear once the list view
 * is refreshed.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.bean.Transcation;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.List;

public class MyLottoTransAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Transcation> mdatas;
	private ViewHolder holder;
	/**
	 * Only the values 4 and 5 make getView set the payment icon.
	 */
	private int type;

	public MyLottoTransAdapter(Context context,List<Transcation> datas,int type) {
		this.context = context;
		mdatas = datas;
		this.type = type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first bind of a row inflates it, caches its views and applies the font once. Later
		// binds fetch the cached holder from the tag.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.mylottery_trans_item, null);
			holder=new ViewHolder();
			holder.tv_trans_money=(TextView)convertView.findViewById(R.id.tv_trans_money);
			holder.tv_trans_time=(TextView)convertView.findViewById(R.id.tv_trans_time);
			holder.tv_trans_state=(TextView)convertView.findViewById(R.id.tv_trans_state);
			holder.tv_trans_type=(TextView)convertView.findViewById(R.id.tv_trans_type);
			holder.iv_trans_type=(ImageView)convertView.findViewById(R.id.iv_trans_type);
			holder.tv_trans_money.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_trans_time.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_trans_state.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_trans_type.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		Transcation trans = mdatas.get(position);
		
		// For any type other than 4 or 5 the icon is left untouched, so a recycled row keeps the
		// icon of the record it showed before.
		switch(type){
		case 4:
			// Records whose type equals Constant.PAY_WX get the weichat icon, and every other
			// payment type gets the zhifubao icon.
			if(trans.getType()==Constant.PAY_WX){
				holder.iv_trans_type.setImageResource(R.drawable.weichat);
			}else{
				holder.iv_trans_type.setImageResource(R.drawable.zhifubao);
			}
			break;
		case 5:
			if(trans.getType()==Constant.PAY_WX){
				holder.iv_trans_type.setImageResource(R.drawable.weichat);
			}else{
				holder.iv_trans_type.setImageResource(R.drawable.zhifubao);
			}
			break;
		}
		holder.tv_trans_money.setText(trans.getMoney()+"U乐豆");
		holder.tv_trans_time.setText(trans.getTime());
		holder.tv_trans_state.setText(trans.getStatus());
		holder.tv_trans_type.setText(trans.getDescribe());
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built with null as long as no row
		// is requested.
		return (mdatas!=null && mdatas.size()>0)?mdatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null instead of throwing, but a non-empty list with an
		// out-of-range position still throws.
		return mdatas.size()>0?mdatas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		private TextView tv_trans_money;
		private TextView tv_trans_time;
		private TextView tv_trans_state;
		private TextView tv_trans_type;
		private ImageView iv_trans_type;
	}
}
