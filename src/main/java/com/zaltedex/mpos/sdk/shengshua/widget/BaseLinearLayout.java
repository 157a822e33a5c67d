package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

/**
 * Base class for views that read styleable attributes and inflate their own
 * layout.
 */
public abstract class BaseLinearLayout extends LinearLayout
{
    protected Context context;
    protected ViewGroup parentView;
    public View inflatedView;

    abstract void initViews();
    abstract void readAttributes(TypedArray dynamicStyleable);
    protected abstract void setupListeners();
    
    /**
     * The abstract methods run from this constructor, in the order readAttributes, initViews,
     * setupListeners, before subclass field initializers. In edit mode none of them run and
     * context stays null.
     */
    public BaseLinearLayout(Context context, AttributeSet attrs,
			int[] attributeSet, ViewGroup parentView) {
    	super(context, attrs);
		if (isInEditMode()) return;

		this.context = context;
		this.parentView = parentView;
		// Attributes are read only when both attrs and a non-empty styleable array are given, and
		// the TypedArray is recycled right after.
		if (attrs != null &&
				attributeSet != null &&
				attributeSet.length > 0) {
			
			TypedArray dynamicStyleable = this.context.obtainStyledAttributes(
					attrs, attributeSet, 0 , 0);
			
			readAttributes(dynamicStyleable);
			dynamicStyleable.recycle();
		}
		this.initViews();
		this.setupListeners();
		
	}

	/**
     * Inflates a layout.
     *
     * @param layoutId the id of the layout to be inflated
     * @return the inflated <code>View </code>
     */
    public View inflateLayout(int layoutId) {
    	getLayoutInflater();
	    // With a null root, the layout params of the inflated root are not applied, and the view
	    // is not attached to this layout.
	    inflatedView = LayoutInflater.from(context).inflate(layoutId, null);
	    return inflatedView;
	}

	public LayoutInflater getLayoutInflater() {
    	return LayoutInflater.from(context);
    }

    /**
     * Valid only after inflateLayout has set inflatedView.
     */
    public View findChildView(int id) {
    	return inflatedView.findViewById(id);
    }

	/**
     * Obtains a resource Identifier with a specified name.
     *
     * @param idName the name of the identifier to be obtained
     * @return the id of a resource <code>int</code>
     */
    public int getIdByName(String idName) {
		return ResourceLocator.getId(context, idName);
	}

    /**
     * Obtains a resource layout Identifier with a specified layout name.
     *
     * @param layoutName the name of the identifier to be obtained
     * @return the id of a resource <code>int</code>
     */
    public int getLayoutIdByName(String layoutName) {
    	return ResourceLocator.getLayoutId(context, layoutName);
    }
}
