/*
 * Builds the home service screen: a notice list or banner, four fixed menu buttons and a grid of
 * service apps. onActivityCreated requests notices, shows the cached app list, then requests the
 * server list. Each MPosRequestTask reports to AppLoadCallback, which posts to resultHandler, and
 * MessageHandler then calls onAppListResult, onTokenResult or showNotices. Grid taps go through
 * AppItemHandler, which sets selectedApp and calls openApp; third-party apps then need
 * createAppToken and onTokenResult, and both of those read selectedApp. appList is filtered and
 * written to SessionPrefs on every grid refresh.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.HtmlAppActivity;
import com.zaltedex.mpos.shengshua.adapter.AppGridAdapter;
import com.zaltedex.mpos.shengshua.adapter.NotifyListAdapter;
import com.zaltedex.mpos.shengshua.download.Downloadable;
import com.zaltedex.mpos.shengshua.download.DownloaderFactory;
import com.zaltedex.mpos.shengshua.enums.MPosAppTypeEnum;
import com.zaltedex.mpos.shengshua.framework.BaseFragment;
import com.zaltedex.mpos.shengshua.framework.SessionPrefs;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.shengshua.model.remote.AppToken;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppList;
import com.zaltedex.mpos.shengshua.model.remote.ServerNoticeList;
import com.zaltedex.mpos.sdk.shengshua.storage.DisplayUtil;
import com.zaltedex.mpos.shengshua.token.FileUtil;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页面
 */
public class HomeFragment extends BaseFragment {
    /**
     * Also used as the log tag by AppLoadCallback.
     */
    static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Both base URLs are read from ClientApp in onCreateView. apiUrl serves the notice and
     * app-list requests; h5Url serves the token request and web pages.
     */
    protected String apiUrl;
    protected String h5Url;

    /**
     * activity and user are set in onCreateView and read by the listener classes, for example
     * user.authId in notice and menu URLs.
     */
    Activity activity;
    User user;
    private ImageButton billButton;
    private ImageButton notifyButton;
    private Button shuakaButton;
    private Button tixianButton;
    private ImageView bannerView;
    private AppGridAdapter serviceAdapter;
    ListView noticeListView;
    private NotifyListAdapter noticeAdapter;
    /**
     * Shared with AppItemHandler, which indexes it by grid position. refreshAppGrid removes and
     * adds entries in place.
     */
    List<ServerAppInfo> appList;
    /**
     * Written on the UI thread by NoticeScrollListener and ResetScrollRunnable, and read by
     * AutoScrollThread on its own thread.
     */
    boolean atListBottom = false;
    /**
     * Set by AppItemHandler before openApp runs; createAppToken and onTokenResult both depend on
     * it.
     */
    ServerAppInfo selectedApp;

    /**
     * These three codes must equal the literals 9, 10 and 11 tested in AppLoadCallback and
     * MessageHandler.
     */
    private final int noticeRequestCode = 9;
    private final int appListRequestCode = 10;
    private final int tokenRequestCode = 11;

    private View.OnClickListener noticeItemClickListener = new NoticeItemClickListener(this);

    View.OnClickListener menuClickListener = new ServiceMenuClickListener(this);

    /**
     * Handed to AppGridAdapter; AppItemHandler treats msg.arg1 as the tapped position.
     */
    Handler appHandler = new AppItemHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and none of the fields below are set.
        if (container == null) {
            return null;
        }

        activity = this.getActivity();
        user = AppInfoManager.getInstance().getUser();
        apiUrl = ClientApp.instance.getHostUrl();
        h5Url = ClientApp.instance.getHtmlUrl();

        View view = inflater.inflate(R.layout.fragment_service, container, false);

        billButton = (ImageButton) view.findViewById(R.id.billBtn);
        billButton.setOnClickListener(menuClickListener);

        notifyButton = (ImageButton) view.findViewById(R.id.notifyBtn);
        notifyButton.setOnClickListener(menuClickListener);

        shuakaButton = (Button) view.findViewById(R.id.shuakaBtn);
        shuakaButton.setOnClickListener(menuClickListener);

        tixianButton = (Button) view.findViewById(R.id.tixianBtn);
        tixianButton.setOnClickListener(menuClickListener);

        bannerView = (ImageView) view.findViewById(R.id.bannerImg);

        noticeListView = (ListView) view.findViewById(R.id.notifyListView);
        noticeAdapter = new NotifyListAdapter(activity);
        noticeAdapter.setClickListener(noticeItemClickListener);
        noticeListView.setAdapter(noticeAdapter);

