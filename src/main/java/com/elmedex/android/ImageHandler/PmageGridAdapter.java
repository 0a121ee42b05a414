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
 * 单选的图片网格，点击一张即返回
 */
public class PmageGridAdapter extends BaseAdapter {
	private List<ImageItem> dataList;
	private OnItemClickListener mListener;

	public PmageGridAdapter(List<ImageItem> list) {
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
		ImageView iv;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, null);
			iv = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(iv);
		} else {
			iv = (ImageView) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		BaseApplication.getInstance().getImageLoader().displayImage(
				"file://" + (item.thumbnailPath != null ? item.thumbnailPath : item.imagePath), iv);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onItemClick(position);
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
