/*
 * Builds MyCordovaActivity with or without a url extra and checks what it loads. With a url it
 * loads that url plus an hourly _r_r_ stamp; without one it loads the bundled weberror page.
 * PageBridge then calls the page's back action, which finishes the activity.
 */
package com.zaltedex.mpos.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.Plugin.PageBridge;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** MyCordovaActivity loads the url extra with its hourly stamp; the page's plugin calls reach its plugins. */
@RunWith(RobolectricTestRunner.class)
public class MyCordovaActivityTest {

    private static MyCordovaActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCordovaActivity.class);
        // With a null url no extra is put at all, which is the case that shows the error page.
        return Robolectric.buildActivity(MyCordovaActivity.class, url == null ? intent : intent.putExtra("url", url)).setup().get();
    }

    @Test
    public void registerPageLoadsWithItsHourStampAndItsBackButtonGoesBack() throws Exception {
        MerchantBackend.startAll();
        String url = ClientApp.instance.getHtmlUrl() + "/shengshua/regedit.html?platformCode=1";
        String stamp = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        MyCordovaActivity activity = open(url);
        // A dialog shows while the page loads and is gone once PageBridge has been built.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PageBridge page = new PageBridge(activity.cordovaWebView);
        // The stamp is appended with & because the url already has a query. The key here is _r_r_,
        // unlike the _r_r that HtmlAppActivity adds.
        assertEquals(url + "&_r_r_=" + stamp, page.url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The page's own source holds the back call that the next exec makes; goPage back with
        // flag "0" finishes the activity.
        assertTrue(page.source().contains("'PageControllerPlugin', 'goPage', ['back', '0']"));
        page.exec("PageControllerPlugin", "goPage", "[\"back\",\"0\"]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUrlTheBundledErrorPageShows() {
        MyCordovaActivity activity = open(null);
        assertEquals("file:///android_asset/www/weberror.html", shadowOf(activity.cordovaWebView).getLastLoadedUrl());
    }
}
