/*
 * Binds LanguageBean entries to rows showing the language name, with a check icon on the entry
 * whose isSelect is "1". It only displays; setData swaps in the caller's list and refreshes.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmedex.android.bean.LanguageBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

//语言选择弹出框列表的适配器
public class PopwindowAdapter extends BaseAdapter {
	/**
	 * Starts empty so the popup can be shown before data arrives.
	 */
	private List<LanguageBean> list = new ArrayList<LanguageBean>();

	public void setData(List<LanguageBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.popwindow_listview_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.the_language_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.select_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position).getLanguage());
		// 当前选中的语言显示勾选图标
		boolean select = "1".equals(list.get(position).getIsSelect());
		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether checked or
		// not; "1".equals treats a null flag as unchecked.
		holder.icon.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
	}
}
