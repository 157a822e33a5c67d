/*
 * Logs in, then opens HtmlAppActivity through PageBridge.openApp with an appCode and a JSON extra.
 * It checks the loaded URL, the title and the progress bar, and a getMerchant call made with the
 * issued token. It also covers the refusal paths: a missing url loads the bundled error page, an
 * unknown appCode finishes the activity with a toast, and a closed session starts the login
 * action.
 */
package com.zaltedex.mpos.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.Plugin.PageBridge;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An HTML app opens its server's page with the token createToken issued, or handles the refusal. */
@RunWith(RobolectricTestRunner.class)
public class HtmlAppActivityTest {

    @Test
    public void appOpensItsPageWithTheTokenAndTheTitleProgress() throws Exception {
        LoginSupport.logIn("13800000001", "pass1234");
        // The hour stamp is taken before opening so that it matches _r_r; a run that crosses the
        // hour boundary may see a different value.
        String stamp = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        HtmlAppActivity activity = PageBridge.openApp("A0001", "{\"url\":\"" + ClientApp.instance.getHtmlUrl() + "/apps/A0001/index.html\"}");
        assertEquals("收款助手", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        CordovaWebView webView = activity.findViewById(R.id.web_view);
        LoginSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Clearing the query leaves exactly the url from the extra, so the activity only appends
        // query parameters.
        assertEquals(ClientApp.instance.getHtmlUrl() + "/apps/A0001/index.html", url.buildUpon().clearQuery().toString());
        assertEquals("A0001", url.getQueryParameter("appCode"));
        assertEquals(stamp, url.getQueryParameter("_r_r"));
        // Progress 40 makes the title's progress bar visible.
        webView.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_pbar).getVisibility());

        // Once PageBridge is built over the loaded page, the bar is expected to be hidden.
        PageBridge page = new PageBridge(webView);
        assertEquals(View.GONE, activity.findViewById(R.id.title_pbar).getVisibility());
        // The app's page calls getMerchant with its token; the test makes the same call with the
        // token taken from the loaded URL.
        assertTrue(page.source().contains("'SmartPOS', 'getMerchant', [token]"));
        page.exec("SmartPOS", "getMerchant", "[\"" + url.getQueryParameter("token") + "\"]");
        assertTrue(page.poll().contains("\"merchantName\":\"明记便利店\""));
    }

    @Test
    public void refusalsAndAMissingUrlAreHandledAsTheCodeDoes() throws Exception {
        LoginSupport.logIn("13800000001", "pass1234");
        // The extra "{}" has no url, so the bundled error page loads and the title reads 访问失败.
        HtmlAppActivity activity = PageBridge.openApp("A0001", "{}");
        CordovaWebView webView = activity.findViewById(R.id.web_view);
        LoginSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/www/weberror.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("访问失败", activity.getTitle().toString());

        // The backend refuses NOAPP: the activity finishes and toasts 无效的AppCode.
        HtmlAppActivity refused = PageBridge.openApp("NOAPP", "{}");
        LoginSupport.waitFor(refused::isFinishing);
        assertEquals("无效的AppCode", ShadowToast.getTextOfLatestToast());

        // With the session closed, even a known app starts the login action and toasts the
        // login-timeout message.
        MerchantBackend.startAll().closeSession(MPosSdk.getInstance().getCustomModel().authId);
        assertEquals("com.zaltedex.mpos.shengshua.action.LOGIN", LoginSupport.nextStarted(PageBridge.openApp("A0001", "{}")).getAction());
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
