/*
 * Tests that SignScanActivity shows its title and, once it has a scan, finishes with RESULT_OK.
 * The scanned text is left in the ValueHolder singleton rather than in a result intent.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.Screens;
import com.zaltedex.mpos.sdk.shengshua.model.ValueHolder;
import com.zaltedex.mpos.shengshua.LoginSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-contract scan: the scanned text reaches the caller through ValueHolder, where UserPlugin reads it. */
@RunWith(RobolectricTestRunner.class)
public class SignScanTest {

    @Test
    public void scannedContractReachesTheCaller() throws Exception {
        // LoginSupport.logIn returns the context used to build the intent, so the scanner starts
        // with a logged-in session.
        Intent intent = new Intent(LoginSupport.logIn("13800000001", "pass1234"), SignScanActivity.class);
        SignScanActivity scanner = BoundReader.open(intent, SignScanActivity.class);
        assertEquals(scanner.getString(scanner.getResources().getIdentifier("sign_scan_title", "string", scanner.getPackageName())),
                Screens.text(scanner, "title_tv"));
        // BoundReader.scan feeds the text as if the camera had read it. The activity finishes on
        // its own, which is why the test waits for isFinishing.
        BoundReader.scan(scanner, "http://127.0.0.1/contract/C0001");
        Screens.waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The value is read from the process-wide singleton, so it holds whatever the most recent
        // scan stored there.
        assertEquals("http://127.0.0.1/contract/C0001", ValueHolder.getInstance().getValue());
    }
}
