package com.zaltedex.mpos.shengshua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log-in through LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInOpensHomeWithTheMerchantAndFeedsTheSdk() throws Exception {
        MainActivity main = LoginSupport.logIn("13800000001", "pass1234");

        View home = main.findViewById(R.id.billBtn);
        View mine = main.findViewById(R.id.my_acount);
        assertTrue(home.isShown());
        assertFalse(mine.isShown());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.account)).getText().toString());
        assertEquals(MerchantBackend.startAll().pospUrl(), MPosSdk.getInstance().getConfig().token);
        main.findViewById(R.id.mainMineBtn).performClick();
        LoginSupport.waitFor(mine::isShown);
        assertFalse(home.isShown());
    }
}