        GridView appGrid = (GridView) view.findViewById(R.id.girdViewService);
        // serviceAdapter must exist before onActivityCreated runs, because loadAppListFromCache
        // ends in refreshAppGrid, which calls replaceItems on it.
        serviceAdapter = new AppGridAdapter(activity, appHandler);
        appGrid.setAdapter(serviceAdapter);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cached grid appears at once; the server list replaces it when message 10 arrives,
        // and notices fill in when message 9 arrives.
        loadNotices();
        loadAppListFromCache();
        loadThirdPartyApps();
    }

    /**
     * 获取通知公告
     */
    private void loadNotices(){
        // Balanced by hideLoading in MessageHandler when message 9 arrives.
        showLoading();

        String url = apiUrl + "/command/notice/list";

        Bundle params = new Bundle();
        // Fixed query: first page, up to 10 notices, for the current user's authId.
        params.putString("noticeStatus", "0");
        params.putString("readStatus", "0");
        params.putString("platformCode", "2");
        params.putString("pageNo", "1");
        params.putString("pagesize", "10");
        params.putString("authId", AppInfoManager.getInstance().getUser().authId);

        // Success and failure both reach resultCallback with request code 9.
        MPosRequestTask<ServerNoticeList> task = new MPosRequestTask(this.activity, "", url, "POST", params, noticeRequestCode, resultCallback);
        task.setType(new NoticeListType(this).getType());
        task.execute();
    }

    /**
     * Shared by all three requests. It is a field initializer, so it is set before
     * onActivityCreated can start any request.
     */
    private ResultCallback resultCallback = new AppLoadCallback(this);

    public void loadAppListFromCache() {
        Gson gson = new Gson();
        String json = SessionPrefs.getInstance().getMyApps();
        try {
            // If parsing throws, the error is logged and appList keeps its previous value, which
            // is null on the first load.
            appList = gson.fromJson(json, new AppInfoListType(this).getType());
        } catch (Exception e) {
            AppLogger.error(TAG, "get app list from cache :" + e);
        }

        // A null or empty result clears the cache; refreshAppGrid then still stores a list that
        // holds the appended MORE entry.
        if (appList == null || appList.size() == 0) {
            SessionPrefs.getInstance().setMyApps("");
        }
        refreshAppGrid();
    }

    /**
     * 获取第三方应用列表
     */
    private void loadThirdPartyApps(){
        String url = apiUrl + "/app/auth/queryThirdpartAppInfo";

        Bundle params = new Bundle();
        params.putString("platform", "1");
        params.putString("authId", AppInfoManager.getInstance().getUser().authId);
        params.putString("posCategory", ClientApp.instance.getPosCategory());

        MPosRequestTask<ServerAppList> task = new MPosRequestTask(this.activity, "", url, "POST", params, appListRequestCode, resultCallback);
        task.setType(new AppListResultType(this).getType());
        task.execute();
    }

    /**
     * 列表数据变化后，刷新显示
     */
    private void refreshAppGrid() {
        // A null list becomes empty, so the grid shows only the MORE entry.
        if (appList == null) {
            appList = new ArrayList<>();
        }

        boolean hasAddApp = false;
        // Add-menu entries are kept. Enabled entries are kept if they are forced (and marked
        // shown) or already shown; all others are removed. The i-- after each removal rechecks the
        // element that moved into slot i. Example: for [A hidden, B shown], A is removed at i=0, i
        // drops to -1 and then to 0, and B is checked and kept.
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isAddMenu()) {
                hasAddApp = true;
            } else if (appList.get(i).enable()) {
                //强制显示
                if (appList.get(i).isForceDisplay()) {
                    appList.get(i).show();
                }
                //不显示的移除
                else if (!appList.get(i).isShow()) {
                    appList.remove(i);
                    i--;
                }
            } else {
                appList.remove(i);
                i--;
            }
        }

        //没有添加应用菜单时补在列表末尾
        if (!hasAddApp) {
            // The appended entry sets only its type, MORE's code.
            ServerAppInfo menu = new ServerAppInfo();
            menu.type = MPosAppTypeEnum.MORE.getCode();
            appList.add(menu);
        }

        Gson gson = new Gson();
        // The filtered list, including the MORE entry, is cached, so the next loadAppListFromCache
        // starts from what the grid showed.
        String json = gson.toJson(appList);
        SessionPrefs.getInstance().setMyApps(json);

        serviceAdapter.replaceItems(appList);
    }

    /**
     * Dispatches on the app's type code: HTML opens HtmlAppActivity, APP starts an inner module or
     * a third-party package, and LOCAL_HTML opens a downloaded page or starts its download.
     */
    public void openApp(ServerAppInfo app) {
        MPosAppTypeEnum type = MPosAppTypeEnum.fromCode(app.type);
        // A missing open-params map or an unrecognised type code shows a toast and launches
        // nothing.
        if (app.getServerAppOpenParams() == null || type == null) {
            showToast("APP信息缺失");
            return;
        }

        switch (type) {
            case HTML:
                Intent i = new Intent(activity, HtmlAppActivity.class);
                i.putExtra("app", app);
                startActivity(i);
                break;
            case APP:
                try {
                    //内置模块
                    if (app.isInnerApp()) {
                        // Inner modules start through the "action" string from the open params;
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task.
                        Intent intent = new Intent((String) app.getServerAppOpenParams().get("action"));
                        intent.putExtra("app", app);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    //第三方模块
                    else if (app.isThirdApp()) {
                        String uri = (String) app.getServerAppOpenParams().get("namespace");
                        // "namespace" is treated as the package name that is checked for
                        // installation.
                        boolean isInstall = PackageUtils.isPackageInstalled(activity, uri);
                        if (!isInstall) {
                            // Confirming the dialog starts the download through
                            // InstallDialogListener.
                            ConfirmDialog dialog = ConfirmDialog.create(activity,
                                    "立即下载:" + app.appName + "v" + app.appVersion,
                                    new InstallDialogListener(this, app));
                            dialog.show();
                        } else {
                            // createAppToken reads selectedApp rather than app, so this path
                            // depends on the caller having set selectedApp to this app, as
                            // AppItemHandler does.
                            createAppToken();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showLong(activity, "打开应用失败");
                    AppLogger.errorFormatted(TAG, "open 3rd app, app={0},err={1}", app.appCode, e);
                }
                break;
            case LOCAL_HTML: {
                // The local file name is appCode followed by appVersion, for example "pay" with
                // "1.2" gives "pay1.2"; onTokenResult builds the same name.
                boolean isFileExists = FileUtil.isThirdAppFileExists(app.appCode + app.appVersion);
                //本地HTML文件不存在则去下载
                if (isFileExists) {
                    Intent htmlActivity = new Intent(activity, HtmlAppActivity.class);
                    htmlActivity.putExtra("app", app);
                    startActivity(htmlActivity);
                } else {
                    Downloadable task = DownloaderFactory.create(activity, app);
                    // The factory may return null, and then nothing is downloaded.
                    if (task != null) {
                        task.start();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    void onTokenResult(MPosResult<AppToken> result) {
        // If the result is null or successful but without data, a generic token-failure toast
        // appears; a failed result shows the server's own error message.
        if (result == null || result.getData() == null || !result.isResult()) {
            showToast(result == null || result.isResult() ? "获取token失败" : result.getErrorMsg());
            return;
        }

        // selectedApp must still be the app whose token was requested, because nothing here ties
        // the result to an app.
        MPosAppTypeEnum type = MPosAppTypeEnum.fromCode(selectedApp.type);
        switch (type) {
            case HTML:
                Intent i = new Intent(activity, HtmlAppActivity.class);
                i.putExtra("app", selectedApp);
                startActivity(i);
                break;
            case APP:
                String action = (String) selectedApp.getServerAppOpenParams().get("action");
                if (selectedApp.isInnerApp()) {
                    Intent intent = new Intent(action);
                    intent.putExtra("app", selectedApp);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (selectedApp.isThirdApp()) {
                    try {
                        Intent thirdAppIntent;
                        String nameSpace = (String) selectedApp.getServerAppOpenParams().get("namespace");
                        // An empty action falls back to the package's launch intent; otherwise the
                        // action is limited to that package with setPackage.
                        if (StringUtils.isEmpty(action)) {
                            thirdAppIntent = activity.getPackageManager().getLaunchIntentForPackage(nameSpace);
                        } else {
                            thirdAppIntent = new Intent(action);
                            thirdAppIntent.setPackage(nameSpace);
                        }
                        // The third-party app receives the token plus the current user's merchant
                        // and terminal ids.
                        thirdAppIntent.putExtra("token", result.getData().token);
                        thirdAppIntent.putExtra("posMerchantNo", AppInfoManager.getInstance().getUser().posMerchantId);
                        thirdAppIntent.putExtra("terminalNo", AppInfoManager.getInstance().getUser().terminalId);
                        startActivity(thirdAppIntent);
                    } catch (Exception e) {
                        ToastUtil.showLong(activity, "打开应用失败");
                        AppLogger.errorFormatted(TAG, "open 3rd app, app={0},err={1}", selectedApp.appCode, e);
                    }
                }
                break;
            case LOCAL_HTML:
                Intent localHtmlActivity = new Intent(activity, HtmlAppActivity.class);
                localHtmlActivity.putExtra("app", selectedApp);
                // The URL is the third-party app directory plus appCode plus appVersion, the same
                // name openApp checks for.
                localHtmlActivity.putExtra("url", FileUtil.getThirdAppDir() + selectedApp.appCode + selectedApp.appVersion);
                startActivity(localHtmlActivity);
            default:
                break;
        }
    }

    /**
     * Requests a launch token for selectedApp from the h5Url host; the result returns as message
     * 11.
     */
    private void createAppToken() {
        // Balanced by hideLoading in MessageHandler when message 11 arrives.
        showLoading();
        String url = h5Url + "/app/auth/createToken";

        Bundle params = new Bundle();

        params.putString("appCode", selectedApp.appCode);
        params.putString("platform", "1");
        params.putString("authId", AppInfoManager.getInstance().getUser().authId);

        MPosRequestTask<AppToken> task = new MPosRequestTask(this.activity, "", url, "POST", params, tokenRequestCode, resultCallback);

        task.setType(new AppTokenResultType(this).getType());

        task.execute();
    }

    /**
     * Receives the messages posted by AppLoadCallback, with what equal to the request code.
     */
    Handler resultHandler = new MessageHandler(this);

    final void onAppListResult(MPosResult<ServerAppList> result) {
        // A null, failed or data-less result leaves the cached grid unchanged.
        if (result != null && result.isResult() && result.getData() != null) {
            List<ServerAppInfo> data = result.getData().appList;
            if (data != null) {
                // An empty server list replaces the grid with only the MORE entry.
                if (data.size() == 0) {
                    appList = data;
                    SessionPrefs.getInstance().setMyApps("");
                    refreshAppGrid();
                } else {
                    // Each enabled, non-forced new app copies homeShow from the first old entry
                    // whose non-empty appCode matches, so the user's show or hide choice survives
                    // a refresh. Disabled apps are left for refreshAppGrid to remove.
                    for (ServerAppInfo newApp : data) {
                        if (newApp.enable()) {
                            if (newApp.isForceDisplay()) {
                                newApp.show();
                            } else {
                                if (appList != null && appList.size() > 0) {
                                    for (ServerAppInfo oldApp : appList) {
                                        if (StringUtils.isNotEmpty(newApp.appCode)
                                                && StringUtils.isNotEmpty(oldApp.appCode)
                                                && newApp.appCode.equals(oldApp.appCode)) {
                                            newApp.setShow(oldApp.homeShow);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The server list replaces the old one; refreshAppGrid filters it, adds MORE
                    // if it is missing, and caches it.
                    appList = data;
                    refreshAppGrid();
                }
            }
        }
    }

    void showNotices(Object data) {
        // Null data, which the failure path can send, shows the banner instead of the list.
        if (data != null) {
            MPosResult<ServerNoticeList> result = (MPosResult<ServerNoticeList>) data;

            // Only a non-empty notice list hides the banner and starts auto-scrolling.
            if (result.getData() != null && result.getData().data != null && result.getData().data.size() > 0) {
                bannerView.setVisibility(View.GONE);
                noticeListView.setVisibility(View.VISIBLE);

                noticeAdapter.replaceItems(result.getData().data);

                //设置滚动监听
                noticeListView.setOnScrollListener(new NoticeScrollListener(this));
                //自动向下滚动线程
                //每次滚动32dp
                int delay = DisplayUtil.dpToPx(activity, 32);
                // Each call starts a new scroll thread, which runs for as long as the fragment
                // stays added.
                new AutoScrollThread(this, delay).start();
            } else {
                bannerView.setVisibility(View.VISIBLE);
                noticeListView.setVisibility(View.GONE);
            }
        } else {
            bannerView.setVisibility(View.VISIBLE);
            noticeListView.setVisibility(View.GONE);
        }
    }

}
