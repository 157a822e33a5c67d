/*
 * Draws one PIN cell: a white square with a thin grey border and, centred in it, a circle that
 * activate paints black and deactivate paints white. onMeasure works out the circle's bounds, and
 * both toggles copy them into the drawable. Until one of them is called after measuring, the
 * circle has empty bounds and nothing shows.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {
    private int viewHeight;
    private int viewWidth;
    private int dotSize;
    /**
     * Circle bounds in pixels, as computed by onMeasure.
     */
    private int offsetX, offsetY, right, bottom;

    private ShapeDrawable dot = new ShapeDrawable(new OvalShape());
    private Paint paint;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // Grey used for all four border lines.
        paint.setColor(Color.parseColor("#c6c6c6"));
    }

    /**
     * The dot side is a third of the shorter side of the size being measured, and the dot is
     * centred. Example: a 90x60 view gives dotSize 20, offsets 35 and 20, right 55 and bottom 40.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if(viewWidth >= viewHeight){
            dotSize = viewHeight / 3;
        }else{
            dotSize = viewWidth / 3;
        }
        this.offsetX = (viewWidth - dotSize) / 2;
        this.offsetY = (viewHeight - dotSize) / 2;
        this.right = offsetX + dotSize;
        this.bottom = offsetY + dotSize;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // The -1 keeps each border line on the last pixel row or column inside the view.
        canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);

        dot.draw(canvas);
    }

    public void activate() {
        // Bounds are reapplied on every toggle so they follow the latest measurement.
        dot.setBounds(offsetX, offsetY, right, bottom);
        dot.getPaint().setColor(Color.BLACK);
        invalidate();
    }

    public void deactivate() {
        dot.setBounds(offsetX, offsetY, right, bottom);
        dot.getPaint().setColor(Color.WHITE);
        invalidate();
    }
}
