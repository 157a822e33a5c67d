package com.zaltedex.mpos.shengshua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test support: logs in through LoginActivity as a user would, against the backend stand-in. */
public final class LoginSupport {

    private LoginSupport() {
    }

    /** Starts the stand-ins and opens the log-in screen, with the fresh image loader of a new process. */
    public static LoginActivity openLogin() throws Exception {
        MerchantBackend.startAll();
        freshVolley();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The app's Volley requester outlives a test: an image answer that an earlier test ended before it
     * was handed over (Volley hands them over 100 ms later) would hold back every later one.
     */
    private static void freshVolley() throws ReflectiveOperationException {
        Field instance = VolleyRequester.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VolleyRequester.init(RuntimeEnvironment.getApplication());
    }

    /** Types the name and password, presses log-in and gives the activity that the reply starts. */
    public static Intent submit(LoginActivity login, String loginName, String password) throws Exception {
        ((TextView) login.findViewById(R.id.et_username)).setText(loginName);
        ((TextView) login.findViewById(R.id.et_pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        return nextStarted(login);
    }

    /** Logs in and builds the MainActivity that the log-in starts. */
    public static MainActivity logIn(String loginName, String password) throws Exception {
        Intent main = submit(openLogin(), loginName, password);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Idles the main looper while background requests run, until the activity starts another. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the message dialog (ConfirmDialog) that the screen shows and gives its text. */
    public static String shownMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_message)).getText().toString();
    }

    /** Idles the main looper until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean held = false;
        for (int i = 0; i < 1000 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            held = done.getAsBoolean();
            Thread.sleep(held ? 0 : 10);
        }
        assertTrue("timed out", held);
    }
}
