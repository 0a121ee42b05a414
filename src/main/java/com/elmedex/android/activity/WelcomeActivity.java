/*
 * First-run guide. When the version stored in shared preferences equals the app's current version,
 * getLayout returns 0 and OnActCreate skips all setup. Otherwise four full-screen images are paged
 * in a ViewPager. Reaching the last page stores the current version, so later launches take the
 * skip branch, and grows the hidden start button in with a bounce. Tapping that button opens
 * MainActivity and finishes this one, and onRestart also finishes it.
 */
package com.elmedex.android.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmedex.android.adapter.WelcomeViewPagerAdapter;
import com.elmedex.android.base.BaseActivity;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> list;
	private LinearLayout launcher_lin;
	private WelcomeViewPagerAdapter adapter;
	private TextView launcher_btn;
	/**
	 * Page images in order; the loop below reads exactly four entries, so this array and that loop
	 * count must stay in step.
	 */
	private int[] images_id = {R.drawable.welcome01,R.drawable.welcome02,R.drawable.welcome03,R.drawable.welcome04};
	@Override
	public int getLayout() {
		// Same version test as in OnActCreate; the two must agree so that layout 0 is never
		// followed by the view lookups there.
		if (SystemUtil.getVersion(WelcomeActivity.this).equals(BaseApplication
				.getInstance().getBaseSharePreference().readWelcomeVer())) {
			return 0;
		} else {
			return R.layout.welcome_activity;
		}
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		if (SystemUtil.getVersion(WelcomeActivity.this).equals(BaseApplication
				.getInstance().getBaseSharePreference().readWelcomeVer())) {
			;
		} else {
			list = new ArrayList<View>();
			viewPager = (ViewPager) findViewById(R.id.launcher_viewpager);
			launcher_lin = (LinearLayout) findViewById(R.id.launcher_lin);
			launcher_btn = (TextView) findViewByIdwithAnimation(R.id.launcher_btn);
			launcher_btn.setOnClickListener(this);
			// A zero-duration animation collapses the button's width at once, so it starts shrunk
			// until the last page is reached.
			ObjectAnimator.ofFloat(launcher_btn, "scaleX",
					launcher_btn.getScaleX(), 0).setDuration(0).start();
			for (int j = 0; j < 4; j++) {
				ImageView img = new ImageView(WelcomeActivity.this);
				img.setImageResource(images_id[j]);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				list.add(img);
			}
			adapter = new WelcomeViewPagerAdapter(list);
			viewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// With four pages, only position 3 shows the button.
					if(position == list.size() - 1){
						launcher_btn.setVisibility(View.VISIBLE);
						// The version is saved as soon as the last page is reached, before any
						// tap, so leaving the guide here still skips it on the next launch.
						BaseApplication.getInstance().getBaseSharePreference().saveWelcomeVer(SystemUtil.getVersion(WelcomeActivity.this));
						// Animates scaleX from its current value to 1 over 500 ms, and the
						// listener copies each value into scaleY so both axes grow together; at a
						// width scale of 0.5 the height is also 0.5.
						ObjectAnimator oo = ObjectAnimator.ofFloat(launcher_btn, "scaleX", launcher_btn.getScaleX(), 1).setDuration(500);
						oo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	                        public void onAnimationUpdate(ValueAnimator animation) {
	                            float  f=(Float) animation.getAnimatedValue();
	                            launcher_btn.setScaleY(f);
	                        }
	                    });  
				    oo.setInterpolator(new BounceInterpolator());
			        oo.start();  
					}else{
						launcher_btn.setVisibility(View.GONE);
						// Shrinks the button back to scale 0, so it grows again from zero if the
						// last page is selected later.
						ObjectAnimator oo = ObjectAnimator.ofFloat(launcher_btn, "scaleX", launcher_btn.getScaleX(), 0).setDuration(500);
						oo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	                        public void onAnimationUpdate(ValueAnimator animation) {
	                            float  f=(Float) animation.getAnimatedValue();
	                            launcher_btn.setScaleY(f);
	                        }
	                    });  
				    oo.setInterpolator(new BounceInterpolator());
			        oo.start();  
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.launcher_btn:
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the guide from the back stack, so Back from MainActivity does not
			// return here.
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity after it was stopped closes it instead of showing the guide
		// again.
		finish();
	}
}
