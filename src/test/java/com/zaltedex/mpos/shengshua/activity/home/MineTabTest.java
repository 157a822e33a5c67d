/*
 * Each test logs in, mostly through openMineTab, which also switches to the mine tab, and then
 * reads views or follows the intent a press starts. Expected values come from MerchantBackend
 * records and from the signed-in user's auth id, so balance, bank card and links are checked
 * against what the backend holds. Log-out, session expiry and a double back press are checked by
 * their effect: the next screen started and the auth id cleared to an empty string. text reads
 * only inside the mine tab's view, and url requires the press to open MyCordovaActivity.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.activity.MyCordovaActivity;
import com.zaltedex.mpos.shengshua.activity.transaction.QueryTransactionActivity;
import com.zaltedex.mpos.shengshua.activity.user.AccountDetailActivity;
import com.zaltedex.mpos.shengshua.activity.version.VersionActivity;
import com.zaltedex.mpos.shengshua.activity.withdrawal.QueryWithdrawalActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

/** The mine tab and account page after log-in: real-name info, links, version and package download, log-out, expiry, exit. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private MainActivity main;

    private void openMineTab() throws Exception {
        main = LoginSupport.logIn("13800000001", "pass1234");
        main.findViewById(R.id.mainMineBtn).performClick();
    }

    @Test
    public void showsTheUserAndRealnameInfoAndOpensItsLinks() throws Exception {
        openMineTab();
        MerchantBackend backend = MerchantBackend.startAll();
        // The balance loads after the tab opens, so the test waits until the label shows the
        // backend's value.
        String balance = backend.merchant("13800000001").get("balance").getAsString();
        LoginSupport.waitFor(() -> balance.equals(text(R.id.my_balance_txt)));
        // The bank card comes from the backend's money data for this account.
        JsonObject card = backend.data().getAsJsonObject("money").getAsJsonObject("accounts")
                .getAsJsonObject("13800000001").getAsJsonObject("bankAccount");
        String number = card.get("bankAccount").getAsString();
        assertEquals(card.get("bankName").getAsString(), text(R.id.my_bank_card));
        // The number is masked as its first six digits, six stars and its last four; e.g.
        // 6222021234567890123 would show as 622202******0123.
        assertEquals(number.substring(0, 6) + "******" + number.substring(number.length() - 4), text(R.id.my_bank_card_number));
        assertEquals("张明", text(R.id.name));
        assertEquals("13800000001", text(R.id.account));

        assertEquals(QueryTransactionActivity.class.getName(), press(R.id.transaction).getComponent().getClassName());
        assertEquals(QueryWithdrawalActivity.class.getName(), press(R.id.withdrawalRecord).getComponent().getClassName());
        String authId = AppInfoManager.getInstance().getUser().authId;
        // Each link is checked by the end of its url, which carries the auth id; creditAuth also
        // carries merchant and terminal numbers.
        assertTrue(url(R.id.shiMing).endsWith("/shengshua/shiMingIndex.html?authId=" + authId));
        assertTrue(url(R.id.creditAuth).endsWith("/shengshua/creditAuth.html?authId=" + authId + "&merchantNo=M0001&terminalId=10000001"));
        assertTrue(url(R.id.help_center).endsWith("/shengshua/helpCenter.html?platformCode=1&authId=" + authId));

        // The intent from the account button builds the detail page, which must show the
        // registered name and device id.
        AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class, press(R.id.my_acount)).setup().get();
        assertEquals("明记便利店", ((TextView) account.findViewById(R.id.account_register_name_textview)).getText().toString());
        assertEquals("B32026000001", ((TextView) account.findViewById(R.id.account_device_id_textview)).getText().toString());
    }

    @Test
    public void offersANewerVersionAndDownloadsItsPackage() throws Exception {
        openMineTab();
        // The indicator and the v1.1 label show that the backend offers a newer version than the
        // v1.0 the welcome screen reports.
        assertEquals(View.VISIBLE, main.findViewById(R.id.version_indicator_icon).getVisibility());
        assertTrue(text(R.id.version_no).startsWith("v1.1"));
        Intent offer = press(R.id.version);
        assertEquals(VersionActivity.class.getName(), offer.getComponent().getClassName());
        VersionActivity page = Robolectric.buildActivity(VersionActivity.class, offer).setup().get();
        // The right button starts the download, and the install intent that follows points at the
        // downloaded file.
        page.findViewById(R.id.sdk_right_button).performClick();
        Intent install = LoginSupport.nextStarted(page);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Byte equality with the backend's package shows that the whole file was downloaded.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend-files/mpos-1.1.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void logsOutOnceConfirmed() throws Exception {
        openMineTab();
        AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class, press(R.id.my_acount)).setup().get();
        account.findViewById(R.id.btnLogout).performClick();
        // The cast fails the test if the latest dialog is not a confirm dialog.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sdk_right_button).performClick();
        assertEquals(LoginActivity.class.getName(), LoginSupport.nextStarted(account).getComponent().getClassName());
        // The main screen finishes asynchronously after log-out; the account page is already
        // finishing.
        LoginSupport.waitFor(main::isFinishing);
        assertTrue(account.isFinishing());
        // Log-out clears the auth id to an empty string, not to null.
        assertEquals("", AppInfoManager.getInstance().getUser().authId);
    }

    @Test
    public void anExpiredSessionLeadsBackToLogIn() throws Exception {
        main = LoginSupport.logIn("13800000001", "pass1234");
        // An auth id the backend does not accept makes the tab's next request report an expired
        // session.
        AppInfoManager.getInstance().getUser().authId = "expired";
        main.findViewById(R.id.mainMineBtn).performClick();
        LoginSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        // Confirming the expiry dialog starts the log-in action.
        assertEquals("com.zaltedex.mpos.shengshua.action.LOGIN", LoginSupport.nextStarted(main).getAction());
    }

    @Test
    public void backTwiceExits() throws Exception {
        main = LoginSupport.logIn("13800000001", "pass1234");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the press-again toast.
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals(main.getString(R.string.repress_backkey_exit_app), ShadowToast.getTextOfLatestToast());
        // Allows every permission but turns System.exit into a SecurityException, so the second
        // press can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The second press must exit; reaching fail means it did not.
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException exit) {
            // By the time of the exit the user's auth id has been cleared.
            assertEquals("", AppInfoManager.getInstance().getUser().authId);
        } finally {
            // Removing the manager lets later code exit normally again.
            System.setSecurityManager(null);
        }
    }

    private String text(int id) {
        // Looks the id up inside the mine tab's view, so a view with the same id elsewhere in the
        // main screen is not matched.
        return ((TextView) main.findViewById(R.id.mineTab).findViewById(id)).getText().toString();
    }

    private Intent press(int id) throws Exception {
        main.findViewById(id).performClick();
        return LoginSupport.nextStarted(main);
    }

    private String url(int id) throws Exception {
        Intent intent = press(id);
        // Every link checked this way must open the Cordova web screen; the url extra is returned
        // for the suffix checks.
        assertEquals(MyCordovaActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(MyCordovaActivity.urlExtraName);
    }
}
