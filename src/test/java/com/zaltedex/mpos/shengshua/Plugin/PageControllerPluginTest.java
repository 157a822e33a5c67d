/*
 * Drives PageControllerPlugin's goPage on a real MyCordovaActivity under Robolectric. It calls the
 * plugin as the page would, through PageBridge, and reads each started intent off the activity's
 * shadow. The second goPage argument decides whether the activity stays open: with "0" it keeps
 * running and with "1" it finishes.
 */
package com.zaltedex.mpos.shengshua.Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.activity.MyCordovaActivity;
import com.zaltedex.mpos.shengshua.activity.stores.CreateStoreActivity;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** goPage from a page opens the screen it names, with the authId it passes, or closes the page. */
@RunWith(RobolectricTestRunner.class)
public class PageControllerPluginTest {

    @Test
    public void goPageOpensTheNamedScreenOrClosesThePage() throws Exception {
        MerchantBackend.startAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCordovaActivity.class)
                .putExtra("url", ClientApp.instance.getHtmlUrl() + "/shengshua/shiMing.html?authId=A1");
        MyCordovaActivity activity = Robolectric.buildActivity(MyCordovaActivity.class, intent).setup().get();
        // tutorialView is the Cordova web view in MyCordovaActivity's layout; PageBridge sends its
        // plugin calls through this view.
        PageBridge page = new PageBridge((CordovaWebView) activity.findViewById(R.id.tutorialView));

        // The arguments are a JSON array: the page name, the close flag and a JSON string of
        // extras. The authId inside that string should come back on the started intent as
        // KEY_AUTHID.
        page.exec("PageControllerPlugin", "goPage", "[\"bindStore\",\"0\",\"{\\\"authId\\\":\\\"A1\\\"}\"]");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A1", next.getStringExtra("KEY_AUTHID"));
        // Without the extras argument, bindStore opens LoginActivity instead of
        // CreateStoreActivity, and flag "0" leaves this activity running.
        page.exec("PageControllerPlugin", "goPage", "[\"bindStore\",\"0\"]");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Flag "1" starts the login screen and also finishes this activity.
        page.exec("PageControllerPlugin", "goPage", "[\"login\",\"1\"]");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
