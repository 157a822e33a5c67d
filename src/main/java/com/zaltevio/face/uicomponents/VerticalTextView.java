/*
 * TextView drawn rotated by a quarter turn. Measurement swaps both the width and height specs and
 * the results, and setFrame swaps the frame's extent to match. draw then rotates the canvas so the
 * horizontally laid-out text appears vertical. Bottom vertical gravity selects a counterclockwise
 * turn and is replaced by top gravity; any other gravity gives a clockwise turn.
 */
package com.zaltevio.face.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    final boolean rotated;

    public VerticalTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        // The horizontal gravity bits are kept and only the vertical part changes from bottom to
        // top.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotated = false;
        } else {
            rotated = true;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measuring with swapped specs lays the text out along the length available vertically,
        // and the result is swapped back for the parent.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        // The top-left corner stays, but the frame's width becomes the requested height and its
        // height the requested width.
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public void draw(final Canvas canvas) {
        if (rotated) {
            // For the clockwise turn, shifting by the height first brings the rotated content back
            // inside the view.
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.draw(canvas);
    }
}
