/*
 * Builds a title bar from an inflated layout: title text that gives way to a logo when empty, a
 * left back button, an optional right icon button, a progress bar and a background area.
 * readAttributes stores the title and button flags from XML, and initViews must run after it
 * because it applies those stored values. setupListeners binds the left button to a
 * TitleBarBackListener, which setLeftBtnClickListener can later replace. The public setters change
 * the child views directly, so they need initViews to have found them.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;

public class CommonTitleBar extends BaseLinearLayout{

	private TextView titleView;
	private ImageView titleLogo;
    public LinearLayout leftBtn;
    public ImageView leftBackImg;
    public ImageView rightBtn;
	private ProgressBar progressBar;
	private Context context2;
	private View mainView;
	private View titleLine;
	
	/**
	 * Read by readAttributes and applied once by initViews; changing them afterwards does not
	 * touch the views.
	 */
	String titleText;
	boolean enableLeftBtn;
	boolean enableRightBtn;
	InitCallback listener;
	
	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs, ResourceLocator.getStyleableArray(context,
				"CommonTitleBar"), null);
		
		this.context2 = context;
	}

	@Override
	public void readAttributes(TypedArray typedArray) {
		if (typedArray != null) {
			titleText = typedArray.getString(ResourceLocator.getStyleableId(context,
					"CommonTitleBar", "titleText"));
						
			// When the attributes are absent, the left button defaults to shown and the right
			// button to hidden.
			enableLeftBtn = typedArray.getBoolean(ResourceLocator.getStyleableId(context,
					"CommonTitleBar", "enableShowLeftBtn"), true);
			enableRightBtn = typedArray.getBoolean(ResourceLocator.getStyleableId(context,
					"CommonTitleBar", "enableShowRightBtn"), false);
		}
	}

	@Override
	public void initViews() {
		View view = inflateLayout(getLayoutIdByName("sdk_widget_com_title"));
		
		// In the layout editor the lookups, attaching and visibility setup are skipped, so every
		// child reference stays null there.
		if (!isInEditMode()) {
			this.mainView = findChildView(getIdByName("main"));
			this.titleView = (TextView) findChildView(getIdByName("sdk_title_txt"));
			this.titleLogo = (ImageView) findChildView(getIdByName("sdk_title_logo"));
			this.leftBtn = (LinearLayout) findChildView(getIdByName("sdk_title_left_btn"));
			this.leftBackImg = (ImageView) findChildView(getIdByName("sdk_title_left_back_img"));
			this.rightBtn = (ImageView) findChildView(getIdByName("sdk_title_right_btn"));
			this.progressBar = (ProgressBar) findChildView(getIdByName("sdk_title_pbar"));
			this.titleLine = findChildView(getIdByName("sdk_title_line"));
			
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					
			leftBtn.setVisibility(enableLeftBtn?View.VISIBLE:View.GONE);
			rightBtn.setVisibility(enableRightBtn?View.VISIBLE:View.GONE);
			
			setTitleText(titleText);
		}
	}

	public interface InitCallback {
		void onBackClick();
	}

	@Override
	protected void setupListeners() {
		leftBtn.setOnClickListener(new TitleBarBackListener(this));
		
	}
	
    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // INVISIBLE rather than GONE, so the progress bar keeps its space in the layout.
        this.progressBar.setVisibility(View.INVISIBLE);
    }
    
	public void setLeftBtnClickListener(OnClickListener l) {
		// A null listener is ignored, leaving the earlier one in place.
		if (l != null) {
			leftBtn.setOnClickListener(l);
		}
	}
	
	public void setRightBtnVisible(boolean visible) {
		if (visible) {
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}
	
	public void setRightBtnIcon(int resid) {
		rightBtn.setImageDrawable(getResources().getDrawable(resid));
	}
	
	public void setRightBtnClickListener(OnClickListener l) {
		if (l != null) {
			rightBtn.setOnClickListener(l);
		}
	}
	
	public void setTitleText(String txt) {
		// Null or empty text shows the logo and clears the title; any other text hides the logo.
		if (TextUtils.isEmpty(txt)) {
			titleLogo.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			titleView.setText("");
		} else {
			titleLogo.setVisibility(View.GONE);
			titleView.setText(txt);
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleLogo(int resid) {
		titleLogo.setImageDrawable(getResources().getDrawable(resid));
	}
	
	@Override
	public void setBackgroundColor(int resid) {
		mainView.setBackgroundColor(getResources().getColor(resid));
	}
}
