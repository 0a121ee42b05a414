/*
 * Lists CollectionBean rows in one of two modes chosen by the flag given to setData. In "nodata"
 * mode rows show plain, unclickable text pairs. In "hasData" mode the search word is highlighted
 * and each tap toggles the row's isSelect between "0" and "1". The toggle writes into the bean in
 * the caller's list and redraws the list, then reports the position and the row's left image to
 * the OnItemClickListener. setString must run before a hasData row is drawn, since str is searched
 * for in each name.
 */
package com.elmedex.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmedex.android.bean.CollectionBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryListviewAdapter extends BaseAdapter {
	private List<CollectionBean> list = new ArrayList<>();
	private String flag;

	/**
	 * flag selects the row mode in getView; a value other than the two it tests leaves the row's
	 * text unset.
	 */
	public void setData(List<CollectionBean> list, String flag) {
		this.list = list;
		this.flag = flag;
		notifyDataSetChanged();
	}

	// 高亮的搜索词，以及源语言和目标语言
		private String str, front, back;

		public void setString(String str, String front, String back) {
			this.str = str;
			this.front = front;
			this.back = back;
		}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for rows before data arrives.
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

	public HistoryListviewAdapter() {
		super();
	}

	public HistoryListviewAdapter(Context context) {
		super();
		this.context = context;
	}

	private Context context;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.searchhistory_adapter_item,
							null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.collect_icon);
			holder.name = (TextView) convertView.findViewById(R.id.the_name);
			holder.explain = (TextView) convertView
					.findViewById(R.id.the_explans);
			holder.leftIamge  = (ImageView) convertView
					.findViewById(R.id.searchmcollection_left_icon);
			holder.rl_left_layout = (RelativeLayout) convertView
					.findViewById(R.id.left_layout_searchmycon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			if ("nodata".equals(flag)) {
				holder.name.setText(list.get(position).getWordsName());
				holder.explain.setText(list.get(position).getResultName());
				holder.rl_left_layout.setVisibility(View.GONE);
				// Clearing both the handler and clickability matters because a recycled view may
				// still hold the toggle handler from hasData mode.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			} else if ("hasData".equals(flag)) {
				
				style = new SpannableStringBuilder(list.get(position)
						.getWordsName());
				
				// The span is added only when str occurs. For wordsName "beef soup" and str "soup"
				// it covers 5 to 9.
				if(list.get(position).getWordsName().indexOf(str)>=0){
					style.setSpan(
							new ForegroundColorSpan(Color.parseColor("#008cdb")),
							   list.get(position).getWordsName()
										.indexOf(str) == -1 ? 0
										: list.get(position)
										.getWordsName().indexOf(str),
										list.get(position).getWordsName()
										.indexOf(str)
										+ str.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
				}
				holder.name.setText(style);
				holder.explain.setText(list.get(position).getResultName());
				// Only "1" selects the image and every other value clears it, so a recycled row
				// does not keep an old state.
				if(list.get(position).getIsSelect().equals("1")){
			    	 holder.leftIamge.setSelected(true);
			     }else{
			    	 holder.leftIamge.setSelected(false);
			     }
				holder.rl_left_layout.setVisibility(View.VISIBLE);
				// A final copy is needed because holder is reassigned above, and the anonymous
				// handler can capture only an effectively final variable.
				final ViewHolder holder1 = holder;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// "0" becomes "1" and anything else becomes "0". The image updates at
						// once, and the redraw then repaints every row from the beans.
						if(list.get(position).getIsSelect().equals("0")){
							holder1.leftIamge.setSelected(true);
							list.get(position).setIsSelect("1");
						}else{
							holder1.leftIamge.setSelected(false);
							list.get(position).setIsSelect("0");
						}
				
						notifyDataSetChanged();
						listener.onItemCick(position, holder1.leftIamge);
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView explain;
		ImageView leftIamge;
		RelativeLayout collect_icon_layout;
		RelativeLayout rl_left_layout;
		
	}

	private OnItemClickListener listener;

	public void setOnitemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemCick(int position , ImageView image);
	}
	
	
	private SpannableStringBuilder style;

}
