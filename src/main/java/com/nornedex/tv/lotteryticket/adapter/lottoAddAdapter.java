/*
 * Turns a list of strings into focusable rows with one TextView each, for picking a count. The
 * constructor fixes a display mode that getView uses to format every row. A recycled row is found
 * again through the ViewHolder stored in its tag. Each bind resets the row's background and
 * installs a focus listener that swaps it between the selected and default drawables.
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

 public class lottoAddAdapter extends BaseAdapter {   
	    private Context context;   
	    private LayoutInflater mInflater;   
	    private ArrayList<String> lottoAdds;
	    private int endNum;
	    private int startNum;
	    private int AddType = 0;//0 一次最多投N倍    1一次最多追N期  
	    private ViewHolder holder ;
	    
	    /**
	     * The inflater comes from the given context's system service, so the context must be
	     * non-null. The list is kept by reference, so later edits to it show once the adapter is
	     * notified.
	     */
	    public lottoAddAdapter(Context context, ArrayList<String> lottoAdds, int AddType) {   
	        this.context = context;   
	        this.lottoAdds =  lottoAdds;
	        this.AddType = AddType;
	        mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    }   
	  
	    @Override   
	    public int getCount() {   
	        return lottoAdds.size();  
	    }   
	    
	    @Override   
	    public Object getItem(int position) {   
	        return lottoAdds.get(position);   
	    }   
	  
	    @Override   
	    public long getItemId(int position) {   
	        // The id is just the position, so ids are not stable when items are inserted or
	        // removed.
	        return position;   
	    }   
	    public View getView(final int position, View convertView, ViewGroup parent) {    

	        if(convertView == null) {   
	            convertView = mInflater.inflate(R.layout.lottoadd_item, null);   
	            holder = new ViewHolder();
	             
	            holder.tv_lottoadd = (TextView)convertView.findViewById(R.id.tv_lottoadd);   
	            holder.tv_lottoadd.setTypeface(Constant.TF_CORESANS_FONT);
	            convertView.setTag(holder);   
	        } else {   
	            holder = (ViewHolder)convertView.getTag();   
	        }
	        // Modes 0 and 1 parse the item as an int, so items must be decimal integers or
	        // parseInt throws; for example "5" shows as "投5倍" in mode 0 and "追5期" in mode 1. Mode
	        // 2 shows the item unchanged and mode 3 appends "注". Any other mode sets no text, so a
	        // recycled row keeps what it last showed.
	        if(AddType == 0)
	        {
	        	int num = Integer.parseInt(lottoAdds.get(position));
	        	holder.tv_lottoadd.setText("投"+num+"倍");
	        }
	        else if(AddType == 1)
	        {
	        	int num = Integer.parseInt(lottoAdds.get(position));
	        	holder.tv_lottoadd.setText("追"+num+"期");
	        }else if(AddType == 2)
	        {
	        	holder.tv_lottoadd.setText(lottoAdds.get(position));
	        }else if(AddType == 3)
	        {
	        	holder.tv_lottoadd.setText(lottoAdds.get(position) + "注");
	        }
	        // The default background is reset on every bind because a recycled row may still carry
	        // the focused drawable. The focus listener puts the default back on focus loss.
	        holder.tv_lottoadd.setBackgroundResource(R.drawable.lotto_add_default);
	        // A new listener replaces the one left from the row's previous position. It finds the
	        // TextView by id inside the row that changed focus, so it works for any recycled row.
	        convertView.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
						v.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_selecet);
					else
						v.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_default);
				}});
	        return convertView;   
	    }   
	  
	    class ViewHolder
	    {
	        TextView tv_lottoadd;   
	    }
	    
	}
