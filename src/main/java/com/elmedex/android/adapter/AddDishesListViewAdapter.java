/*
 * Feeds a list view with collection entries, each row showing two text fields and a selection icon
 * whose container is always made visible. The caller supplies rows through setData and a callback
 * through setOnMyClickListener. Tapping a row flips that entry's isSelect string between "0" and
 * "1" in the shared list, redraws the list and then reports the row position to the callback.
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

public class AddDishesListViewAdapter extends BaseAdapter {
	private List<CollectionBean> list;

	public void setData(List<CollectionBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setData or after setData(null), counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an entry's id changes whenever rows before it are
		// added or removed.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder kept in its tag.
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
		holder.left_layout.setVisibility(View.VISIBLE);

		// A new listener is attached on every bind so the captured position matches the row the
		// view now shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "0" becomes "1"; any other value, "1" included, becomes "0".
				if (list.get(position).getIsSelect().equals("0")) {
					holder.collection_left_icon.setSelected(true);
					list.get(position).setIsSelect("1");
				} else {
					holder.collection_left_icon.setSelected(false);
					list.get(position).setIsSelect("0");
				}
				// Every visible row is rebound, so icons are re-read from the list rather than
				// trusted from a holder.
				notifyDataSetChanged();
				// The callback runs after the list entry has changed, so it sees the new isSelect
				// value; it must be set before the first tap.
				listener.onCollect(position);

			}
		});
		// The icon is reset from the data on each bind because a recycled view still carries the
		// previous row's selected state.
		if (list.get(position).getIsSelect().equals("1")) {
			holder.collection_left_icon.setSelected(true);
		} else {
			holder.collection_left_icon.setSelected(false);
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

	private OnMyClickListener2 listener;

	public void setOnMyClickListener(OnMyClickListener2 listener) {
		this.listener = listener;
	}

	public interface OnMyClickListener2 {
		void onCollect(int position);
	}
}
