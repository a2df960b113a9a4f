/*
 * Feeds a list-type AdapterView with News rows. The screen appends pages with addData or empties
 * the list with clear, and both redraw the view. getView reuses rows through a ViewHolder kept in
 * the row's tag and fills the texts. It shows either the title block or the content for the row
 * the parent reports as selected, and loads the image through the shared Volley loader. getData
 * hands out the live list, so changes made through it show only after the next notify.
 */
package com.nornedex.tv.lotteryticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.nornedex.tv.lotteryticket.bean.News;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * News items of one column (layout infod_item): image, title, author and date, and the content
 * text that the screen shows in their place on the selected item.
 */
public class InformationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private List<News> mdatas;

	public InformationAdapter(Context context, ImageLoader imageLoader) {
		this.mImageLoader = imageLoader;
		mdatas = new ArrayList<News>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//清除数据
	public void clear() {
		mdatas.clear();
		notifyDataSetChanged();
	}

	//追加一页数据
	public void addData(List<News> datas) {
		// A null list throws NullPointerException; pages are appended in call order, so positions
		// follow load order.
		mdatas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<News> getData() {
		return mdatas;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// position must be below getCount, otherwise the list throws IndexOutOfBoundsException.
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are reused when clear is followed by new data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the row's root element in the XML
			// are not applied.
			convertView = mInflater.inflate(R.layout.infod_item, null);
			holder = new ViewHolder();
			holder.infod_item_IV = (ImageView) convertView.findViewById(R.id.infod_item_IV);
			holder.infod_item_RL = convertView.findViewById(R.id.infod_item_RL);
			holder.infod_item_title_TV = (TextView) convertView.findViewById(R.id.infod_item_title_TV);
			holder.infod_item_auth_TV = (TextView) convertView.findViewById(R.id.infod_item_auth_TV);
			holder.infod_item_date_TV = (TextView) convertView.findViewById(R.id.infod_item_date_TV);
			holder.infod_item_content_TV = (TextView) convertView.findViewById(R.id.infod_item_content_TV);
			// Typefaces are set once per new row; recycled rows already carry them.
			holder.infod_item_title_TV.setTypeface(Constant.TF_CORESANS_FONT);
			holder.infod_item_auth_TV.setTypeface(Constant.TF_CORESANS_FONT);
			holder.infod_item_date_TV.setTypeface(Constant.TF_CORESANS_FONT);
			holder.infod_item_content_TV.setTypeface(Constant.TF_CORESANS_FONT);
			// The screen reads the holder from the row's tag when an item is selected.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = mdatas.get(position);
		holder.infod_item_title_TV.setText(news.getTitle());
		holder.infod_item_auth_TV.setText(news.getAuthor());
		holder.infod_item_date_TV.setText(news.getDate());
		holder.infod_item_content_TV.setText(news.getContent());
		// A recycled row may still show the selected state (summary in place of the title block);
		// the selected item keeps it when a new page re-binds the rows without a new selection.
		boolean selected = position == ((AdapterView<?>) parent).getSelectedItemPosition();
		holder.infod_item_RL.setVisibility(selected ? View.GONE : View.VISIBLE);
		holder.infod_item_content_TV.setVisibility(selected ? View.VISIBLE : View.GONE);

		// A recycled row must not receive the image of the item it showed before.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
		}
		// The pic value is appended to a fixed prefix with no separator added.
		String imgurl = "http://data.example" + news.getPic();
		// The same default image shows while loading and on failure; the returned container is
		// kept so the next bind of this row can cancel it.
		holder.imageContainer = mImageLoader.get(imgurl, ImageLoader.getImageListener(
				holder.infod_item_IV, R.drawable.default_logo_back, R.drawable.default_logo_back));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView infod_item_IV;
		public View infod_item_RL;
		public TextView infod_item_title_TV;
		public TextView infod_item_auth_TV;
		public TextView infod_item_date_TV;
		public TextView infod_item_content_TV;
		/**
		 * The pending or finished image request of this row; null until the row's first bind.
		 */
		ImageLoader.ImageContainer imageContainer;
	}
}
