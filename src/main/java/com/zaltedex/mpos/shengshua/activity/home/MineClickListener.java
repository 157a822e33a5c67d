/*
 * Routes taps on the mine page's rows to other screens. Account, transactions and withdrawals open
 * plain activities; real-name, credit and help open web pages inside MyCordovaActivity; the
 * version row opens the upgrade screen or shows a toast. Each web URL is the HTML base address
 * plus a fixed page path and query parameters read from the logged-in user in AppInfoManager.
 * Unknown view ids reach the default case and do nothing.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.MyCordovaActivity;
import com.zaltedex.mpos.shengshua.activity.transaction.QueryTransactionActivity;
import com.zaltedex.mpos.shengshua.activity.user.AccountDetailActivity;
import com.zaltedex.mpos.shengshua.activity.version.VersionActivity;
import com.zaltedex.mpos.shengshua.activity.withdrawal.QueryWithdrawalActivity;
import com.zaltedex.mpos.shengshua.model.VersionResult;

class MineClickListener implements View.OnClickListener {
    final MineFragment fragment;

    MineClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.my_acount:
                intent = new Intent(fragment.getActivity(), AccountDetailActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.transaction:
                intent = new Intent(fragment.getActivity(), QueryTransactionActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.withdrawalRecord:
                // fragment.context is the activity that getActivity returned when onCreateView
                // ran.
                intent = new Intent(fragment.context, QueryWithdrawalActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.shiMing:
                intent = new Intent(fragment.getActivity(), MyCordovaActivity.class);
                // For example, with authId A1 the page is
                // base/shengshua/shiMingIndex.html?authId=A1; values are appended as they are,
                // without URL encoding.
                String shimingUrl = ClientApp.instance.getHtmlUrl() + "/shengshua/shiMingIndex.html?" + "authId=" + AppInfoManager.getInstance().getUser().authId;
                intent.putExtra(MyCordovaActivity.urlExtraName, shimingUrl);
                fragment.startActivity(intent);
                break;
            case R.id.creditAuth:
                intent = new Intent(fragment.getActivity(), MyCordovaActivity.class);
                // Adds three query parameters, authId, merchantNo and terminalId, all read from
                // the same user object.
                String shiurl = ClientApp.instance.getHtmlUrl() + "/shengshua/creditAuth.html?" + "authId=" + AppInfoManager.getInstance().getUser().authId + "&merchantNo="
                        + AppInfoManager.getInstance().getUser().merchantId + "&terminalId=" + AppInfoManager.getInstance().getUser().terminalId;
                intent.putExtra(MyCordovaActivity.urlExtraName, shiurl);
                fragment.startActivity(intent);
                break;
            case R.id.version:
                String localVersion = PackageUtils.getVersionName(fragment.context);
                VersionResult versionResult = AppInfoManager.getInstance().getVersionResult();
                // With no version result or no lastVersion, the target falls back to the local
                // version, so the check below finds them equal and only the toast shows.
                String targetVersion = versionResult == null || versionResult.lastVersion == null ? localVersion : versionResult.lastVersion.versionName;
                // Any difference counts, ignoring case: local 1.2.0 against server 1.3.0 opens
                // VersionActivity, while 1.2.0 against 1.2.0 shows the already-latest toast.
                if (!localVersion.equalsIgnoreCase(targetVersion)) {
                    intent = new Intent(fragment.getActivity(), VersionActivity.class);
                    // Getting here means versionResult and lastVersion were non-null, so these
                    // lookups pass the name, download URL and release notes to the upgrade screen.
                    intent.putExtra("targetVersion", AppInfoManager.getInstance().getVersionResult().lastVersion.versionName);
                    intent.putExtra("targetVersionUrl", AppInfoManager.getInstance().getVersionResult().lastVersion.url);
                    intent.putExtra("targetVersionInfo", AppInfoManager.getInstance().getVersionResult().lastVersion.releaseInfo);
                    fragment.startActivity(intent);
                } else {
                    ToastUtil.showLong(fragment.context, R.string.already_latest_version);
                }
                break;
            case R.id.help_center:
                intent = new Intent(fragment.getActivity(), MyCordovaActivity.class);
                // Uses the webUrl the fragment cached in onCreateView rather than asking ClientApp
                // again.
                String uurl = fragment.webUrl + "/shengshua/helpCenter.html?" + "platformCode=1" + "&authId=" + AppInfoManager.getInstance().getUser().authId;
                intent.putExtra(MyCordovaActivity.urlExtraName, uurl);
                fragment.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
