// Stand-in for DefaultSliderView of the AndroidImageSlider library (com.daimajia.slider.library),
// written from the app's callers, not the library maker's code: a slide that is just its image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView v = new ImageView(mContext);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(v, v);
        return v;
    }
}
