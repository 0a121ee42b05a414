/*
 * Binds translation history records (CommenBean) to rows showing the word, its result and a
 * collect icon. Row taps, long presses and taps on the icon area are not handled here. They are
 * forwarded by position to the onFragment1ClickListener, which must be set before the list is
 * touched because each handler calls it directly.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.bean.CommenBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

//翻译历史记录列表的适配器
public class Fragment01Adapter extends BaseAdapter {
	/**
	 * Starts empty so getCount works before setData is called.
	 */
	private List<CommenBean> list = new ArrayList<CommenBean>();

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show after the next
	 * notify.
	 */
	public void setData(List<CommenBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.history_adapter_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.collect_icon);
			holder.name = (TextView) convertView.findViewById(R.id.the_name);
			holder.explain = (TextView) convertView.findViewById(R.id.the_explans);
			holder.collect_icon_layout = (RelativeLayout) convertView
					.findViewById(R.id.collect_icon_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getWordsName());
		holder.explain.setText(list.get(position).getResultName());
		// 已收藏时图标为选中状态
		holder.icon.setSelected("1".equals(list.get(position).getIsCollect()));

		// Listeners are rebound on every getView, so a recycled row reports its current position.
		holder.collect_icon_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.collectClick(position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				l.itemLongClick(position);
				// Returning true consumes the long press, so the plain click handler does not also
				// fire.
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.itemClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView explain;
		RelativeLayout collect_icon_layout;
	}

	private onFragment1ClickListener l;

	public void setFragment1ClickListener(onFragment1ClickListener l) {
		this.l = l;
	}

	public interface onFragment1ClickListener {
		void collectClick(int position);

		void itemLongClick(int position);

		void itemClick(int position);
	}
}
