package com.cydalia.oldest;

import static com.cydalia.LaunchApp.awaitToast;
import static com.cydalia.oldest.OldestSteps.answer;
import static com.cydalia.oldest.OldestSteps.tap;
import static com.cydalia.oldest.OldestSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.CydaLiaActivity;
import com.cydalia.FeedbackActivity;
import com.cydalia.LaunchApp;
import com.cydalia.MoreActivity;
import com.cydalia.PreferencesActivity;
import com.cydalia.QRInfoActivity;
import com.cydalia.R;
import com.cydalia.StartupActivity;
import com.cydalia.TipsActivity;
import com.cydalia.WccUserCenterActivity;
import com.cydalia.WeiboSendActivity;
import com.cydalia.common.HardWare;
import com.cydalia.common.LocationServer;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The oldest main screen and its tips, preferences, QR information, share menu, microblog post, feedback and APK download. */
@RunWith(AppTestRunner.class)
public class OldestScreensTest {

    /** The more screen, from the main screen's menu, once the layer's settings are in. */
    static MoreActivity more() throws Exception {
        CydaLiaActivity home = OldestSteps.home();
        LaunchApp.await("the layer's settings", () -> !MenuService.getInstance().getValue(MenuService.VERSION_TEXT).isEmpty() && WccConstant.gImsi != null);
        shadowOf(home).clickMenuItem(android.view.Menu.FIRST + 2);
        return (MoreActivity) LaunchApp.next(home, MoreActivity.class);
    }

    /** First start: the tips' picture, closed by a touch; the rows scan a barcode or show their page, help shows the tips again. */
    @Test
    public void mainScreenShowsTipsThenOpensItsRows() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        CydaLiaActivity home = LaunchApp.open(CydaLiaActivity.class, new Intent(app, CydaLiaActivity.class));
        TipsActivity tips = (TipsActivity) LaunchApp.next(home, TipsActivity.class);
        android.widget.ImageView picture = tips.findViewById(R.id.tips_image);
        assertTrue(picture.isShown() && picture.getDrawable() != null && LaunchApp.texts(tips.getWindow().getDecorView()).contains("轻触屏幕继续"));
        tips.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(tips.isFinishing());
        String rows = LaunchApp.texts(((ListView) home.findViewById(android.R.id.list)).getAdapter().getView(0, null, null));
        assertTrue(rows, rows.contains("条码") && rows.contains("扫条码比价格"));

        OldestSteps.row(home, android.R.id.list, 0);
        LaunchApp.next(home, BarcodeScanActivity.class).finish();
        assertEquals("http://android.app.example/search/price?barcode=", WccConstant.SEARCH_URL);
        OldestSteps.row(home, android.R.id.list, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("cur_url"), page.getStringExtra("cur_url").startsWith("http://android.app.example/vendor?udid=") && page.getStringExtra("cur_url").endsWith("&v=3.5"));
        // the page, in the start screen's web view through the layer's client, and no fee notice
        StartupActivity shown = LaunchApp.open(StartupActivity.class, page);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("cur_url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof com.cydalia.util.GekeWebViewClient);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        tap(home, "帮助");
        LaunchApp.next(home, TipsActivity.class);
    }

