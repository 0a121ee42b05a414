/*
 * Pages a fixed list of ready-made views: each page's key is the list's View itself, added to the
 * container when instantiated and removed when destroyed, so isViewFromObject only has to compare
 * the two by identity.
 */
package com.elmedex.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//引导页ViewPager的适配器
public class WelcomeViewPagerAdapter extends PagerAdapter {
	private List<View> list;

	public WelcomeViewPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
