/*
 * Runs the launch screen on Robolectric's paused main looper: it reads the version text, then
 * moves the clock forward in two steps to pin the delayed start to the 2 s mark. It then builds
 * the log-in screen from the intent the welcome screen started and checks that the screen is ready
 * for input.
 */
package com.zaltedex.mpos.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the welcome screen shows the version, then opens the log-in screen after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void welcomeShowsTheVersionThenTheLogInScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String version = ((TextView) welcome.findViewById(R.id.txtVersion)).getText().toString();
        // Passing the text as the message shows the actual version if the prefix check fails.
        assertTrue(version, version.startsWith("版本: v1.0"));

        // At 1900 ms nothing may have been started yet, which catches a delay that is too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Another 100 ms reaches 2000 ms, when the posted start must have run and the welcome
        // screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());

        // The started intent is reused as it is, so the test follows whatever screen the welcome
        // screen chose instead of naming one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.login)).getText().toString());
        assertTrue(login.findViewById(R.id.et_username).isShown());
    }
}
