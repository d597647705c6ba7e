/*
 * Tests of the screens that show web pages, each reaching the page's address through loadedUrl,
 * the last URL the shadow of the web view's engine was told to load. Two tests follow a tap from a
 * native screen, a store of a price and the privacy link of the Mine tab, to the web screen it
 * starts. They then fetch that address to check the page text. The other three open the web screen
 * on a page of m.cydalia.cn and drive its WebViewClient, its JavaScript bridge and its
 * WebChromeClient directly.
 */
package com.cydalia.tbs;

import static com.cydalia.page.GoodsSteps.next;
import static com.cydalia.page.GoodsSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;
import com.cydalia.page.price.ComparePriceActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class WebPageTest {
    @Test
    public void storeOfAPriceOpensItsMapPage() throws Exception {
        ComparePriceActivity compare = open(ComparePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ComparePriceActivity.class)
                .putExtra("key_barcode", "6901234567892"));
        LaunchApp.await("the stores of the prices", () -> compare.findViewById(R.id.rvStore) != null
                && ((RecyclerView) compare.findViewById(R.id.rvStore)).getChildCount() > 0);
        ((RecyclerView) compare.findViewById(R.id.rvStore)).getChildAt(0).performClick();

        String url = loadedUrl(next(compare));
        // Only the prefix is fixed: the store id is 101, and the coordinates after lat= are left
        // open.
        assertTrue(url, url.startsWith(System.getProperty("api.baseUrl") + "v1/h5/store_map?store_id=101&lat="));
        String page = fetch(url);
        // Both the store name and its address must be in the page the server returns.
        assertTrue(page, page.contains("鲜达超市(朝阳店)") && page.contains("北京市朝阳区工体北路8号"));
    }

    @Test
    public void linkConfiguredToOpenOutsideOpensItsPage() throws Exception {
        MainActivity main = LaunchApp.main();
        ((BottomNavigationView) main.findViewById(R.id.mainPage_bottomMenu)).setSelectedItemId(R.id.mainPage_bottomUser);
        LaunchApp.await("the Mine tab", () -> main.findViewById(R.id.personCenter_tv_privacyAgreement) != null);
        main.findViewById(R.id.personCenter_tv_privacyAgreement).performClick();

        String url = loadedUrl(next(main));
        // The whole address must match, with no parameters added.
        assertEquals(System.getProperty("api.baseUrl") + "static/templates/privacy.html", url);
        assertTrue(fetch(url).contains("隐私"));
    }

    @Test
    public void bridgeOfAnOwnPageAnswersNoPageALinkOpensOnAnotherHost() throws Exception {
        WccWebViewActivity web = open(WccWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WccWebViewActivity.class)
                .putExtra("key_url", "https://m.cydalia.cn/act/index"));
        // The engine is the first child of the webView container; the shadow of that child holds
        // the loaded URLs and the clients.
        android.webkit.WebView engine = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        // The bridge is the object registered on the engine under the name wccJsApi.
        WccX5WebView.JsBridge bridge = (WccX5WebView.JsBridge) shadowOf(engine).getJavascriptInterface("wccJsApi");
        // The load callbacks run before any navigation below, as they would after a real page
        // load.
        shadowOf(engine).performSuccessfulPageLoadClientCallbacks();

        shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "https://m.cydalia.cn/act/rules");
        shadowOf(Looper.getMainLooper()).idle();
        // A web call through the bridge returns true after a navigation on the same host and an
        // idle main looper, which lets posted work run.
        assertEquals(true, bridge.callNative("web", "{\"action\":\"web\",\"url\":\"https://m.cydalia.cn/act/more\"}"));

        shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "https://shop.example.net/item/1");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.callNative("close", "{\"action\":\"close\"}");
        // After a navigation to another host, the close call must leave the screen open.
        assertFalse(web.isFinishing());
    }

    @Test
    public void ownLinkWithAParameterNamedLikeTheUsersGetsTheUsersOwn() throws Exception {
        WccWebViewActivity web = open(WccWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WccWebViewActivity.class)
                .putExtra("key_url", "https://m.cydalia.cn/act/index"));
        android.webkit.WebView engine = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        shadowOf(engine).performSuccessfulPageLoadClientCallbacks();

        // a link that names who shared it: share_user_id is not the user's user_id
        shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "https://m.cydalia.cn/act/invite?share_user_id=7");
        shadowOf(Looper.getMainLooper()).idle();
        String url = loadedUrl(web);
        // share_user_id=7 stays as it is, and user_id is appended after it with &.
        assertTrue(url, url.startsWith("https://m.cydalia.cn/act/invite?share_user_id=7&user_id="));
    }

    @Test
    public void alertOfAPageClosedWithBackCancelsItsResult() throws Exception {
        WccWebViewActivity web = open(WccWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WccWebViewActivity.class)
                .putExtra("key_url", "https://m.cydalia.cn/act/index"));
        android.webkit.WebView engine = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        // The JsResult's receiver does nothing; its shadow records whether it was cancelled.
        JsResult result = new JsResult(r -> { });
        // The assertion requires onJsAlert to return true, and the line after requires a showing
        // dialog.
        assertTrue(shadowOf(engine).getWebChromeClient().onJsAlert(engine, "https://m.cydalia.cn/act/index", "已签到", result));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the dialog with back must cancel the result rather than confirm it.
        assertTrue(shadowOf(result).wasCancelled());
    }

    /** The address the web page's engine was given. */
    private static String loadedUrl(Activity web) {
        // The class check makes a wrong started screen fail here, before the webView lookup.
        assertEquals(WccWebViewActivity.class, web.getClass());
        ViewGroup x5 = web.findViewById(R.id.webView);
        return shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl();
    }

    /** What the engine gets for that address. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
