/*
 * Feeds a list view with category rows showing a class name, a count and a small icon. The icon is
 * shown only when the entry's isShow is "1". While flag is true the icon also mirrors the entry's
 * isSelect, and a short tap toggles it before calling onItemShortClick. A long tap calls
 * onItemLongClick. setFlag does not refresh the list, so a mode change appears only when rows are
 * next rebound.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmedex.android.bean.MenuListBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

public class AllCookBookAdapter extends BaseAdapter {

	private List<MenuListBean> list = new ArrayList<MenuListBean>();

	/**
	 * When true, rows act as a multi-select list. When false, bind leaves the icon's selected
	 * state untouched, so a recycled view keeps whatever it had.
	 */
	private boolean flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setData(List<MenuListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list starts empty, but setData can still make it null, which counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is the id, so ids follow row order rather than the entry.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_menu_listview_item, null);
			holder.textview = (TextView) convertView.findViewById(R.id.the_frount_text2);
			holder.tv = (TextView) convertView.findViewById(R.id.the_rigvht_text2);
			holder.image = (ImageView) convertView.findViewById(R.id.the_small_icon2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position).getIsShow().equals("1")) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
			holder.image.setVisibility(View.GONE);
		}
		if (flag) {
			if (list.get(position).getIsSelect().equals("1")) {
				holder.image.setSelected(true);
			} else {
				holder.image.setSelected(false);
			}
		}

		// Replaced on every bind so the captured position is the row currently shown.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag) {
					// "0" becomes "1" and any other value becomes "0"; the redraw then rebinds
					// every visible row from the list.
					if (list.get(position).getIsSelect().equals("0")) {
						holder.image.setSelected(true);
						list.get(position).setIsSelect("1");
					} else {
						holder.image.setSelected(false);
						list.get(position).setIsSelect("0");
					}
					notifyDataSetChanged();
				}
				// Called in both modes and after any toggle, so the callback sees the updated
				// value; it must be set before the first tap.
				ll.onItemShortClick(position);
			}
		});

		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ll.onItemLongClick(position);
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});

		holder.textview.setText(list.get(position).getClassName());
		holder.tv.setText(list.get(position).getNum());
		return convertView;
	}

	class ViewHolder {
		TextView textview;
		TextView tv;
		ImageView image;
	}

	private OnCookListener ll;

	public void setOnCookListener(OnCookListener ll) {
		this.ll = ll;
	}

	public interface OnCookListener {
		void onItemShortClick(int position);

		void onItemLongClick(int position);
	}
}
