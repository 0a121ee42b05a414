/*
 * Binds MenuListBean entries to rows of class name, number and a small icon. The adapter only
 * displays: selection changes are left to whoever updates the beans and calls setData again.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmedex.android.bean.MenuListBean;
import com.elmedex.android.fanyi.R;

import java.util.List;

/**
 * 搬动菜品时选择目标品类的列表适配器，isSelect 为 "1" 的一行图标为选中状态
 */
public class MoveActivityAdapter extends BaseAdapter {
	private List<MenuListBean> list;

	/**
	 * Holds the caller's list by reference; until it is set, getCount reports 0 so an empty list
	 * shows.
	 */
	public void setData(List<MenuListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.move_disches_listview_item, null);
			holder.textview = (TextView) convertView.findViewById(R.id.the_frount_text);
			holder.tv = (TextView) convertView.findViewById(R.id.the_rigvht_text);
			holder.image = (ImageView) convertView.findViewById(R.id.the_small_icon);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the cached views, so every field is set again below.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview.setText(list.get(position).getClassName());
		holder.tv.setText(list.get(position).getNum());
		// Comparing from the literal side treats a null isSelect as unselected instead of
		// throwing.
		holder.image.setSelected("1".equals(list.get(position).getIsSelect()));
		return convertView;
	}

	class ViewHolder {
		TextView textview;
		TextView tv;
		ImageView image;
	}
}
