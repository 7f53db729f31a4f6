/*
 * A two-state slide switch drawn from bitmaps: a background for on and for off, and a sliding
 * knob. onTouch records the finger x on down and move, sets isSwitchOn on release from which half
 * the finger left on, and invalidates after every event. onDraw chooses the background from
 * currentX and places the knob under the finger while sliding, or at onRect or offRect otherwise.
 * The view sizes itself to onBitmap, so the bitmaps and rects must be set before measuring and
 * drawing.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MySlipSwitch extends View implements View.OnTouchListener {
	private Bitmap slipButtonBitmap, onBitmap, offBitmap;

	private Rect onRect, offRect;

	/** 当前是否滑动 */
	private boolean isSlipping = false;
	/** 当前滑动状态，ture为开启，false为关闭 */
	private boolean isSwitchOn = false;

	private float downX, currentX;

	private MarkerInterface changeListener;
	private boolean hasChangeListener = false;

	public MySlipSwitch(Context context) {
		super(context);

		// 监听触摸事件
		this.setOnTouchListener(this);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 监听触摸事件
		this.setOnTouchListener(this);
	}

	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Log.i("123", "onDraw~~~~~~");

		Matrix matrix = new Matrix();

		Paint paint = new Paint();

		float left_SlipBtn;// 滑动块所在的位置
		// 根据触摸，滑动时的位置绘制背景图片
		if (currentX < (onBitmap.getWidth() / 2)) {// 当前位置小于图片的1/2（当前处于“关”）
			// The background follows the last finger x, not isSwitchOn. With a 100 px background,
			// currentX 49 shows off and 50 shows on.
			canvas.drawBitmap(offBitmap, matrix, paint);// 画出滑动后的图片
		} else {// 当前处于“开”
			canvas.drawBitmap(onBitmap, matrix, paint);// 画出滑动后的图片
		}

		// 绘制当前处于滑动还是其他状态
		if (isSlipping) {// 是否正在滑动

			if (currentX > onBitmap.getWidth()) {// 滑动位置超过控件长度

				left_SlipBtn = onBitmap.getWidth()
						- slipButtonBitmap.getWidth();
			} else {
				// The knob is centred on the finger: with a 40 px knob, currentX 30 gives left 10.
				left_SlipBtn = currentX - slipButtonBitmap.getWidth() / 2;
			}
		} else {// 不是正在滑动

			if (isSwitchOn) {// 根据之前的状态确定位置
				left_SlipBtn = onRect.left;
			} else {
				left_SlipBtn = offRect.left;
			}

		}
		
		Log.i("123", "onDraw~~~~~~isSlipping:"+isSlipping+",isSwitchOn:"+isSwitchOn+",left_SlipBtn:"+left_SlipBtn);
		Log.i("123", "onDraw~~~~~~isSlipping:"+isSlipping+",isSwitchOn:"+isSwitchOn+",left_SlipBtn:"+left_SlipBtn);

		// Clamp to the range 0 to background width minus knob width. For example, 100 and 40 allow
		// 0 to 60, so currentX 90 (left 70) is drawn at 60.
		if (left_SlipBtn < 0) {// 小于最小值时，设为0
			left_SlipBtn = 0;
		} else if (left_SlipBtn > (onBitmap.getWidth() - slipButtonBitmap
				.getWidth())) {// 大于最大值时，设为最大值
			left_SlipBtn = onBitmap.getWidth() - slipButtonBitmap.getWidth();
		}

		canvas.drawBitmap(slipButtonBitmap, left_SlipBtn, 0, paint);// 画出滑动按钮

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored; the size is always that of the on bitmap.
		setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// A down outside the background is left unhandled, so isSlipping stays false.
			if (event.getX() > onBitmap.getWidth()//
					|| event.getY() > onBitmap.getHeight()) {// 点在开关外
				return false;
			}

			isSlipping = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isSlipping = false;
			boolean isChange = isSwitchOn;
			// The final state comes from the release x alone, not the drag distance: releasing at
			// 60 of 100 turns the switch on whatever its earlier state.
			if (event.getX() >= (onBitmap.getWidth() / 2)) {// 打开状态
				isSwitchOn = true;
			} else {// 关闭状态
				isSwitchOn = false;
			}

			if (hasChangeListener && isChange != isSwitchOn) {// 状态发生了改变，但不通知监听
			}
			break;
		default:
			break;
		}

		Log.i("123", "onTouch event.getAction():"+event.getAction());
		// Every handled event redraws, so the knob tracks the finger.
		invalidate();
		return true;
	}

}
