/*
 * Shows OtherExplain entries, each with a fixed label, its text and a recommend icon, and forwards
 * row taps to an OnOtherExplainClickListener by position.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmedex.android.bean.OtherExplain;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

public class OtherExplainAdapter extends BaseAdapter {
	private List<OtherExplain> list=new ArrayList<>();

	/**
	 * Keeps the caller's list reference and redraws. The list must not be null, since getCount
	 * reads its size directly.
	 */
	public void setData(List<OtherExplain> list) {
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.other_explain_item, null);
			holder.recommend_icon = (ImageView) convertView
					.findViewById(R.id.recommend_icon);
			holder.text_property = (TextView) convertView
					.findViewById(R.id.text_property);
			holder.recommend_text = (TextView) convertView
					.findViewById(R.id.recommend_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_property.setText("<名>");// 所属词性
		// Only "0" hides the recommend icon and any other value shows it. Both branches set
		// visibility, so recycled rows are reset.
		if (list.get(position).getIsRecomend().equals("0")) {
			holder.recommend_icon.setVisibility(View.GONE);
		} else {
			holder.recommend_icon.setVisibility(View.VISIBLE);
		}
		holder.recommend_text.setText(list.get(position).getText());
		// Rebound on each call so a recycled row reports its current position. The listener must
		// be set before the first tap.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onClickItem(position);
			}});
		return convertView;
	}

	class ViewHolder {
		ImageView recommend_icon;
		TextView text_property;
		TextView recommend_text;
	}

	private OnOtherExplainClickListener listener;

	/**
	 * Stores the single listener used by every row.
	 */
	public void setOnOtherExplainClickListener(
			OnOtherExplainClickListener listener) {
		this.listener = listener;
	}

	public interface OnOtherExplainClickListener {
		void onClickItem( int position);
	}

}
