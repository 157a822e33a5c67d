/*
 * Checks under Robolectric that the web view activity loads an http "url" extra unchanged and
 * turns an "asset_file" extra into an android_asset file url, and that it shows the "title" extra
 * in its title view. The helper open builds and sets up a fresh activity for each intent, so the
 * two cases share no state.
 */
package com.zaltedex.mpos.shengshua.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NormalWebViewActivity shows its url, or the bundled asset it names, under its title. */
@RunWith(RobolectricTestRunner.class)
public class NormalWebViewActivityTest {

    private static NormalWebViewActivity open(String extra, String value) {
        // Each intent carries one source extra plus the same title, so the title check holds
        // whichever source is used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalWebViewActivity.class)
                .putExtra(extra, value).putExtra("title", "帮助");
        // setup() runs create, start and resume, so the page has been loaded before the asserts
        // read the shadow.
        return Robolectric.buildActivity(NormalWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsItsUrlOrTheNamedAssetUnderItsTitle() {
        NormalWebViewActivity page = open("url", "http://127.0.0.1/help.html");
        // getLastLoadedUrl gives the url last handed to the web view; no request is made.
        assertEquals("http://127.0.0.1/help.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("帮助", ((TextView) page.findViewById(R.id.title)).getText().toString());
        page = open("asset_file", "www/weberror.html");
        assertEquals("file:///android_asset/www/weberror.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
