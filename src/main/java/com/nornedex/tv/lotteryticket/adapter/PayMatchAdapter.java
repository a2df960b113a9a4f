/*
 * Lists football match selections, each an ItemStatus with a match number, a host name and a value
 * array of flags. A row shows the match number and host name plus up to three images, each visible
 * only when its flag is 1. Rows are recycled through the tag. setNotifyData swaps the list without
 * a refresh, while clearData empties the current list and refreshes.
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

public class PayMatchAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private LinkedList<ItemStatus> unDanList;
	private ViewHolder holder;
	public PayMatchAdapter(Context context ,LinkedList<ItemStatus> unDanList){
		this.context=context;
		this.unDanList=unDanList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Only replaces the reference, so the list view keeps its old rows until notifyDataSetChanged
	 * is called.
	 */
	public void setNotifyData(LinkedList<ItemStatus> list){
		this.unDanList=list;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_football_right, null);
			holder=new ViewHolder();
			holder.tv_changci_item=(TextView)convertView.findViewById(R.id.changci_item);
			holder.tv_host_item=(TextView)convertView.findViewById(R.id.host_item);
			holder.iv_fb_win=(ImageView)convertView.findViewById(R.id.iv_fb_win);
			holder.iv_fb_vs=(ImageView)convertView.findViewById(R.id.iv_fb_vs);
			holder.iv_fb_visit=(ImageView)convertView.findViewById(R.id.iv_fb_visit);
			holder.tv_changci_item.setTypeface(Constant.TF_CORESANS_FONT);
			holder.tv_host_item.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		ItemStatus item=unDanList.get(position);
		holder.tv_changci_item.setText(item.matchNo);
		
		holder.tv_host_item.setText(item.hostName);
		int[] value=item.value;
		// value[0] drives iv_fb_win, value[1] drives iv_fb_vs and value[2] drives iv_fb_visit. A
		// flag of 1 shows its image, while any other value or a missing index hides it, so {1, 0}
		// shows only iv_fb_win. A null array throws.
		if(value.length>0 && value[0]==1){
			holder.iv_fb_win.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_win.setVisibility(View.GONE);
		}
		if(value.length>1 && value[1]==1){
			holder.iv_fb_vs.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_vs.setVisibility(View.GONE);
		}
		if(value.length>2 && value[2]==1){
			holder.iv_fb_visit.setVisibility(View.VISIBLE);
		}else{
			holder.iv_fb_visit.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void clearData(){
		// Clears the list passed to the constructor or to setNotifyData, so the caller's list is
		// emptied too, and then refreshes the view.
		unDanList.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView tv_changci_item;
		TextView tv_host_item;
		ImageView iv_fb_win,iv_fb_vs,iv_fb_visit;
	}

}
