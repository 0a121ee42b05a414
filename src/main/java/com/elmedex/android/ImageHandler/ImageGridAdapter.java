/*
 * Binds a list of ImageItem to grid cells. Each cell loads the thumbnail, or the full image when
 * there is none, through the application's image loader as a file URI. It shows the check mark
 * when the item's isSelected is set. Taps are not handled here: each cell forwards its position to
 * the registered OnItemClickListener, which owns the selection state.
 */
package com.elmedex.android.ImageHandler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;

import java.util.List;

/**
 * 可多选的图片网格，选中的图片显示勾选标记
 */
public class ImageGridAdapter extends BaseAdapter {
	private List<ImageItem> dataList;
	private OnItemClickListener mListener;

	public ImageGridAdapter(List<ImageItem> list) {
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		BaseApplication.getInstance().getImageLoader().displayImage(
				"file://" + (item.thumbnailPath != null ? item.thumbnailPath : item.imagePath), holder.iv);
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled cell always reports its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onItemClick(position);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView iv;
		ImageView selected;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
