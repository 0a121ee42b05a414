/*
 * Feeds a list of BaseBean rows into a list view, drawing each row from the item_designer layout
 * and sending taps to one OnMyClickListener. getView inflates a row only when no recycled view is
 * offered, and caches the row's child views in a ViewHolder kept as the view's tag. On every call
 * it loads the same fixed image address into the avatar and attaches three click handlers tied to
 * that call's position. The adapter reads the list the constructor received and does not copy it.
 */
package com.elmedex.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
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

public class Copy_8_of_YesAdapter extends BaseAdapter {
	private List<BaseBean> list=new ArrayList<>();
	/**
	 * Replaces the empty default list with the caller's reference, so later edits to that list
	 * appear once the caller calls notifyDataSetChanged.
	 */
	public Copy_8_of_YesAdapter(List<BaseBean> list) {
		this.list=list;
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
		// The row id is the position itself, so ids shift whenever rows are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer, null);
			holder.ivDesignerImage=(ImageView) convertView.findViewById(R.id.iv_designer_image);
			holder.ivDesignerCollect=(ImageView) convertView.findViewById(R.id.iv_designer_collect);
			holder.tvDesignerName=(TextView) convertView.findViewById(R.id.tv_designer_designer);
			holder.llDesignerZan=(LinearLayout) convertView.findViewById(R.id.ll_designer_zan);
			holder.llDesignerCollect=(LinearLayout) convertView.findViewById(R.id.ll_designer_collect);
				convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final BaseBean bean=list.get(position);
		//加载头像
		BaseApplication.getInstance().getImageLoader().displayImage("http://www.imagehost.example/",holder.ivDesignerImage);
		
		// Handlers are set on every call, not only on inflation, so a recycled row reports its new
		// position and not the one it was first drawn for.
		convertView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				listener.onClickItem(position);
			}
		});
		//点赞
		holder.llDesignerZan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onLike(position);
			}
		});
		//收藏
		holder.llDesignerCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCollect(position);
			}
		});
		return convertView;
	}
	class ViewHolder{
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
	 * Must be called before the first tap, because every row handler calls this listener directly.
	 */
	public void setOnMyClickListener(OnMyClickListener listener){
		this.listener=listener;
	}
	public interface OnMyClickListener{
		void onClickItem(int position);
		void onLike(int position);
		void onCollect(int position);
	}

}
