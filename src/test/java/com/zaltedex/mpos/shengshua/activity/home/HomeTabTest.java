/*
 * Logs in before each test and waits until the home tab's app grid holds five entries, then checks
 * what the tab shows and what tapping it starts. The notice list, grid contents, cached app list
 * and icons come from MerchantBackend; grid taps and service buttons are verified through the
 * intent LoginSupport.nextStarted takes from the main screen. Third-party apps are checked in two
 * ways: when installed, through a registered launcher activity and a token the backend confirms;
 * when not installed, through the broadcast, notification and install intent that the download
 * produces. One test also removes the home fragment and waits for its scrolling threads to end.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkNoPinGatheringActivity;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.HtmlAppActivity;
import com.zaltedex.mpos.shengshua.activity.MyCordovaActivity;
import com.zaltedex.mpos.shengshua.activity.transaction.QueryTransactionActivity;
import com.zaltedex.mpos.shengshua.activity.withdrawal.WithdrawalIndexNewActivity;
import com.zaltedex.mpos.shengshua.download.ThirdAppDownloader;
import com.zaltedex.mpos.shengshua.framework.SessionPrefs;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;
import com.zaltedex.mpos.shengshua.token.FileUtil;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/** The home tab after log-in: notices and the app grid from the backend stand-in, opening each kind of app, the service buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private MainActivity main;
    private GridView grid;

    @Before
    public void logIn() throws Exception {
        main = LoginSupport.logIn("13800000001", "pass1234");
        grid = main.findViewById(R.id.girdViewService);
        // The app list arrives asynchronously; every test relies on positions 0 to 4 of this grid.
        LoginSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
    }

    @Test
    public void showsNoticesAndTheEnabledAppsWithTheirIcons() throws Exception {
        ListView notices = main.findViewById(R.id.notifyListView);
        // The adapter is set only once the notices have loaded, so it is checked for null first.
        LoginSupport.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, notices.getVisibility());
        // While notices show, the banner image stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.bannerImg).getVisibility());
        // Builds the first row's view and clicks it; the url it opens carries notice id 1 and that
        // notice's page path.
        notices.getAdapter().getView(0, null, notices).performClick();
        String url = LoginSupport.nextStarted(main).getStringExtra(MyCordovaActivity.urlExtraName);
        assertTrue(url, url.contains("/shengshua/messagecenterdetail.html?noticeId=1&url=/notice/1.html"));

        String[] codes = new String[5];
        for (int i = 0; i < 5; i++) {
            codes[i] = ((ServerAppInfo) grid.getAdapter().getItem(i)).appCode;
        }
        // The fifth grid entry has no app code, and the cached list holds A0004 but not A0005, so
        // A0005 appears in neither.
        assertArrayEquals(new String[] {"A0001", "A0002", "A0003", "A0004", null}, codes);
        String cached = SessionPrefs.getInstance().getMyApps();
        assertTrue(cached, cached.contains("A0004") && !cached.contains("A0005"));

        ImageView icon = grid.getAdapter().getView(0, null, grid).findViewById(R.id.ico);
        // The icon loads in the background, so each round idles the main looper 100 ms and then
        // compares the drawable's first pixel with the value the backend's icon for A0001 is
        // expected to give.
        LoginSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF43A047;
        });
    }

    @Test
    public void noticesStopScrollingOnceTheHomeTabIsGone() throws Exception {
        ListView notices = main.findViewById(R.id.notifyListView);
        LoginSupport.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
        // commitNow removes the fragment at once, so its teardown has run before the thread scan.
        main.getSupportFragmentManager().beginTransaction().remove(main.serviceFragment).commitNow();
        int scrolling = 0;
        // Picks out each auto-scroll thread that belongs to this fragment among all live threads;
        // each must end within 5 s.
        for (Thread each : Thread.getAllStackTraces().keySet()) {
            if (each instanceof AutoScrollThread && ((AutoScrollThread) each).fragment == main.serviceFragment) {
                each.join(5000);
                assertFalse(each.isAlive());
                scrolling++;
            }
        }
        // Requires at least one such thread, so the test cannot pass by finding none.
        assertTrue(scrolling > 0);
    }

    @Test
    public void opensHtmlInnerAndInstalledThirdPartyApps() throws Exception {
        // Position 0 is an HTML app, opened in HtmlAppActivity with its ServerAppInfo.
        Intent html = open(0);
        assertEquals(HtmlAppActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("A0001", ((ServerAppInfo) html.getSerializableExtra("app")).appCode);
        // Position 1 is started by an action instead of by class.
        assertEquals("com.zaltedex.mpos.shengshua.action.STRAIGHTLY_SETTLE", open(1).getAction());

        // Registers a launcher activity for the package so that position 2 counts as installed and
        // is launched instead of downloaded.
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        ComponentName cashier = new ComponentName("com.example.cashier", "com.example.cashier.MainActivity");
        packages.addActivityIfNotPresent(cashier);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(cashier, launcher);
        Intent third = open(2);
        assertEquals(cashier, third.getComponent());
        // The token handed to the third-party app must be one the backend accepts, shown by
        // respCode 00 in its check reply.
        URL check = new URL(MerchantBackend.startAll().baseUrl() + "/app/auth/checkAppToken?token=" + third.getStringExtra("token"));
        try (InputStream reply = check.openStream()) {
            assertTrue(new String(reply.readAllBytes(), StandardCharsets.UTF_8).contains("\"respCode\":\"00\""));
        }
        // The launch also passes the merchant's POS merchant number and terminal number as extras.
        assertEquals("898310048990001", third.getStringExtra("posMerchantNo"));
        assertEquals("10000001", third.getStringExtra("terminalNo"));
    }

    @Test
    public void downloadsAThirdPartyAppToInstallAndAnH5AppToOpen() throws Exception {
        // FileUtil keeps the storage folder of the test that first loaded it (gone since); the downloaders
        // read it anew, into the app's folder that other parts create on a device.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.BASE_DIR).getParent());
        // The download folder must exist before the download starts.
        new File(FileUtil.getThirdAppDir()).mkdirs();
        // Here no launcher activity is registered, so position 2 is not installed and tapping it
        // asks whether to download.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.gridViewItem).performClick();
        // Idling shows the confirm dialog; its right button starts the download.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        Intent[] downloaded = new Intent[1];
        // The one-element array lets the lambda keep the broadcast it found.
        LoginSupport.waitFor(() -> (downloaded[0] = broadcast("INSTALL_THIRD_APP")) != null);
        // On a device the receiver registered by the activity gets the activity as its context.
        new MainActionReceiver(main).onReceive(main, downloaded[0]);
        // The receiver starts the package installer for the downloaded file.
        Intent install = LoginSupport.nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match the backend's package byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend-files/cashier.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
        // The notification whose tap sends INSTALL_THIRD_APP must report the download as finished.
        assertEquals("下载完成", shadowOf(notification("INSTALL_THIRD_APP")).getContentText().toString());
        // A package outside the download folder is not offered for install.
        File elsewhere = new File(main.getCacheDir(), "cashier.apk");
        // Same bytes as the download, but placed in the cache folder instead of the download
        // folder.
        Files.copy(Paths.get(install.getData().getPath()), elsewhere.toPath());
        new MainActionReceiver(main).onReceive(main, new Intent("INSTALL_THIRD_APP").putExtra("filename", elsewhere.getPath()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Position 3 is an H5 app; tapping it downloads it, and the test waits until its
        // index.html exists in the third-app folder.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.gridViewItem).performClick();
        LoginSupport.waitFor(() -> new File(FileUtil.getThirdAppDir() + "A00041.0/index.html").exists());
        // Sending the notification's content intent, as a tap would, opens the app.
        notification("OPEN_THIRD_H5").contentIntent.send();
        Intent h5 = LoginSupport.nextStarted(main);
        assertEquals(HtmlAppActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("A0004", ((ServerAppInfo) h5.getSerializableExtra("app")).appCode);
    }

    @Test
    public void serviceButtonsOpenTheirScreens() throws Exception {
        assertEquals(QueryTransactionActivity.class.getName(), press(R.id.billBtn).getComponent().getClassName());
        Intent card = press(R.id.shuakaBtn);
        assertEquals(PosWorkNoPinGatheringActivity.class.getName(), card.getComponent().getClassName());
        // The card payment screen gets the fee rate 0.006 as a double extra.
        assertEquals(0.006, card.getDoubleExtra("feeRate", 0), 0);
        assertEquals(WithdrawalIndexNewActivity.class.getName(), press(R.id.tixianBtn).getComponent().getClassName());
        String url = press(R.id.notifyBtn).getStringExtra(MyCordovaActivity.urlExtraName);
        // The message center url must end with the current user's auth id.
        assertTrue(url, url.endsWith("/shengshua/messagecenter.html?platformCode=1&back=home&authId=" + AppInfoManager.getInstance().getUser().authId));
    }

    private Intent broadcast(String action) {
        // Scans every broadcast the application has sent and returns the first one with this
        // action, or null if none matches.
        for (Intent each : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if (action.equals(each.getAction())) {
                return each;
            }
        }
        return null;
    }

    /** The download notification whose tap sends this action. */
    private static Notification notification(String action) {
        Notification found = null;
        // Goes through all notifications of the downloader's manager; a later match replaces an
        // earlier one, so the last match listed is returned.
        for (Notification each : shadowOf(ThirdAppDownloader.notificationManager).getAllNotifications()) {
            // getSavedIntent gives the intent wrapped in the notification's PendingIntent.
            if (action.equals(shadowOf(each.contentIntent).getSavedIntent().getAction())) {
                found = each;
            }
        }
        return found;
    }

    private Intent open(int position) throws Exception {
        // Builds a fresh item view for the position and clicks it, as a tap would.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.gridViewItem).performClick();
        return LoginSupport.nextStarted(main);
    }

    private Intent press(int id) throws Exception {
        main.findViewById(id).performClick();
        return LoginSupport.nextStarted(main);
    }
}
