/*
 * Shows translation-history entries, each row being a highlighted headline in the source language
 * with a plain explanation in the target language below it. setList swaps the data and redraws.
 * setString records the search word and the language pair but does not redraw. getView reuses the
 * ViewHolder cached in the view's tag, picks the fields to show from the front/back pair and
 * colours the first occurrence of str in the headline. It then binds collect, long-click and click
 * handlers that report the row position to the onMyClickListener.
 */
package com.elmedex.android.adapter;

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

import com.elmedex.android.bean.TranslationResultBean;
import com.elmedex.android.fanyi.R;

import java.util.ArrayList;
import java.util.List;

//历史记录列表的适配器
public class HistoryAdapter extends BaseAdapter {
	private List<TranslationResultBean> list = new ArrayList<TranslationResultBean>();

	/**
	 * Keeps the caller's list reference rather than a copy and redraws at once.
	 */
	public void setList(List<TranslationResultBean> list) {
		this.list = list;
		 notifyDataSetChanged();
	}
	// 高亮的搜索词，以及源语言和目标语言
	private String str, front, back;

	/**
	 * Only stores the values. A later redraw (setList or notifyDataSetChanged) is needed before
	 * visible rows use them, and front and back must be non-null before any row is drawn.
	 */
	public void setString(String str, String front, String back) {
		this.str = str;
		this.front = front;
		this.back = back;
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
					.inflate(R.layout.history_adapter_item,
							null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.collect_icon);
			holder.name = (TextView) convertView.findViewById(R.id.the_name);
			holder.explain = (TextView) convertView
					.findViewById(R.id.the_explans);
			holder.collect_icon_layout = (RelativeLayout) convertView
					.findViewById(R.id.collect_icon_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The collect area is hidden each time a row is drawn, so a recycled row never carries it
		// visibly.
		holder.collect_icon_layout.setVisibility(View.GONE);
		// Six ordered pairs decide the row: the source field (zh, en or jp) becomes the
		// highlighted headline and the target field the explanation. For 中文 to 英文, getZh is the
		// headline and getEn is shown below it. If the pair matches none of the six, neither text
		// is set on this call.
		if(front.equals("中文")&&back.equals("英文")){
			style = new SpannableStringBuilder(
					list.get(position).getZh());
			// The span covers the first match of str. For "apple pie" and "pie" it colours 6 to 9;
			// with no match it is empty.
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#008cdb")),
					list.get(position).getZh().indexOf(str)>=0?list.get(position).getZh().indexOf(str):0,
					list.get(position).getZh().indexOf(str)>=0?list.get(position).getZh().indexOf(str)
							+ str.length():0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The builder carries the span, so setText must receive style rather than the raw
			// string for the colour to appear.
			holder.name.setText(style);
			holder.explain.setText(list.get(position).getEn());
		}else if(front.equals("中文")&&back.equals("日文")){
			style = new SpannableStringBuilder(
					list.get(position).getZh());
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#008cdb")),
					list.get(position).getZh().indexOf(str)>=0?list.get(position).getZh().indexOf(str):0,
					list.get(position).getZh().indexOf(str)>=0?list.get(position).getZh().indexOf(str)
							+ str.length():0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(style);
			holder.explain.setText(list.get(position).getJp());
		}else if(front.equals("英文")&&back.equals("中文")){
			style = new SpannableStringBuilder(
					list.get(position).getEn());
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#008cdb")),
					list.get(position).getEn().indexOf(str)>=0?list.get(position).getEn().indexOf(str):0,
					list.get(position).getEn().indexOf(str)>=0?list.get(position).getEn().indexOf(str)
							+ str.length():0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(style);
			holder.explain.setText(list.get(position).getZh());
		}else if(front.equals("英文")&&back.equals("日文")){
			style = new SpannableStringBuilder(
					list.get(position).getEn());
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#008cdb")),
					list.get(position).getEn().indexOf(str)>=0?list.get(position).getEn().indexOf(str):0,
					list.get(position).getEn().indexOf(str)>=0?list.get(position).getEn().indexOf(str)
							+ str.length():0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(style);
			holder.explain.setText(list.get(position).getJp());
		}else if(front.equals("日文")&&back.equals("中文")){
			// For a Japanese headline すし and str し, indexOf gives 1, so the span runs from 1 to 2
			// and colours one character.
			style = new SpannableStringBuilder(
					list.get(position).getJp());
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#008cdb")),
					list.get(position).getJp().indexOf(str)>=0?list.get(position).getJp().indexOf(str):0,
					list.get(position).getJp().indexOf(str)>=0?list.get(position).getJp().indexOf(str)
							+ str.length():0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(style);
			holder.explain.setText(list.get(position).getZh());
		}else if(front.equals("日文")&&back.equals("英文")){
			style = new SpannableStringBuilder(
					list.get(position).getJp());
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#008cdb")),
					list.get(position).getJp().indexOf(str)>=0?list.get(position).getJp().indexOf(str):0,
					list.get(position).getJp().indexOf(str)>=0?list.get(position).getJp().indexOf(str)
							+ str.length():0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(style);
			holder.explain.setText(list.get(position).getEn());
		}
		
		// Calls the listener first and redraws afterwards, so any change it makes to the list is
		// shown.
		holder.collect_icon_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.collectClick(position);
				notifyDataSetChanged();
			}
		});
		// Returning true consumes the long press, so the plain click handler below does not also
		// fire for it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				l.itemLongClick(position);
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.itemClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Shared by all rows but rebuilt in each branch before it is read, so no row shows another
	 * row's text.
	 */
	private SpannableStringBuilder style;

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView explain;
		RelativeLayout collect_icon_layout;
	}

	/**
	 * Must be set through setonMyClickListener before any row is touched, because every handler
	 * calls it directly.
	 */
	private onMyClickListener l;

	public void setonMyClickListener(onMyClickListener l) {
		this.l = l;

	}

	/**
	 * Each callback receives the adapter position of the row that was touched.
	 */
	public interface onMyClickListener {
		void collectClick(int position);
        void itemLongClick(int position);
        void itemClick(int position);
	}

}
