package com.elmedex.android.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.ScreenUtils;

/**
 * Letter index bar view.
 */
public class MyLetterView extends View {

	/** 字母表 */
	public static String[] letters = {"A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#"};
	/** 当前选中字母索引，-1：未选择，抬起手指时恢复成-1 */
	private int choose = -1;

	private Paint paint;
	private TextView tvSelectdLetter;
	private OnTouchLetterListener onTouchLetterListener;

	public MyLetterView(Context context) {
        this(context, null);
    }

	public MyLetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public MyLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView();
    }

	private void initView() {
		paint = new Paint();
		paint.setColor(Color.LTGRAY);//字体默认颜色
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		paint.setTextSize(20);// 默认文字大小 20
		paint.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() + 5;// 获取整个索引条View高度
		int width = getWidth() +5;// 获取View的宽度
		// Integer division; the height counts 5 pixels below the view, so with 27 entries a view
		// 540 pixels high gets rows of 20 pixels.
		int singleHeight = height / letters.length;// 获取每一个字母的高度

		for (int i = 0; i < letters.length; i++) {
			if (i == choose) {
				paint.setFakeBoldText(true);
			}

			// Color, alpha and size are set afresh on each pass because reset() at the end clears
			// everything; the chosen letter keeps the highlight colour.
			paint.setColor(i == choose ? Color.DKGRAY : Color.rgb(89, 98, 105));
			paint.setAlpha(98);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(ScreenUtils.dpToPx(getContext(), 12));

			Rect bounds = new Rect();
			paint.getTextBounds(letters[i],0,letters[i].length(),bounds);

            // Centres the glyph horizontally; bounds width is halved in integer arithmetic before
            // conversion to float.
            float x = width/2 - bounds.width()/2;// 字体x轴位置是要居中显示，所以得是总宽度的一半
            float y = singleHeight * i + singleHeight / 2 + bounds.height() / 2;// y 轴的位置是每个字母高度 * i
            canvas.drawText(letters[i], x, y, paint);
			// Reset so no style from one letter leaks into the next.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action =event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN://hand down.
			case MotionEvent.ACTION_MOVE:// hand move
				setBackgroundResource(R.drawable.myletterview_get_pressed_bg);
				float y = event.getY();// 点击y坐标
				// Maps the touch Y linearly onto the 27 entries; Y more than a row above the view, or
				// below it, gives an index outside the array, which the range check drops.
				int index = (int) (y / getHeight() * letters.length);

				// Only a change of letter notifies the listener, so dragging within one row fires
				// once.
				if (choose != index) {
					if ((index >= 0) && (index < letters.length)) {
						if (tvSelectdLetter != null) {
							tvSelectdLetter.setVisibility(View.VISIBLE);
							tvSelectdLetter.setText(letters[index]);
						}
						if (onTouchLetterListener != null) {
							onTouchLetterListener.onTouchLetter(letters[index]);// 通知字母触摸监听器
						}
						choose = index;
						invalidate();
					}
				}
				break;
			// Any action other than down or move, including cancel, ends selection and hides the
			// letter preview.
			default://hand up.
				setBackgroundColor(Color.parseColor("#00000000"));
				choose = -1;// 手指抬起时候重新初始化choose = -1;
				if (tvSelectdLetter != null) {
					tvSelectdLetter.setVisibility(View.INVISIBLE);
				}
				invalidate();
				break;
		}
		// Always consumes the event so later move and up events keep arriving here.
		return true;
	}

	public TextView getSelectdLetter() {
		return tvSelectdLetter;
	}

	public void setSelectdLetter(TextView selectdLetter) {
		this.tvSelectdLetter = selectdLetter;
	}

	public void setOnTouchLetterListener(OnTouchLetterListener l) {
		this.onTouchLetterListener = l;
	}

	/**
	 * 自定义字母触摸监听器
	 */
	public interface OnTouchLetterListener {
		public void onTouchLetter(String s);
	}

}
