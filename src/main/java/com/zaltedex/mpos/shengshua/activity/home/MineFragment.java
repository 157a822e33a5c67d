/*
 * Builds the mine page. It shows the current user's name, login and app version from
 * AppInfoManager. It asks the server for balance and bank-card details, and RealnameQueryCallback
 * writes the answer into the package-visible text fields. The context and base URLs are captured
 * in onCreateView, so loadRealnameInfo relies on the view having been created; MainActivity calls
 * it again on each switch to this tab. All row taps go to one shared MineClickListener.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseFragment;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment {

    private static final String TAG = MineFragment.class.getSimpleName();

    /**
     * RealnameQueryCallback fills these three fields; this class only looks them up.
     */
    TextView balanceText;
    TextView bankCardText;
    TextView bankCardNumberText;

    private ImageView userIconView;
    private TextView nameText;
    private TextView accountText;

    private TextView versionText;
    private View versionIndicator;
    Context context;

    /**
     * Both are read from ClientApp in onCreateView; MineClickListener uses webUrl for the help
     * page.
     */
    protected String serverUrl;
    protected String webUrl;

    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is inflated, and the context and URLs stay unset.
        if (container == null) {
            return null;
        }
        context = getActivity();
        serverUrl = ClientApp.instance.getHostUrl();
        webUrl = ClientApp.instance.getHtmlUrl();
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载页面
     *
     * @param view
     */
    private void initViews(View view) {
        //个人信息
        userIconView = (ImageView) view.findViewById(R.id.userIcon);
        nameText = (TextView) view.findViewById(R.id.name);
        accountText = (TextView) view.findViewById(R.id.account);
        balanceText = (TextView) view.findViewById(R.id.my_balance_txt);
        bankCardText = (TextView) view.findViewById(R.id.my_bank_card);
        bankCardNumberText = (TextView) view.findViewById(R.id.my_bank_card_number);
        versionText = (TextView) view.findViewById(R.id.version_no);
        versionIndicator = view.findViewById(R.id.version_indicator_icon);

        view.findViewById(R.id.my_acount).setOnClickListener(clickListener);
        view.findViewById(R.id.transaction).setOnClickListener(clickListener);
        view.findViewById(R.id.withdrawalRecord).setOnClickListener(clickListener);
        view.findViewById(R.id.shiMing).setOnClickListener(clickListener);
        view.findViewById(R.id.version).setOnClickListener(clickListener);
        view.findViewById(R.id.help_center).setOnClickListener(clickListener);
        view.findViewById(R.id.creditAuth).setOnClickListener(clickListener);

        // Local user and version data appear at once; the server data arrives later through the
        // callback.
        refreshUserInfo();
        loadRealnameInfo();
    }

    /**
     * 获取实名认证和银行卡信息
     */
    public void loadRealnameInfo() {
        // The host URL plus this fixed path, sent as a POST whose only field is authId.
        String url = serverUrl + "/command/merchant/realname/query";
        Bundle data = new Bundle();
        // With no logged-in user an empty authId is sent rather than skipping the request.
        String authId = AppInfoManager.getInstance().getUser() != null ? AppInfoManager.getInstance().getUser().authId : "";
        data.putString("authId", authId);
        // Request code 101 comes back to the callback, which acts only on that code.
        MPosRequestTask task = new MPosRequestTask<>(context,
                "", url, "POST", data, 101, new RealnameQueryCallback(this));
        // The full generic response type is handed to the task; it matches the cast in
        // RealnameQueryCallback.
        task.setType(new RealnameResultType(this).getType());
        task.execute();
        // The callback hides the loader on success and on the login-timeout failure.
        showLoading();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Each part is skipped when its data is missing, leaving the layout's own text.
        if (AppInfoManager.getInstance().getUser() != null) {
            nameText.setText(AppInfoManager.getInstance().getUser().getUserName());
            accountText.setText(AppInfoManager.getInstance().getUser().loginName);
        }
        if (AppInfoManager.getInstance().getVersionResult() != null && AppInfoManager.getInstance().getVersionResult().lastVersion != null) {
            String newVersion = AppInfoManager.getInstance().getVersionResult().lastVersion.versionName;
            String oldVersion = PackageUtils.getVersionName(context);
            // If the versions differ, the indicator shows and the text names the server version:
            // local 1.2.0, server 1.3.0 and suffix _uat give v1.3.0_uat. If they are equal, the
            // indicator is INVISIBLE, which keeps its space, and the local version is shown.
            if (!oldVersion.equalsIgnoreCase(newVersion)) {
                versionIndicator.setVisibility(View.VISIBLE);
                versionText.setText(String.format("v%s%s", newVersion, AppConfig.getInstance(context).getEnvSuffix()));
            } else {
                versionIndicator.setVisibility(View.INVISIBLE);
                versionText.setText(String.format("v%s%s", oldVersion, AppConfig.getInstance(context).getEnvSuffix()));
            }
        }
    }

    // 页面跳转监听
    View.OnClickListener clickListener = new MineClickListener(this);
}
