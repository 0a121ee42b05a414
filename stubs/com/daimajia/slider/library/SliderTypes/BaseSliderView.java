// Stand-in for BaseSliderView of the AndroidImageSlider library (com.daimajia.slider.library),
// written from the app's callers, not the library maker's code: one slide of a SliderLayout, an image
// loaded from a url with Universal Image Loader; a tap reports the slide to its listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private final Bundle mBundle = new Bundle();
    private String mUrl;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** The slide's view. */
    public abstract View getView();

    /** Loads the image into the slide's view and lets a tap report this slide. */
    protected void bindEventAndShow(View v, ImageView target) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        if (mUrl != null) {
            ImageLoader.getInstance().displayImage(mUrl, target);
        }
    }
}
