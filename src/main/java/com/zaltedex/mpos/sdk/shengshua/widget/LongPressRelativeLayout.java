/*
 * Makes this layout act as a single touch target with press feedback. A down tints the background,
 * marks it pressed and schedules longPressRunnable for 5000 ms. A move of more than 80 px on
 * either axis clears pressed and the pending long press. An up cancels the long press and posts
 * releaseRunnable if the layout is still pressed. Because removeCallbacks is overridden to reset
 * the background to white, each of these cancel paths also ends the tint.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LongPressRelativeLayout extends RelativeLayout{
	private int downX;
	private int downY;
	/**
	 * Makes the drag threshold take effect once per gesture, until the next down resets it.
	 */
	private boolean moved;
	private  Context context;
	private Runnable longPressRunnable;
	Runnable releaseRunnable;
	boolean pressed;
	// 初使化view
	public LongPressRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchState(context);
	}

	public LongPressRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchState(context);
	}

	private void initTouchState(Context context){
		this.context = context;
		longPressRunnable = new LongPressCheckRunnable(this);
		releaseRunnable = new PerformClickRunnable(this);
	}

	/**
	 * Consumes every event and never calls super, so child views receive no touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int downX	= (int) event.getX();
		int downY =	 (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setBackgroundColor(Color.parseColor("#DBDBDB"));
				this.downX = downX;
				this.downY = downY;
				this.moved = false;
				this.pressed = true;
				this.postDelayed(this.longPressRunnable, 5000); // 检测是否发生长按
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!moved && (Math.abs(this.downX - downX) > 80 || Math.abs(this.downY - downY) > 80)) {
					// 此时已经拖动了,所以不可能发生长按和点击了,直接删除长按检测任务
					moved =  true;
					pressed = false;
					this.removeCallbacks(this.longPressRunnable);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				this.removeCallbacks(this.longPressRunnable);
				break;
			case MotionEvent.ACTION_UP:
				this.removeCallbacks(this.longPressRunnable);
				// 手指抬起时若仍处于按下状态,则执行点击任务
				if (pressed){
					post(releaseRunnable);
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean removeCallbacks(Runnable action){
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		return super.removeCallbacks(action);
	}
}
