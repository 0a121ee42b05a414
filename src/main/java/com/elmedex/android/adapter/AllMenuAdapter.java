/*
 * Feeds a list view with menu rows showing a menu name, a count and a small icon. With flag set,
 * the icon mirrors each entry's isSelect, and a tap flips that value in the shared list and
 * redraws before calling onClickItem. A long press calls onLongClickItem. The list comes from
 * setData and the callback from setOnCustomClickListener, and both taps need the callback already
 * set.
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

import java.util.List;

public class AllMenuAdapter extends BaseAdapter {
	/**
	 * Null until setData is called; getCount treats null as no rows.
	 */
	private List<MenuListBean> list;

	/**
	 * Selection mode switch; setFlag stores it without redrawing, so visible rows change only on
	 * their next bind.
	 */
	private boolean flag;

	public void setData(List<MenuListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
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
		// The position is used as the id, so it is not tied to the entry.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are found once per inflated row and cached in its tag for reuse.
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

		// Only "1" shows the icon.
		if (list.get(position).getIsShow().equals("1")) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		// Outside selection mode the selected state is not reset, so a recycled row keeps its
		// previous look.
		if (flag) {
			if (list.get(position).getIsSelect().equals("1")) {
				holder.image.setSelected(true);
			} else {
				holder.image.setSelected(false);
			}
		}

		// A new listener per bind keeps the captured position in step with the recycled view.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag) {
					// Only "0" turns into "1"; every other value turns into "0".
					if (list.get(position).getIsSelect().equals("0")) {
						holder.image.setSelected(true);
						list.get(position).setIsSelect("1");
					} else {
						holder.image.setSelected(false);
						list.get(position).setIsSelect("0");
					}
					notifyDataSetChanged();
				}
				// Runs in both modes, after any toggle, so the callback reads the new isSelect
				// value.
				listener.onClickItem(position);
			}
		});

		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				listener.onLongClickItem(position);
				// Consuming the long press stops the click listener from firing as well.
				return true;
			}
		});

		holder.textview.setText(list.get(position).getMenusName());
		holder.tv.setText(list.get(position).getNum());
		return convertView;
	}

	class ViewHolder {
		TextView textview;
		TextView tv;
		ImageView image;
	}

	private OnCustomClickListener listener;

	public void setOnCustomClickListener(OnCustomClickListener listener) {
		this.listener = listener;
	}

	public interface OnCustomClickListener {
		void onClickItem(int position);

		void onLongClickItem(int position);
	}
}
