/*
 * Presents an available app update as a dialog-style activity built on the sdk_widget_dialog
 * layout. setupViews labels its two buttons, shows the target version from the intent and adds a
 * text view for the release notes. UpgradeDialogListener handles both buttons. Cancel calls
 * finish, and update calls startDownload, which hands the URL from the intent to an
 * ApkDownloadTask.
 */
package com.zaltedex.mpos.shengshua.activity.version;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.update.ApkDownloadTask;

public class VersionActivity extends BaseActivity{
	private static final String TAG = VersionActivity.class.getSimpleName();
	private String targetVersion;
	private String versionInfo;
	private TextView messageView;
	private TextView versionInfoView;
	/**
	 * This is taken from the "targetVersionUrl" extra in setupViews and read only when
	 * startDownload runs.
	 */
	private String downloadUrl;
	
	View.OnClickListener buttonListener = new UpgradeDialogListener(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.sdk_widget_dialog);
	}
	@Override
	protected void setupData() {
		
	}
	@Override
	protected void setupViews() {
		this.getWindow().getDecorView().setBackgroundResource(R.drawable.sdk_popup_bg);
		Button rightButton = (Button) findViewById(R.id.sdk_right_button);
		Button leftButton = (Button) findViewById(R.id.sdk_left_button);
		// Button labels are set in code: the left one reads cancel and the right one update now.
		leftButton.setText("取消");
		rightButton.setText("立即更新");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		findViewById(R.id.sdk_dialog_split_v).setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(buttonListener);
		rightButton.setOnClickListener(buttonListener);
		
		targetVersion = getIntent().getStringExtra("targetVersion");
		downloadUrl = getIntent().getStringExtra("targetVersionUrl");
		versionInfo = getIntent().getStringExtra("targetVersionInfo");
		
		messageView = (TextView) findViewById(R.id.sdk_dialog_message);
		messageView.setText(targetVersion);
		
		// The release notes go in a text view built here, appended as the last child of the
		// content view and coloured like messageView.
		versionInfoView = new TextView(this);
		versionInfoView.setLineSpacing( dpToPx( 3 ), 1 );  
		versionInfoView.setTextColor(messageView.getTextColors());
		ViewGroup contentView = (ViewGroup) findViewById(R.id.sdk_dialog_content_view);
		contentView.addView(versionInfoView);
		// addView has already given the new view default layout params, so this copy does not
		// start from null. The left and right margins are then copied from messageView so both
		// texts line up.
		ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(versionInfoView.getLayoutParams());
		itemParams.leftMargin = ((ViewGroup.MarginLayoutParams)messageView.getLayoutParams()).leftMargin;
		itemParams.rightMargin = ((ViewGroup.MarginLayoutParams)messageView.getLayoutParams()).rightMargin;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemParams);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, giving full width and a
		// height that fits the text.
		params.width = -1;
		params.height = -2;
		
		versionInfoView.setLayoutParams(params);
		versionInfoView.setText(versionInfo);
	}
	protected void startDownload() {
		// Saves as zaltedex_upgrade.apk; this activity stays open while the task runs.
		ApkDownloadTask downloadTask = new ApkDownloadTask(this, "zaltedex_upgrade.apk");
		downloadTask.execute(downloadUrl);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Converts dp to whole pixels by adding 0.5 before truncating, which rounds positive input to
	 * nearest. At density 1.5, 3dp gives 4.5 + 0.5 = 5; at density 2.75 it gives 8.25 + 0.5,
	 * truncated to 8.
	 */
	public int dpToPx( float dp )
    {
        float density = getResources().getDisplayMetrics().density;
        return (int) ( dp * density + .5f );
    }
}
