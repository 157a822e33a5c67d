/*
 * Frame layout whose measured size keeps a fixed ratio between height and width. The ratio and
 * which side stays fixed come from XML attributes that ResourceGetter looks up by name at runtime.
 * onMeasure derives one dimension from the other and keeps the parent's measure modes. FrameLayout
 * then measures the children with the adjusted specs.
 */
package com.zaltevio.face.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.utilities.support.ResourceGetter;

public class FixedAspectLayout extends FrameLayout {

    private float aspectRatio = 1.0f;

    private int fixMode = 1;

    public FixedAspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    /**
     * The styleable array and attribute indices are resolved by name in the app package. Both
     * attributes default to 1 when absent, which gives a square fixed by height.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        String packageName = getContext().getPackageName();
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                (int[]) ResourceGetter.getStyleableResource(packageName, "FixedAspectLayout"));

        String targetClazz = "styleable";
        aspectRatio = attributes.getFloat(ResourceGetter.getIntResource(packageName, targetClazz,
                "FixedAspectLayout_aspectRatio"), 1);

        fixMode = attributes.getInteger(ResourceGetter.getIntResource(packageName, targetClazz,
                "FixedAspectLayout_fixMode"), 1);
        // The TypedArray must be recycled only after both values are copied into the fields.
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // A zero available width forces the height to zero as well, and the ratio is skipped.
        if (wSize == 0) {
            hSize = 0;
        } else {
            switch (fixMode) {
                // The ratio here is height over width: a height of 600 with ratio 1.5 gives a
                // width of 400.
                case 1:  // fix height
                    wSize = (int) (hSize / aspectRatio);
                    break;
                case 2:  // fix width
                    // Same ratio meaning: a width of 400 at ratio 1.5 gives a height of 600.
                    hSize = (int) (wSize * aspectRatio);
                    break;
                // Any other mode falls back to fixing the height and logs the unexpected value.
                default:
                    wSize = (int) (hSize / aspectRatio);
                    Logger.warn("FixedAspectLayout", "unknown fix mode: " + fixMode);
            }
        }

        // Keeping the original modes means an EXACTLY spec stays exact at the new size.
        int wMeasureSpec = MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.getMode(widthMeasureSpec));
        int hMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(wMeasureSpec, hMeasureSpec);
    }
}
