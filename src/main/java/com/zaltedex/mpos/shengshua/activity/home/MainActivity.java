/*
 * Hosts two bottom tabs, a service page and a mine page, as fragments that are shown and hidden in
 * place, and listens for app broadcasts through a MainActionReceiver. The receiver is registered
 * in onCreate and removed in onDestroy or just before a forced exit. It reaches into
 * serviceFragment and romNewIcon, which setupViews fills in. Switching to the mine tab also
 * requests the balance and bank card again. The back key needs a second press within five seconds,
 * which logs out and ends the process.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zaltedex.analytics.PageTracker;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;

/**
 * main activity
 */
public class MainActivity extends BaseActivity {
    static final String TAG = MainActivity.class.getSimpleName();

    private Button serviceBtn; // 服务tab
    HomeFragment serviceFragment;
    private Button mineBtn; // 我的tab
    private MineFragment mineFragment;
    /**
     * Badge for an available ROM upgrade; only the receiver's broadcasts toggle it.
     */
    View romNewIcon;

    /**
     * Non-null exactly while the receiver is registered; unregisterActionReceiver clears it.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_main);
        registerActionReceiver();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        serviceBtn = (Button) findViewById(R.id.mainServiceBtn);
        serviceBtn.setOnClickListener(new TabClickListener());
        mineBtn = (Button) findViewById(R.id.mainMineBtn);
        mineBtn.setOnClickListener(new TabClickListener());

        romNewIcon = findViewById(R.id.ic_rom_new);

        // Each fragment is added once to its own container and afterwards only shown or hidden, so
        // it keeps its views and state across tab switches; the mine page starts hidden.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        serviceFragment = new HomeFragment();
        ft.add(R.id.serviceTab, serviceFragment);
        ft.show(serviceFragment);
        mineFragment = new MineFragment();
        ft.add(R.id.mineTab, mineFragment);
        ft.hide(mineFragment);
        ft.commit();
    }

    /**
     * Each action string here must match the one MainActionReceiver compares against, or the
     * broadcast never reaches it.
     */
    private void registerActionReceiver() {
        receiver = new MainActionReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_OUT");
        filter.addAction("UPDATE_THIRD_APP");
        filter.addAction("INSTALL_THIRD_APP");
        filter.addAction("INSTALL_THIRD_H5");
        filter.addAction("OPEN_THIRD_H5");
        filter.addAction("ACTION_ROM_VERSION_UPGRADE");
        filter.addAction("ACTION_ROM_VERSION_NOUPGRADE");
        filter.addAction("ACTION_ROM_UPGRADE_RESULT");

        registerReceiver(receiver, filter);
    }

    /**
     * Clearing the field makes a second call do nothing, so exitApp followed by onDestroy does not
     * unregister twice, which would throw IllegalArgumentException.
     */
    private void unregisterActionReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The tapped tab gets the pressed icon and blue text, and the other tab gets the normal icon
     * and grey text; any other view changes nothing.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View btn) {
            Drawable serviceSelectedIcon = getResources().getDrawable(R.drawable.main_tab_service_pressed);
            // setCompoundDrawables draws with the drawable's own bounds, which are empty by
            // default, so each icon is first sized to its minimum width and height.
            serviceSelectedIcon.setBounds(0, 0, serviceSelectedIcon.getMinimumWidth(), serviceSelectedIcon.getMinimumHeight());
            Drawable serviceNormalIcon = getResources().getDrawable(R.drawable.main_tab_service);
            serviceNormalIcon.setBounds(0, 0, serviceNormalIcon.getMinimumWidth(), serviceNormalIcon.getMinimumHeight());

            Drawable mineNormalIcon = getResources().getDrawable(R.drawable.main_tab_mine);
            mineNormalIcon.setBounds(0, 0, mineNormalIcon.getMinimumWidth(), mineNormalIcon.getMinimumHeight());
            Drawable minePressIcon = getResources().getDrawable(R.drawable.main_tab_mine_pressed);
            minePressIcon.setBounds(0, 0, minePressIcon.getMinimumWidth(), minePressIcon.getMinimumHeight());

            if (btn == serviceBtn) {
                serviceBtn.setCompoundDrawables(null, serviceSelectedIcon, null, null);
                serviceBtn.setTextColor(getResources().getColor(R.color.blue_color));

                mineBtn.setCompoundDrawables(null, mineNormalIcon, null, null);
                mineBtn.setTextColor(getResources().getColor(R.color.grey_color));
                getSupportFragmentManager().beginTransaction().show(serviceFragment)
                        .hide(mineFragment).commit();

            } else if (btn == mineBtn) {
                serviceBtn.setCompoundDrawables(null, serviceNormalIcon, null, null);
                serviceBtn.setTextColor(getResources().getColor(R.color.grey_color));

                mineBtn.setCompoundDrawables(null, minePressIcon, null, null);
                mineBtn.setTextColor(getResources().getColor(R.color.blue_color));
                getSupportFragmentManager().beginTransaction().show(mineFragment)
                        .hide(serviceFragment).commit();
                // Every visit to the mine tab fetches balance and card details from the server
                // again.
                mineFragment.loadRealnameInfo();

            }
        }
    }

    /**
     * 用于判断用户是否按了两次返回键
     */
    private long lastBackPressTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Down and up events of the back key are both consumed, so the default back handling never
        // runs; only the up event counts as a press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Zero means no pending press. For example, a press at 10000 ms is stored; a
                // second at 13000 ms falls inside the 5000 ms window and exits, while one at 16000
                // ms restarts the window and shows the hint again.
                if (lastBackPressTime == 0) {
                    lastBackPressTime = System.currentTimeMillis();
                    ToastUtil.showLong(this.context, R.string.repress_backkey_exit_app);
                } else {
                    if (System.currentTimeMillis() - lastBackPressTime < 5 * 1000) {
                        // Logs out before the process ends.
                        AppInfoManager.getInstance().logout();
                        exitApp();
                        lastBackPressTime = 0;
                    } else {
                        lastBackPressTime = System.currentTimeMillis();
                        ToastUtil.showLong(this.context, R.string.repress_backkey_exit_app);
                    }
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * System.exit(0) stops the process without the normal lifecycle, so onDestroy is not reached
     * and the receiver is removed here first.
     */
    private void exitApp() {
        unregisterActionReceiver();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, TAG);
    }

    @Override
    protected void onDestroy() {
        unregisterActionReceiver();
        super.onDestroy();
    }
}