    /** The main screen locates the phone by its cell tower and reports the position with its address to the server. */
    @Test
    public void mainScreenReportsThePositionOfItsCellTower() throws Throwable {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE);
        android.telephony.gsm.GsmCellLocation cell = new android.telephony.gsm.GsmCellLocation();
        cell.setLacAndCid(4113, 20817);
        shadowOf(tm).setCellLocation(cell);
        shadowOf(tm).setNetworkOperator("46000");
        // the addresses the phone asks for, as its network sees them
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        OldestSteps.asked(asked, () -> {
            OldestSteps.home();
            String report = "http://wap.app.example/api/geo?lat=39.9087&long=116.4605&location="
                    + java.net.URLEncoder.encode("中国北京市朝阳区", "UTF-8") + "&udid=";
            LaunchApp.await("the position reported", () -> asked.stream().anyMatch(uri -> uri.startsWith(report)));
        });
    }

    /** The address of a position, from the map geocoder as JSON and as KML, kept in the preferences and as the phone's city. */
    @Test
    public void locationServerKeepsTheAddressOfAPosition() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.location.Location at = new android.location.Location("gps");
        at.setLatitude(39.9087);
        at.setLongitude(116.4605);
        HardWare.mLocation = at;
        try {
            assertTrue(LocationServer.getGoogleMapLocationInfoByJSON(app, HardWare.getGoogleLocationJsonURL()));
            assertEquals("朝阳区", LocationServer.getValue("DependentLocalityName"));
            assertEquals("北京市", HardWare.getLocationAddr());
            at.setLatitude(31.1932);
            at.setLongitude(121.4380);
            assertTrue(LocationServer.getGoogleMapLocationInfoByXML(app, HardWare.getGoogleLocationXmlURL()));
            assertEquals("中国上海市徐汇区", LocationServer.getValue("address"));
            assertEquals("上海市", HardWare.getLocationAddr());
        } finally {
            HardWare.mLocation = null;
        }
    }

    /** The oldest web view client on the start screen: its links scan a barcode at their address, open a portal page, upload a picture there, or ask to log in. */
    @Test
    public void webViewClientOpensTheScreensOfItsLinks() throws Exception {
        StartupActivity start = LaunchApp.open(StartupActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class));
        LaunchApp.await("the start screen's fee notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        com.cydalia.util.GekeWebViewClient client = new com.cydalia.util.GekeWebViewClient(start);
        android.webkit.WebView web = new android.webkit.WebView(start);
        assertTrue(client.shouldOverrideUrlLoading(web, "geke://android.app.example/search/price?barcode="));
        assertEquals("http://android.app.example/search/price?barcode=", WccConstant.SEARCH_URL);
        assertEquals(BarcodeScanActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "vportal://android.app.example/portal"));
        Intent portal = shadowOf(start).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals("vportal://android.app.example/portal", portal.getStringExtra("cur_url"));
        assertTrue(client.shouldOverrideUrlLoading(web, "wimg://android.app.example/upload?vsid=7"));
        assertEquals("http://android.app.example/upload?vsid=7", shadowOf(start).getNextStartedActivity().getStringExtra("url"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://android.app.example/index/login"));
        assertEquals(com.cydalia.WccLoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        awaitToast("请先登录");
    }

    /** An ordinary link of the start screen's page opens in its web view, with the device's id. */
    @Test
    public void webViewClientOpensAnOrdinaryLinkWithTheDevicesId() throws Exception {
        StartupActivity shown = LaunchApp.open(StartupActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)
                .putExtra("cur_url", "http://android.app.example/vendor?v=3.5"));
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://android.app.example/vendor/detail?id=3"));
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://android.app.example/vendor/detail?id=3&udid="));
    }

    /** An SMS link of the start screen's page with a text and no number is taken, and opens nothing. */
    @Test
    public void webViewClientTakesAnSmsLinkWithoutANumber() throws Exception {
        StartupActivity start = LaunchApp.open(StartupActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class));
        LaunchApp.await("the start screen's fee notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        com.cydalia.util.GekeWebViewClient client = new com.cydalia.util.GekeWebViewClient(start);
        assertTrue(client.shouldOverrideUrlLoading(new android.webkit.WebView(start), "sms:?body=%E5%88%86%E4%BA%AB"));
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    /** The title's city, tapped, opens the city chooser; the city chosen there is the title's. */
    @Test
    public void titleShowsTheCityChosen() throws Exception {
        CydaLiaActivity home = OldestSteps.home();
        tap(home, R.id.wccTitle);
        android.app.Activity chooser = LaunchApp.next(home, com.cydalia.CitySelectedActivity.class);
        ListView cities = chooser.findViewById(R.id.ListDefaultCity);
        LaunchApp.await("the cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        int shanghai = 0;
        while (!LaunchApp.texts(cities.getAdapter().getView(shanghai, null, cities)).contains("上海"))
            shanghai++;
        OldestSteps.row(chooser, R.id.ListDefaultCity, shanghai);
        assertTrue(chooser.isFinishing());
        shadowOf(home).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // the chooser's cities are its seed's or, once the old app has updated them, the server's
        String title = ((android.widget.TextView) home.findViewById(R.id.wccTitle)).getText().toString();
        assertTrue(title, title.startsWith("- 上海"));
    }

    /** Exit from the user centre's menu, once confirmed, closes the user centre and the main screen under it. */
    @Test
    public void exitFromTheUserCentreClosesTheLayer() throws Exception {
        CydaLiaActivity home = OldestSteps.home();
        OldestSteps.row(home, android.R.id.list, 4);
        WccUserCenterActivity centre = (WccUserCenterActivity) LaunchApp.next(home, WccUserCenterActivity.class);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = centre.getComponentName();
        shadowOf((android.app.ActivityManager) centre.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(task));
        shadowOf(centre).clickMenuItem(android.view.Menu.FIRST);
        answer("确定要退出吗？", "确定");
        assertTrue(centre.isFinishing() && home.isFinishing());
    }

    /** The about dialog shows the hotline and closes on its button. */
    @Test
    public void aboutDialogShowsTheHotlineAndCloses() throws Exception {
        com.cydalia.view.AboutDialog about = new com.cydalia.view.AboutDialog(OldestSteps.home(), false);
        about.show();
        answer("客户热线", "关闭");
        assertTrue(!about.isShowing());
    }

    /** Preferences from the main screen's setting button: a switch shows its state, the cache is cleared. */
    @Test
    public void preferencesSwitchTheNoticeAndClearTheCache() throws Exception {
        CydaLiaActivity home = OldestSteps.home();
        tap(home, "设置");
        PreferencesActivity prefs = (PreferencesActivity) LaunchApp.next(home, PreferencesActivity.class);
        CheckBoxPreference notice = (CheckBoxPreference) prefs.findPreference("PrefNoticeItem");
        notice.setChecked(!notice.isChecked());
        prefs.onPreferenceClick(notice);
        assertEquals(notice.isChecked() ? "显示公告栏" : "不显示公告栏", notice.getSummary());
        Preference clear = prefs.findPreference("PrefClearCache");
        prefs.onPreferenceClick(clear);
        answer("你确定要清除缓存吗?", "确定");
        awaitToast("清除缓存成功!");
    }

    /** The QR information screen shows a scanned card's fields; its number dials, its details open the code's page. */
    @Test
    public void qrInformationShowsTheCardAndDials() throws Exception {
        WccConstant.gBarFormat = "QR_CODE";
        WccConstant.gBarResult = "姓名:王小明\n手机:13800000001\n邮箱:xm@mail.example";
        QRInfoActivity qr = OldestAccountTest.shows(LaunchApp.open(QRInfoActivity.class, new Intent()), "王小明");
        assertTrue(qr.findViewById(R.id.layout_mobile).isShown() && qr.findViewById(R.id.layout_email).isShown());
        tap(qr, R.id.QR_Mobile);
        Intent dial = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getDataString());
        tap(qr, R.id.qrmore);
        Intent page = shadowOf(qr).getNextStartedActivity();
        assertTrue(page.getStringExtra("cur_url"), page.getStringExtra("cur_url").startsWith("http://android.barcode-search.example/search/qrcode?barcode=%E5%A7%93"));
        String shown = OldestSteps.page(page);
        assertTrue(shown, shown.contains("<p>姓名:王小明</p><p>手机:13800000001</p>"));
        assertTrue(qr.isFinishing());
    }

    /** A scanned secure web link shows on the QR information screen and opens. */
    @Test
    public void qrInformationOpensASecureLink() throws Exception {
        WccConstant.gBarFormat = "QR_CODE";
        WccConstant.gBarResult = "https://shop.example/sale";
        QRInfoActivity qr = OldestAccountTest.shows(LaunchApp.open(QRInfoActivity.class, new Intent()), "https://shop.example/sale");
        assertTrue(qr.findViewById(R.id.layout_web).isShown());
        tap(qr, R.id.QR_Web);
        Intent web = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://shop.example/sale", web.getAction() + " " + web.getDataString());
    }

    /** The share menu (its rows' icons and words): a message with the layer's share text, or a microblog post (sent, repeated, a wrong account); no SIM, no message. */
    @Test
    public void shareMenuSendsAMessageOrAMicroblogPost() throws Exception {
        MoreActivity more = more();
        tap(more, R.id.moreinfo_share);
        android.view.View message = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListShared)).getAdapter().getView(0, null, null);
        assertTrue(((android.widget.ImageView) message.findViewById(R.id.user_name)).getDrawable() != null && "发送短信\n".equals(LaunchApp.texts(message)));
        OldestSteps.row(ShadowDialog.getLatestDialog(), 0);
        Intent sms = shadowOf(more).getNextStartedActivity();
        assertEquals("我在用扫码比价，扫一扫条码就能查商品和价格。", sms.getStringExtra("sms_body"));

        tap(more, R.id.moreinfo_share);
        OldestSteps.row(ShadowDialog.getLatestDialog(), 1);
        WeiboSendActivity post = (WeiboSendActivity) LaunchApp.next(more, WeiboSendActivity.class);
        tap(post, "发送");
        answer("帐号不能为空！", "确定");
        type(post, "帐号", "xiaoming@weibo.example");
        type(post, "密码", "wrong");
        tap(post, "发送");
        awaitToast("对不起，密码或账号错误！");
        type(post, "密码", "wb1234");
        tap(post, "发送");
        awaitToast("恭喜您，发送成功！");
        WeiboSendActivity again = LaunchApp.open(WeiboSendActivity.class, new Intent());
        type(again, "帐号", "xiaoming@weibo.example");
        type(again, "密码", "wb1234");
        tap(again, "发送");
        awaitToast("对不起，与上一条微博内容重复！");

        WccConstant.gImsi = null;
        tap(more, R.id.moreinfo_share);
        OldestSteps.row(ShadowDialog.getLatestDialog(), 0);
        OldestSteps.dialog("未检测到SIM卡，无法使用短信功能");
    }

    /** A microblog post sends the weibo's password in the request's body, not in its address. */
    @Test
    public void aPostSendsThePasswordOutOfTheAddress() throws Throwable {
        WeiboSendActivity post = LaunchApp.open(WeiboSendActivity.class, new Intent());
        type(post, "帐号", "xiaoming@weibo.example");
        type(post, "密码", "wb1234");
        type(post, R.id.Edit, "扫一扫条码，价格一目了然");
        String asked = OldestSteps.asked(() -> {
            tap(post, "发送");
            awaitToast("恭喜您，发送成功！");
        });
        assertTrue(asked, asked.contains("/api/weibo?") && !asked.contains("wb1234"));
    }

    /** A microblog post keeps its 140th character: only what goes past 140 is refused. */
    @Test
    public void aPostKeepsItsHundredFortiethCharacter() throws Exception {
        WeiboSendActivity post = LaunchApp.open(WeiboSendActivity.class, new Intent());
        android.widget.EditText text = post.findViewById(R.id.Edit);
        text.setText("好".repeat(139));
        text.setSelection(139);
        text.getText().append("字");
        assertEquals(140, text.length());
    }

    /** The more screen's portal links open their pages: cooperation, about, help and the policy. */
    @Test
    public void portalLinksShowTheirPages() throws Exception {
        int[] links = {R.id.moreinfo_cooperate, R.id.moreinfo_about, R.id.moreinfo_help, R.id.moreinfo_statement};
        String[] shown = {"400-000-0000", "关于扫码比价", "<h1>帮助</h1><p>条码：", "<h1>隐私政策</h1>"};
        for (int i = 0; i < links.length; i++) {
            MoreActivity more = more();
            tap(more, links[i]);
            String page = OldestSteps.page(shadowOf(more).getNextStartedActivity());
            assertTrue(page, page.contains(shown[i]));
        }
    }

    /** Feedback from the more screen: an empty text and a wrong mail are refused, a good one is sent. */
    @Test
    public void feedbackIsSentWithItsMail() throws Exception {
        MoreActivity more = more();
        tap(more, R.id.moreinfo_feedback);
        FeedbackActivity feedback = (FeedbackActivity) LaunchApp.next(more, FeedbackActivity.class);
        tap(feedback, R.id.send_fb);
        answer("反馈内容不能为空", "确定");
        type(feedback, R.id.Edit, "扫描很快");
        type(feedback, R.id.eMail, "not-a-mail");
        tap(feedback, R.id.send_fb);
        answer("邮件地址不正确或不能为空", "确定");
        type(feedback, R.id.eMail, "user@mail.example");
        tap(feedback, R.id.send_fb);
        answer("发送成功", "确定");
        assertTrue(feedback.isFinishing());
    }

    /** A newer version in the layer's settings: the upgrade downloads its APK with progress and opens its installer. */
    @Test
    public void upgradeDownloadsTheApkAndOpensItsInstaller() throws Exception {
        MoreActivity more = more();
        tap(more, R.id.moreinfo_upgrade);
        answer("全新比价与快递查询", "立即升级");
        OldestSteps.awaitLater("the installer", () -> shadowOf(more).peekNextStartedActivity() != null);
        Intent install = shadowOf(more).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
