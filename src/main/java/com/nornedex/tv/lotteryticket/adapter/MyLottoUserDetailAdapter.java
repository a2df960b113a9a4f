/*
 * Binds account change records to list rows, reusing recycled views through the tag. Each row
 * shows the creation time cut to its first two colon-separated parts, plus the record's tag. The
 * amount goes in a win column for income or a lose column for expense. userDetailType then decides
 * which of those two columns stay visible. The constructor keeps the given list by reference.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.bean.UserDetail;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.List;

public class MyLottoUserDetailAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<UserDetail> mdatas;
	private ViewHolder holder;
	/**
	 * Compared against Constant.USER_IN, USER_OUT and USER_ALL in getView to choose the visible
	 * columns.
	 */
	private int userDetailType;

	public MyLottoUserDetailAdapter(Context context,List<UserDetail> datas,int userDetailType) {
		this.context = context;
		mdatas = datas;
		this.userDetailType = userDetailType;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each bind rewrites all four texts and both visibilities, so nothing from a recycled
		// row's earlier record leaks through.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.user_detail_all_item, null);
			holder=new ViewHolder();
			holder.tv_userdetail_time=(TextView)convertView.findViewById(R.id.user_all_time_item);
			holder.tv_userdetail_win=(TextView)convertView.findViewById(R.id.user_all_win_item);
			holder.tv_userdetail_lose=(TextView)convertView.findViewById(R.id.user_all_lose_item);
			holder.tv_userdetail_way=(TextView)convertView.findViewById(R.id.user_all_way_item);
			holder.tv_userdetail_time.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_userdetail_win.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_userdetail_lose.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_userdetail_way.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		UserDetail userDetail = mdatas.get(position);
		// Keeps only the first two colon-separated parts, so "12:30:45" becomes "12:30". A time
		// with no colon throws ArrayIndexOutOfBoundsException at times[1].
		String[] times=userDetail.getCreate_time().split(":");
		holder.tv_userdetail_time.setText(times[0]+":"+times[1]);
		holder.tv_userdetail_way.setText(userDetail.getTag());
		// "收入" fills the win column with a plus sign, so 50 shows "+50", and blanks the lose
		// column. "支出" does the mirror image with a minus sign.
		if(userDetail.getType().equals("收入")){
			holder.tv_userdetail_win.setText("+"+userDetail.getChange_money());
			holder.tv_userdetail_lose.setText("");
		}else if(userDetail.getType().equals("支出")){
			holder.tv_userdetail_win.setText("");
			holder.tv_userdetail_lose.setText("-"+userDetail.getChange_money());
		}else{
			holder.tv_userdetail_lose.setText("持平");
			holder.tv_userdetail_win.setText("持平");
		}
		// USER_IN shows only the win column and USER_OUT shows only the lose column. USER_ALL and every
		// other value show both.
		if(userDetailType == Constant.USER_IN){
			holder.tv_userdetail_win.setVisibility(View.VISIBLE);
			holder.tv_userdetail_lose.setVisibility(View.GONE);
		}else if(userDetailType == Constant.USER_OUT){
			holder.tv_userdetail_win.setVisibility(View.GONE);
			holder.tv_userdetail_lose.setVisibility(View.VISIBLE);
		}else if(userDetailType==Constant.USER_ALL){
			holder.tv_userdetail_win.setVisibility(View.VISIBLE);
			holder.tv_userdetail_lose.setVisibility(View.VISIBLE);
		}else{
			holder.tv_userdetail_win.setVisibility(View.VISIBLE);
			holder.tv_userdetail_lose.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return (mdatas!=null && mdatas.size()>0)?mdatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null, while a bad position in a non-empty list still throws.
		return mdatas.size()>0?mdatas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		private TextView tv_userdetail_time;
		private TextView tv_userdetail_win;
		private TextView tv_userdetail_lose;
		private TextView tv_userdetail_way;
	}
}
