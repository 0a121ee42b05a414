/*
 * Feeds a list view with collection entries showing two text fields, plus a left column with a
 * selection icon that appears only in edit mode. setFlag switches that mode and redraws at once.
 * In edit mode rows are clickable, the icon mirrors each entry's isSelect, and a tap flips that
 * value in the shared list, redraws and reports the position to onCollect. Outside edit mode the
 * column is hidden and rows ignore taps.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.fanyi.R;

import java.util.List;

public class CollectionListViewAdapter extends BaseAdapter {
	/**
	 * Edit mode switch: true shows the selection column and makes rows respond to taps.
	 */
	private boolean flag;
	private List<CollectionBean> list;

	public void setFlag(boolean flag) {
		this.flag = flag;
		// Redrawing here makes every visible row show or hide its left column immediately.
		notifyDataSetChanged();
	}

	public void setData(List<CollectionBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Views are looked up once per inflated row and kept in its tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_listview_item, null);
			holder.collection_left_icon = (ImageView) convertView.findViewById(R.id.collection_left_icon);
			holder.the_chinese_text = (TextView) convertView.findViewById(R.id.the_chinese_text);
			holder.the_english_text = (TextView) convertView.findViewById(R.id.the_english_text);
			holder.left_layout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (flag) {
			holder.left_layout.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the column from layout, so the text fields can use the space.
			holder.left_layout.setVisibility(View.GONE);
		}

		// Outside edit mode the icon is hidden with its column, so its selected state is left as
		// is.
		if (flag) {
			if (list.get(position).getIsSelect().equals("1")) {
				holder.collection_left_icon.setSelected(true);
			} else {
				holder.collection_left_icon.setSelected(false);
			}
		}
		if (flag) {
			convertView.setClickable(true);
			// Attached on every edit-mode bind so the captured position matches the row now shown.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// "0" becomes "1"; any other value becomes "0".
					if (list.get(position).getIsSelect().equals("0")) {
						holder.collection_left_icon.setSelected(true);
						list.get(position).setIsSelect("1");
					} else {
						holder.collection_left_icon.setSelected(false);
						list.get(position).setIsSelect("0");
					}
					notifyDataSetChanged();
					// The callback runs after the entry and the icon have changed; it must be set
					// before edit mode is used.
					listener.onCollect(position);

				}
			});
		} else {
			// A recycled row may still hold a listener from an earlier edit-mode bind; marking it
			// non-clickable stops taps from reaching it.
			convertView.setClickable(false);
		}

		holder.the_chinese_text.setText(list.get(position).getWordsName());
		holder.the_english_text.setText(list.get(position).getResultName());
		return convertView;
	}

	class ViewHolder {
		ImageView collection_left_icon;
		TextView the_chinese_text;
		TextView the_english_text;
		RelativeLayout left_layout;
	}

	private OnMyClickListener listener;

	public void setOnMyClickListener(OnMyClickListener listener) {
		this.listener = listener;
	}

	public interface OnMyClickListener {
		void onCollect(int position);
	}
}
