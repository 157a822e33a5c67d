/*
 * Walks both password resets through their screens against MerchantBackend: the log-in password
 * from the forgotten-password link, and the pay password from the account page with a real-name
 * check in between. passCode drives the SMS step: it clears the merchant's smsCode, requests a new
 * one, reads the code the backend stored and tries a wrong code before the right one. build checks
 * each started intent's target before building the screen and records its controller. The @After
 * method resets both passwords in the backend and destroys those controllers, so the tests can run
 * in any order.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.activity.user.AccountDetailActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Password resets by SMS code against the backend stand-in, which issues the code a test reads. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Merchant whose passwords are changed and then restored; it is also the mobile number typed
     * on the code screen.
     */
    private static final String LOGIN = "13800000001";

    /** The screens built here, destroyed at the end so that their countdowns stop. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void restorePasswords() throws Exception {
        // merchant gives the backend's live record, so these changes take effect for the next
        // request.
        JsonObject merchant = MerchantBackend.startAll().merchant(LOGIN);
        merchant.addProperty("password", "pass1234");
        merchant.addProperty("payPassword", "123456");
        for (ActivityController<?> each : screens) {
            each.destroy();
        }
        // The list is static and shared by all tests, so it is emptied after each one.
        screens.clear();
    }

    @Test
    public void resetsTheLoginPasswordBySmsCode() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        login.findViewById(R.id.forget_password_textView).performClick();
        // getNextStartedActivity takes the intent the link started; build fails if that intent
        // targets another screen.
        ValidateCodeActivity validate = build(ValidateCodeActivity.class, shadowOf(login).getNextStartedActivity());
        type(validate, R.id.mobile_edittext, LOGIN);
        FindPasswordActivity find = build(FindPasswordActivity.class, passCode(validate));

        // Two different entries are refused with a toast before anything is sent; the next call
        // then submits matching entries.
        assertEquals(find.getString(R.string.reinput_password_invalid), confirm(find, R.id.password_textview, "newpass1", R.id.reinput_password_textview, "newpass2"));
        confirm(find, R.id.password_textview, "newpass1", R.id.reinput_password_textview, "newpass1");
        // After the reset, a confirm dialog leads back to the log-in screen.
        assertEquals(LoginActivity.class.getName(), answerDialog(find).getComponent().getClassName());

        // Logging in with the new password on a fresh log-in screen shows that the backend stored
        // it; @After restores pass1234 afterwards.
        Intent main = LoginSupport.submit(LoginSupport.openLogin(), LOGIN, "newpass1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void resetsThePayPasswordFromTheAccountPage() throws Exception {
        MainActivity main = LoginSupport.logIn(LOGIN, "pass1234");
        main.findViewById(R.id.my_acount).performClick();
        AccountDetailActivity account = build(AccountDetailActivity.class, LoginSupport.nextStarted(main));
        account.findViewById(R.id.changpaypwd).performClick();
        ValidateCodeActivity validate = build(ValidateCodeActivity.class, shadowOf(account).getNextStartedActivity());
        // On this path the mobile field cannot be edited, so the test types no number before
        // passCode.
        assertFalse(validate.findViewById(R.id.mobile_edittext).isEnabled());
        CheckIdCardActivity check = build(CheckIdCardActivity.class, passCode(validate));

        // Confirming with both fields empty is refused on the real name first.
        check.findViewById(R.id.confirm).performClick();
        assertEquals(check.getString(R.string.real_name_invalid), ShadowToast.getTextOfLatestToast());
        // An ID number that differs from the accepted one only in its last digit is refused with
        // the ID-number toast.
        assertEquals(check.getString(R.string.idcard_number_invalid), confirm(check, R.id.real_name_input, "张明", R.id.idcard_input, "310101199001011235"));
        confirm(check, R.id.real_name_input, "张明", R.id.idcard_input, "310101199001011234");
        FindPasswordActivity find = build(FindPasswordActivity.class, shadowOf(check).getNextStartedActivity());

        confirm(find, R.id.password_textview, "654321", R.id.reinput_password_textview, "654321");
        // The pay-password result arrives asynchronously, so the test waits for the confirm dialog
        // before pressing its right button.
        LoginSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        LoginSupport.waitFor(find::isFinishing);
        // Finishing with RESULT_OK reports success to the caller, and the backend record must then
        // hold the new pay password.
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertEquals("654321", MerchantBackend.startAll().merchant(LOGIN).get("payPassword").getAsString());
    }

    /** Asks for a code, tries an empty and a wrong one, then answers with the one the stand-in issued. */
    private static Intent passCode(ValidateCodeActivity validate) throws Exception {
        JsonObject merchant = MerchantBackend.startAll().merchant(LOGIN);
        // Removing any earlier code means the later has("smsCode") check passes only once this
        // request has stored a new code.
        merchant.remove("smsCode");
        // Pressing next with no code entered must be refused on the screen itself.
        validate.findViewById(R.id.next_btn).performClick();
        assertEquals(validate.getString(R.string.validate_code_invalid), ShadowToast.getTextOfLatestToast());
        TextView send = validate.findViewById(R.id.send_validatecode_btn);
        send.performClick();
        // Waits for both the stored code and the countdown label; the send button must then be
        // disabled for the resend wait.
        LoginSupport.waitFor(() -> merchant.has("smsCode") && send.getText().toString().endsWith("秒后重新获取"));
        assertFalse(send.isEnabled());
        String code = merchant.get("smsCode").getAsString();
        // The wrong code always differs from the real one: 111111 when the real code is 000000,
        // and 000000 otherwise.
        type(validate, R.id.valid_edittext, code.equals("000000") ? "111111" : "000000");
        validate.findViewById(R.id.next_btn).performClick();
        // The backend rejects the wrong code, and the screen shows the code-error toast.
        LoginSupport.waitFor(() -> validate.getString(R.string.validate_code_error).equals(ShadowToast.getTextOfLatestToast()));
        type(validate, R.id.valid_edittext, code);
        validate.findViewById(R.id.next_btn).performClick();
        // The right code moves on to whichever screen this flow continues with; callers check that
        // screen through build.
        return LoginSupport.nextStarted(validate);
    }

    private static Intent answerDialog(Activity activity) throws Exception {
        // The dialog appears only after the backend call returns, so the helper waits for it.
        LoginSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        return LoginSupport.nextStarted(activity);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Fails early with both class names if the previous step started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Types into two fields, presses confirm and gives the latest toast. */
    private static String confirm(Activity screen, int first, String firstText, int second, String secondText) {
        type(screen, first, firstText);
        type(screen, second, secondText);
        screen.findViewById(R.id.confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setText replaces the field's content directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
