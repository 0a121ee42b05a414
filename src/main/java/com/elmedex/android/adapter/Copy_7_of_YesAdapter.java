/*
 * Feeds a list view with BaseBean rows using a designer item layout. Every bind loads one fixed
 * image address into the row's main image through the application's shared image loader. It then
 * wires three tap targets: the whole row, a like area and a collect area, each passing the row
 * position to one OnMyClickListener. The list handed to the constructor is held by reference, so
 * changes to it appear once the adapter is refreshed.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.bean.BaseBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

public class Copy_7_of_YesAdapter extends BaseAdapter {
	/**
	 * Replaced in the constructor, and getCount reads it without a null check, so the argument
	 * must not be null.
	 */
	private List<BaseBean> list = new ArrayList<BaseBean>();

	public Copy_7_of_YesAdapter(List<BaseBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so ids follow row order.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are located only for a new row; a recycled row reuses the holder kept in its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer, null);
			holder.ivDesignerImage = (ImageView) convertView.findViewById(R.id.iv_designer_image);
			holder.ivDesignerCollect = (ImageView) convertView.findViewById(R.id.iv_designer_collect);
			holder.tvDesignerName = (TextView) convertView.findViewById(R.id.tv_designer_designer);
			holder.llDesignerZan = (LinearLayout) convertView.findViewById(R.id.ll_designer_zan);
			holder.llDesignerCollect = (LinearLayout) convertView.findViewById(R.id.ll_designer_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseBean bean = list.get(position);
		// The request is issued on each bind, recycled rows included, so a reused view is loaded
		// again.
		BaseApplication.getInstance().getImageLoader().displayImage("http://www.sample-site.example/", holder.ivDesignerImage);

		// Reattached on every bind so the captured position is the row now shown.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onClickItem(position);
			}
		});

		// Taps on the like and collect areas are handled there and go to onLike or onCollect, not
		// onClickItem.
		holder.llDesignerZan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onLike(position);
			}
		});

		holder.llDesignerCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCollect(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivDesignerImage;
		TextView tvDesignerName;
		LinearLayout llDesignerZan;
		ImageView ivDesignerZan;
		TextView tvDesignerZan;
		LinearLayout llDesignerCollect;
		ImageView ivDesignerCollect;
		TextView tvDesignerCollect;
	}

	private OnMyClickListener listener;

	/**
	 * All three tap handlers call this listener, so it must be set before the list can be tapped.
	 */
	public void setOnMyClickListener(OnMyClickListener listener) {
		this.listener = listener;
	}

	public interface OnMyClickListener {
		void onClickItem(int position);

		void onLike(int position);

		void onCollect(int position);
	}
}
