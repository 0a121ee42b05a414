/*
 * Binds MenuListBean entries to rows of menu name and number, and forwards each row tap by
 * position to a MyInterfaceListener. It shares the row layout with SelectGreensNameAdapter but
 * shows getMenusName instead of getClassName.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmedex.android.bean.MenuListBean;
import com.elmedex.android.fanyi.R;

import java.util.List;

/**
 * 选择菜单列表的适配器：菜单名和数量，点击一行交给 MyInterfaceListener
 */
public class SelectMenuAdapter extends BaseAdapter {
	private List<MenuListBean> list;

	public void setData(List<MenuListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// getCount tolerates a null list, so the adapter can be attached before setData.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_menu_listview_item, null);
			holder.textview = (TextView) convertView.findViewById(R.id.the_frount_text2);
			holder.tv = (TextView) convertView.findViewById(R.id.the_rigvht_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview.setText(list.get(position).getMenusName());
		holder.tv.setText(list.get(position).getNum());
		// Set on every bind so a recycled row reports its current position; the listener must be
		// registered through setMyInterfaceListener before rows are tapped.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.ItemClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView textview;
		TextView tv;
	}

	private MyInterfaceListener listener;

	public void setMyInterfaceListener(MyInterfaceListener listener) {
		this.listener = listener;
	}

	public interface MyInterfaceListener {
		void ItemClick(int position);
	}
}
