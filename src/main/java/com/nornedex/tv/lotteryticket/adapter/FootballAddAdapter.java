/*
 * Lists multiplier choices as "投N倍" cells, recycling inflated views through a ViewHolder stored in
 * the view tag. Each bind resets the cell to its default background, and a focus listener swaps in
 * the selected background when the cell gains focus.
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

public class FootballAddAdapter extends BaseAdapter{
	private int AddType;
	private ArrayList<String> footAdds;
	private Context context;
	private ViewHolder holder;
	
	private LayoutInflater mInflater;
	
	public FootballAddAdapter(Context context,ArrayList<String> footAdds,int AddType) {
		this.context = context;
		this.footAdds = footAdds;
		this.AddType = AddType;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return footAdds.size();
	}

	public Object getItem(int position) {
		return footAdds.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.lottoadd_item, null);
			holder = new ViewHolder();
			holder.tv_lottoadd = (TextView) convertView.findViewById(R.id.tv_lottoadd);
			holder.tv_lottoadd.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Resetting to the default on every bind clears a highlight left on a recycled view by
		// earlier focus.
		holder.tv_lottoadd.setText("投" + footAdds.get(position) +"倍");
		holder.tv_lottoadd.setBackgroundResource(R.drawable.lotto_add_default);
		// Only gaining focus changes the background; losing focus leaves the highlight until the
		// cell is bound again. A new listener replaces the old one on each bind.
		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					v.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_selecet);
				}
			}
		});
		return convertView;
	}
	
	
	class ViewHolder {
		TextView tv_lottoadd ;
	}
	
}
