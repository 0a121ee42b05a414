// Stand-in for SliderLayout of the AndroidImageSlider library (com.daimajia.slider.library),
// written from the app's callers, not the library maker's code: shows its slides one at a time,
// moving to the next every few seconds, with a row of dots marking the current one.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    /**
     * Only Center_Bottom exists here, whereas the library's enum also offers top and left or right
     * positions.
     */
    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private static final long DURATION = 4000;

    private final List<View> mSliders = new ArrayList<View>();
    private final FrameLayout mPage;
    /**
     * The dots are ● and ○ characters in one TextView, whereas the library uses its own indicator
     * view.
     */
    private final TextView mIndicator;
    private int mCurrent;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 1) {
                show((mCurrent + 1) % mSliders.size());
            }
            postDelayed(this, DURATION);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPage = new FrameLayout(context);
        addView(mPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                PresetIndicators.Center_Bottom.gravity));
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider.getView());
        show(mCurrent);
    }

    public void removeAllSliders() {
        mSliders.clear();
        mCurrent = 0;
        mPage.removeAllViews();
        mIndicator.setText("");
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        mIndicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                presetIndicator.gravity));
    }

    /**
     * Slides are swapped in place with no swiping or transition, whereas the library moves between
     * slides in a ViewPager.
     */
    private void show(int position) {
        if (position != mCurrent || mPage.getChildCount() == 0) {
            mPage.removeAllViews();
            mPage.addView(mSliders.get(position), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mCurrent = position;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < mSliders.size(); i++) {
            dots.append(i == position ? '●' : '○');
        }
        mIndicator.setText(dots);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mCycle, DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }
}
