/*
 * Splash screen that, on creation, installs a launcher shortcut once, starts location reporting
 * and shows the app version. After a 2000 ms delay it opens LoginActivity and finishes itself. The
 * delay is a message posted to a WelcomeHandler, whose dispatch receives the activity and makes
 * the switch.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.framework.LocationReporter;
import com.zaltedex.mpos.shengshua.framework.SessionPrefs;

public class WelcomeActivity extends BaseActivity {
    private TextView versionText;

    /**
     * Built on WeakHandler, which passes the referenced activity to dispatch; the message content
     * is not read, so any message triggers the switch.
     */
    private static class WelcomeHandler extends WeakHandler<WelcomeActivity> {
        public WelcomeHandler(WelcomeActivity referencedObject) {
            super(referencedObject);
        }

        @Override
        protected void dispatch(WelcomeActivity referencedObject, Message msg) {
            Intent intent = new Intent(referencedObject, LoginActivity.class);
            referencedObject.startActivity(intent);

            // Finishing removes the splash from the back stack, so pressing back from login does
            // not return here.
            referencedObject.finish();
        }
    }

    private Handler handler = new WelcomeHandler(WelcomeActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayout(R.layout.active_welcome);
        createShortcut();
        // Started on every creation, unlike LoginActivity, which first checks whether reporting is
        // already enabled.
        new LocationReporter(this.getApplicationContext(), null).start();
        showVersion();
        handler.sendMessageDelayed(new Message(), 2000);
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void setupViews() {
    }

    private void showVersion() {
        versionText = (TextView) findViewById(R.id.txtVersion);
        if (versionText != null) {
            // For example, version name 2.1 with suffix -t shows the label text followed by
            // v2.1-t.
            versionText.setText(String.format("版本: v%s%s", PackageUtils.getVersionName(this), AppConfig.getInstance(this).getEnvSuffix()));
        }
    }

    private void createShortcut() {
        // The SessionPrefs flag limits the broadcast to the first launch; the flag is set right
        // after sending, whether or not a launcher acts on it.
        if (!SessionPrefs.getInstance().isShortcutCreated()) {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            // duplicate false asks the launcher not to add a second shortcut with the same name.
            shortcut.putExtra("duplicate", false);
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The shortcut opens this splash activity through the main launcher action.
            ComponentName comp = new ComponentName(this.getPackageName(),
                    WelcomeActivity.class.getName());
            shortcutIntent.setComponent(comp);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource
                            .fromContext(this, R.drawable.icon));
            sendBroadcast(shortcut);
            SessionPrefs.getInstance().setShortcutCreated(true);
            AppLogger.debug(logTag, "shortcut created");
        }
    }
}
