/*
 * Shows at most three BaseBean menus, each as its name and a dish count, read from the list handed
 * to setData.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmedex.android.bean.BaseBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

public class MeMenuAdapter extends BaseAdapter {
	private List<BaseBean> list = new ArrayList<>();

	/**
	 * Replaces the list reference and redraws. Positions past the third are not requested, because
	 * getCount caps the rows.
	 */
	public void setData(List<BaseBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at three: five items give 3 rows, two give 2, and a null list gives
		// 0.
		return list == null ? 0 : list.size() < 3 ? list.size() : 3;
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
					.inflate(R.layout.my_menuadapter,
							null);
			holder.how_dao_text = (TextView) convertView
					.findViewById(R.id.how_dao_text);
			holder.the_cai_pu = (TextView) convertView
					.findViewById(R.id.the_cai_pu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.the_cai_pu.setText(list.get(position).getMenusName());
		// The count is followed by 道, so a num of 4 reads 4道.
		holder.how_dao_text.setText(list.get(position).getNum() + "道");

		return convertView;
	}

	class ViewHolder {
		TextView how_dao_text;
		TextView the_cai_pu;
	}

}
