/*
 * Lists MenuListBean dishes with a name, a result text and a small icon, optionally in a selection
 * mode turned on by setFlag. The icon is shown when isShow is "1", and in selection mode its
 * selected state follows isSelect. A tap toggles isSelect in the bean and redraws before the
 * short-click callback runs, while a long press only reports its position.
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

import java.util.ArrayList;
import java.util.List;

public class HotDishesOfAllAdapter extends BaseAdapter {
	private List<MenuListBean> list = new ArrayList<MenuListBean>();
	private boolean flag;

	/**
	 * Does not redraw, so call setData or notifyDataSetChanged afterwards for visible rows to
	 * switch mode.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setData(List<MenuListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.selector_caipin_listview_item,
							null);
			holder.textview = (TextView) convertView
					.findViewById(R.id.the_caipin_frount_text);
			holder.tv = (TextView) convertView
					.findViewById(R.id.the_caipin_rigvht_text);
			holder.image = (ImageView) convertView
					.findViewById(R.id.the_caipin_small_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position).getIsShow().equals("1")) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		// Outside selection mode the selected state is left as the recycled view had it.
		if (flag) {
			if (list.get(position).getIsSelect().equals("1")) {
				holder.image.setSelected(true);
			} else {
				holder.image.setSelected(false);
			}
		}
		// Final copy so the handler can capture it, since holder itself is reassigned.
		final ViewHolder holder1 = holder;

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In selection mode "0" turns into "1" and any other value into "0". The
				// short-click callback runs in either mode, after the toggle.
				if (flag) {
					if (list.get(position).getIsSelect().equals("0")) {
						holder1.image.setSelected(true);
						list.get(position).setIsSelect("1");
					} else {
						holder1.image.setSelected(false);
						list.get(position).setIsSelect("0");
					}

					notifyDataSetChanged();
				}
				ll.onItemShortClick(position);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true stops the short click from also firing after a long press.
				ll.onItemLongClick(position);
				return true;
			}
		});

		holder.textview.setText(list.get(position).getWordsName());
		holder.tv.setText(list.get(position).getResultName());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView textview;
		TextView tv;

	}

	private OnDishesOfAllListener ll;

	public void setOnDishesOfAllListener(OnDishesOfAllListener ll) {
		this.ll = ll;
	}

	public interface OnDishesOfAllListener {

		void onItemShortClick(int position);

		void onItemLongClick(int position);
	}

}
