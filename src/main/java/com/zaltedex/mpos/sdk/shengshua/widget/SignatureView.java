/*
 * Captures a hand-drawn signature. The stroke in progress lives in path and is drawn over the
 * stored bitmap on each onDraw; on finger up it is painted into the bitmap and the listener is
 * notified. The bitmap is made once, at the first measured size. hasSignature, clearSignature and
 * getSignatureBitmap use that bitmap, so they need a measure pass to have run first.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {

    private Bitmap signatureBitmap;
    private Canvas canvas;
    private Path path;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private float lastX;
    private float lastY;

    private OnSignTouchUpListener listener;

    // 接口    
    public interface OnSignTouchUpListener{
    	void onSignTouchUp(View v);
    }

	public SignatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFF000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureBitmap();
    }

    /**
     * Only the first call allocates, so a later size change keeps the original bitmap. The
     * ARGB_4444 bitmap is filled transparent, so untouched pixels read as 0.
     */
    protected void ensureBitmap() {
        if (signatureBitmap == null) {
            signatureBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                    Bitmap.Config.ARGB_4444);
            signatureBitmap.eraseColor(Color.TRANSPARENT);
            canvas = new Canvas(signatureBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(signatureBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    private void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Moves of less than 4 px on both axes are skipped. Otherwise a quadratic segment uses the
     * last point as its control and ends at the midpoint: from (10,10) to (20,14) it ends at
     * (15,12).
     */
    private void continueStroke(float x, float y) {

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            lastX = x;
            lastY = y;
        }
    }

	/**
	 * The closing lineTo reaches the last recorded point, which the midpoint curves stop short of.
	 * The listener is called without a check, so setSignTouchUpListener must be called before the
	 * first touch-up.
	 */
	private void endStroke() {
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, strokePaint);
        path.reset();
        
        listener.onSignTouchUp(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startStroke(touchX, touchY);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                continueStroke(touchX, touchY);
                invalidate();
                break;
            default:
                break;
        }

        // Returning true keeps the move and up events of a gesture coming to this view after its
        // down.
        return true;
    }

	/**
	 * Counts non-zero pixels and returns true as soon as more than 50 are found; with 50 or fewer
	 * inked pixels it returns false.
	 */
	public boolean hasSignature() {
    	int[] pixels = new int[signatureBitmap.getWidth() * signatureBitmap.getHeight()];
        signatureBitmap.getPixels(pixels, 0, signatureBitmap.getWidth(), 0, 0,
        		signatureBitmap.getWidth(), signatureBitmap.getHeight());
        
        int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0) {
				count++;
			}
			if (count > 50) return true;
		}
		
		if (count > 50) return true; else return false;
    }

    /**
     * Only the bitmap is erased; path was already reset at the last touch-up.
     */
    public void clearSignature() {
        signatureBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        return signatureBitmap;
    }
    
    public void setSignTouchUpListener(OnSignTouchUpListener listener) {
    	this.listener = listener;
    }
    
}
