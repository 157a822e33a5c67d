package com.zaltedex.mpos.shengshua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start (no test of a job; run by the README's start command, left out of the test run by its
 * name): Robolectric, the host here, has built the manifest's Application (ClientApp); this starts the
 * stand-ins, opens the launcher activity of the manifest, follows each activity the app starts and
 * prints the texts that each screen shows as they change, until the app rests for 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MerchantBackend.startAll();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        String shown = "";
        for (int quiet = 0; quiet < 30; quiet++) {
            if (next != null) {
                String name = next.resolveActivity(screen == null ? RuntimeEnvironment.getApplication().getPackageManager() : screen.getPackageManager()).getClassName();
                System.out.println("== " + name);
                screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String now = texts(screen.getWindow().getDecorView())
                    + (dialog != null && dialog.isShowing() ? " [" + texts(dialog.getWindow().getDecorView()) + "]" : "");
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
                quiet = 0;
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    /** The texts (or, when empty, the hints) of the shown text views, and the descriptions of the other shown views. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        CharSequence value = view.getContentDescription();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            value = text.getText().length() > 0 ? text.getText() : text.getHint();
        }
        if (view.isShown() && value != null && value.length() > 0) {
            out.append(" | ").append(value);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
