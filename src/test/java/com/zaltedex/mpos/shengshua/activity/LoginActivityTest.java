package com.zaltedex.mpos.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.activity.version.VersionActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log-in through LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInOpensHomeFeedsTheSdkAndRemembersTheMerchant() throws Exception {
        // logIn returns the MainActivity that the login leads to.
        MainActivity main = LoginSupport.logIn("13800000001", "pass1234");

        View home = main.findViewById(R.id.billBtn);
        View mine = main.findViewById(R.id.my_acount);
        // The home tab starts out shown and the mine tab hidden; clicking mainMineBtn swaps them.
        assertTrue(home.isShown());
        assertFalse(mine.isShown());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.account)).getText().toString());
        // After login, the SDK config's token field holds the backend's POSP URL.
        assertEquals(MerchantBackend.startAll().pospUrl(), MPosSdk.getInstance().getConfig().token);
        main.findViewById(R.id.mainMineBtn).performClick();
        // The swap is awaited with waitFor instead of being checked at once.
        LoginSupport.waitFor(mine::isShown);
        assertFalse(home.isShown());

        // A new LoginActivity comes prefilled with the last account and password.
        LoginActivity again = LoginSupport.openLogin();
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("pass1234", ((TextView) again.findViewById(R.id.et_pass)).getText().toString());
    }

    @Test
    public void refusedLogInShowsTheBackendsMessageAndBlankFieldsTheScreens() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        ((TextView) login.findViewById(R.id.et_username)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_pass)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // shownMessage reads the message the screen shows, which here is the backend's refusal
        // text.
        assertEquals("用户名或密码错误", LoginSupport.shownMessage());

        // The dialog is dismissed with its right button before the second attempt.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        ((TextView) login.findViewById(R.id.et_pass)).setText("");
        login.findViewById(R.id.login).performClick();
        // A blank password is refused with the username_password_is_blank string.
        assertEquals(login.getString(R.string.username_password_is_blank), LoginSupport.shownMessage());
    }

    @Test
    public void merchantWithoutRealNameIsSentToTheRealNamePage() throws Exception {
        // submit fills the fields, clicks login and returns the next started intent.
        Intent next = LoginSupport.submit(LoginSupport.openLogin(), "13800000003", "pass1234");

        assertEquals(MyCordovaActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(MyCordovaActivity.urlExtraName);
        // The url carries loginName and an authId; passing url as the message prints the actual
        // value if the check fails.
        assertTrue(url, url.startsWith(ClientApp.instance.getHtmlUrl() + "/shengshua/shiMing.html?loginName=13800000003&authId="));
    }

    @Test
    public void registerOpensTheRegisterPageAfterTheVersionCheck() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        // The register page starts only after the version check, so nextStarted waits for it.
        login.findViewById(R.id.register).performClick();
        Intent next = LoginSupport.nextStarted(login);

        assertEquals(MyCordovaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ClientApp.instance.getHtmlUrl() + "/shengshua/regedit.html?platformCode=1", next.getStringExtra(MyCordovaActivity.urlExtraName));
    }

    @Test
    public void forcedUpdateOpensTheVersionPageInsteadOfLoggingIn() throws Exception {
        // The backend's version object is changed in place, so later requests see the change until
        // it is undone.
        JsonObject version = MerchantBackend.startAll().data().getAsJsonObject("version");
        // With forceBelow at 2, login starts VersionActivity instead of logging in.
        version.addProperty("forceBelow", 2);
        try {
            Intent next = LoginSupport.submit(LoginSupport.openLogin(), "13800000001", "pass1234");
            assertEquals(VersionActivity.class.getName(), next.getComponent().getClassName());

            VersionActivity page = Robolectric.buildActivity(VersionActivity.class, next).setup().get();
            // The version page shows the backend's version text and an update-now button.
            assertEquals("1.1", ((TextView) page.findViewById(R.id.sdk_dialog_message)).getText().toString());
            assertEquals("立即更新", ((TextView) page.findViewById(R.id.sdk_right_button)).getText().toString());
        } finally {
            // The finally block restores forceBelow to 1 even when an assertion fails, so later
            // tests that reuse the backend log in normally.
            version.addProperty("forceBelow", 1);
        }
    }
}
