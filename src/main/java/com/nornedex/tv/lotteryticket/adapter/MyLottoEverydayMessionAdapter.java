/*
 * Lists daily tasks, each with a description, a value and one button whose text, background and
 * click action depend on the task's status. For status 0 the button reads "未做任务" and a click
 * reports the task id through onAllMessionTask. For status 1 it reads "领取" and a click reports the
 * task id and row position through onEverydayMessionTask; for status 2 it reads "已领取" and a click
 * only shows a toast. Rows are recycled with a tagged ViewHolder, and notifyDatas swaps in a new
 * list.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.bean.EverydayMession;
import com.nornedex.tv.lotteryticket.controlview.EverydayMessionListener;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.List;

public class MyLottoEverydayMessionAdapter extends BaseAdapter {
    private List<EverydayMession> mdatas;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private Context context;
    /**
     * Called from the button clicks without a null check, so it must be non-null by the time a
     * status 0 or 1 button is clicked.
     */
    private EverydayMessionListener everydayMessionListener;
    private int type;
	
	public MyLottoEverydayMessionAdapter(Context context,List<EverydayMession> datas,EverydayMessionListener everydayMessionListener) {
		this.context = context;
		this.mdatas = datas;
		this.everydayMessionListener = everydayMessionListener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Empties the current list in place without redrawing; a null or already empty list is left as
	 * it is.
	 */
	public void clearDatas() {
		if (mdatas !=null && mdatas.size() > 0) {
			mdatas.clear();
		}
	}
	
	/**
	 * Replaces the list by reference and redraws the rows from it.
	 */
	public void notifyDatas(List<EverydayMession> newdata) {
		this.mdatas = newdata;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.d("joychang", "getView="+position);
		if (convertView == null) {
			convertView =  mInflater.inflate(R.layout.item_everyday_mession, null);
			holder = new ViewHolder();
			holder.everydayname_item = (TextView) convertView.findViewById(R.id.everydayname_item);
			holder.everydayin_item = (TextView) convertView.findViewById(R.id.everydayin_item);
			holder.everydaybutton_item = (Button) convertView.findViewById(R.id.everydaybutton_item);
			// Fonts are set only when a row is first inflated, since a recycled view keeps them.
			holder.everydayname_item.setTypeface(Constant.TF_CORESANS_FONT);
			holder.everydayin_item.setTypeface(Constant.TF_CORESANS_FONT);
			holder.everydaybutton_item.setTypeface(Constant.TF_CORESANS_FONT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position is final so the click listeners below can capture it; each of the three status
		// branches installs its own listener, replacing one left over from a row bound earlier.
		final EverydayMession everydayMession = mdatas.get(position);
		holder.everydayname_item.setText(String.valueOf(everydayMession.getDesc()));
		holder.everydayin_item.setText(String.valueOf(everydayMession.getValue()));
		if (everydayMession.getStatus() == 0) {//做任务
			holder.everydaybutton_item.setText("未做任务");
			holder.everydaybutton_item.setBackgroundResource(R.drawable.user_left_btn_selector);
			holder.everydaybutton_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.showToast(context, "您还未做该任务",R.drawable.toast_smile);
					// The toast is shown first, then the task id goes to onAllMessionTask.
					everydayMessionListener.onAllMessionTask(everydayMession.getTask_id());
				}
			});
		}else if (everydayMession.getStatus() == 1) {//未领取
			holder.everydaybutton_item.setText("领取");
			holder.everydaybutton_item.setBackgroundResource(R.drawable.user_btn_selector);
			holder.everydaybutton_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row position is passed along with the task id.
					everydayMessionListener.onEverydayMessionTask(everydayMession.getTask_id(),position);
				}
			});
		}else if (everydayMession.getStatus() == 2) {//已领取
			holder.everydaybutton_item.setText("已领取");
			holder.everydaybutton_item.setBackgroundResource(R.drawable.user_btn_selector);
			holder.everydaybutton_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.showToast(context, "已领取",R.drawable.toast_smile);
				}
			});
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so no rows are drawn in either case.
		return (mdatas != null && mdatas.size() > 0) ? mdatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of calling get.
		return (mdatas.size() > 0) ? mdatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		private TextView everydayname_item;
		private TextView everydayin_item;
		private Button everydaybutton_item;
	}

}
