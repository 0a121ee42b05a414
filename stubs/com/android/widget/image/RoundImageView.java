// Stand-in for com.android.widget.image.RoundImageView, an outside widget, written from the app's
// callers, not the maker's code: an ImageView whose picture is drawn clipped to a circle.
package com.android.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    private final Path mCircle = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
