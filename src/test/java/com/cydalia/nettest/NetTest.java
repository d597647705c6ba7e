/*
 * Robolectric tests of the network test screen, the traffic list and how the app reacts when
 * connectivity changes. Each test opens screens through the LaunchApp helpers and checks shown
 * text with await or awaitToast, which are given a label and a condition. Connectivity is faked
 * through the shadow of the ConnectivityManager: a test sets the active network info, then sends a
 * CONNECTIVITY_ACTION broadcast so receivers read the new state. The NetworkChangeHelper tests
 * register one helper as a receiver and collect every boolean it reports in a list.
 */
package com.cydalia.nettest;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.awaitToast;
import static com.cydalia.LaunchApp.open;
import static com.cydalia.LaunchApp.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.lyg.LYGLuckyChanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network test, the traffic list, and what the app does when the connection changes. */
@RunWith(AppTestRunner.class)
public class NetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screens under test read their connection state from this manager, so its shadow is where
     * each test sets the state it needs.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void theNetworkTestReportsThatThereIsNoConnection() throws Exception {
        // A null active network stands for no connection at all, which the report must state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetTestActivity page = open(NetTestActivity.class, new Intent(app, NetTestActivity.class));
        page.findViewById(R.id.btn_test).performClick();
        await("the report", () -> ((TextView) page.findViewById(R.id.show_tv)).getText().toString().contains("无网络连接"));
    }

    @Test
    public void theNetworkTestReportsTheServersAnswer() throws Exception {
        // No network info is set here, so the screen sees the shadow's default active network and
        // reaches the server.
        NetTestActivity page = open(NetTestActivity.class, new Intent(app, NetTestActivity.class));
        page.findViewById(R.id.btn_test).performClick();
        await("the report", () -> ((TextView) page.findViewById(R.id.show_tv)).getText().toString().contains("ResponseCode:200"));
    }

    @Test
    public void theNetworkTestReportsTheServersWholeAnswer() throws Exception {
        NetTestActivity page = open(NetTestActivity.class, new Intent(app, NetTestActivity.class));
        page.findViewById(R.id.btn_test).performClick();
        TextView report = page.findViewById(R.id.show_tv);
        await("the report", () -> report.getText().toString().contains("ResponseCode:200"));
        // The length 9 matches the body that follows it: "<p>ok</p>" is 3 + 2 + 4 = 9 characters.
        assertTrue(report.getText().toString(), report.getText().toString().contains("内容长度:9\nresult:<p>ok</p>"));
    }

    @Test
    public void theTrafficListShowsTheMeasuredModules() throws Exception {
        NetworkSniffer sniffer = new NetworkSniffer();
        // The sniffer is started before the list opens so that its module has a row to show.
        sniffer.sniffer();
        NetworkTrafficListActivity list = open(NetworkTrafficListActivity.class, new Intent());
        await("the sniffer's row", () -> texts(list.getListView()).contains("NetworkSniffer"));
        sniffer.stopSniff();
    }

    @Test
    public void aLostConnectionIsTold() throws Exception {
        // Arguments are detailed state, network type, subtype 0, available true and state, so the
        // network exists but is down.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitToast(app.getString(R.string.misc_no_network));
    }

    @Test
    public void aConnectionBackIsCheckedWithTheServerAndAScreenThatFailedLoads() throws Exception {
        // A stored login gives the lucky-chance screen a user, and the null network that follows
        // makes its first load fail.
        RemoteServer.commitUserLogin(app, "13800000002", "secret88", "0", true);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LYGLuckyChanceActivity lucky = open(LYGLuckyChanceActivity.class, new Intent(app, LYGLuckyChanceActivity.class));
        await("the failure", () -> texts(lucky.getWindow().getDecorView()).contains("点击刷新"));
        // Only after the failure is shown does the network come back, so the broadcast must
        // trigger the reload.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("the lucky chances", () -> texts(lucky.getWindow().getDecorView()).contains("您还没有幸运机会"));
    }

    @Test
    public void theNetworkChangeHelperReportsAConnectionOnceWhateverTheBroadcasts() throws Exception {
        java.util.List<Boolean> reports = registeredNetworkChangeHelperReports();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers both queued broadcasts before any network callback
        // fires.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a network comes up: each callback the system holds hears it
        android.net.Network wifi = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
            callback.onAvailable(wifi);
        // Two broadcasts and one onAvailable must still give exactly one report, and that report
        // is true.
        org.junit.Assert.assertEquals(java.util.List.of(true), reports);
    }

    @Test
    public void theNetworkChangeHelperStillReportsAConnectionWhenOneOfTwoNetworksIsLost() throws Exception {
        java.util.List<Boolean> reports = registeredNetworkChangeHelperReports();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Wi-Fi and mobile both come up, then mobile drops while Wi-Fi stays
        android.net.Network wifi = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        android.net.Network mobile = org.robolectric.shadows.ShadowNetwork.newInstance(2);
        // Each registered callback hears the same three events in order, so any one of them could
        // produce the last report.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(wifi);
            callback.onAvailable(mobile);
            callback.onLost(mobile);
        }
        // Only the last report is checked: after mobile is lost, Wi-Fi still stands, so the helper
        // must end on true.
        org.junit.Assert.assertEquals(Boolean.TRUE, reports.get(reports.size() - 1));
    }

    /** A NetworkChangeHelper registered as the application registers its own receiver of connectivity; what it reports. */
    private java.util.List<Boolean> registeredNetworkChangeHelperReports() {
        com.cydalia.common.utils.network.NetworkChangeHelper helper = new com.cydalia.common.utils.network.NetworkChangeHelper();
        java.util.List<Boolean> reports = new java.util.ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE;
        // each report is appended in arrival order.
        helper.setListener(connected -> {
            reports.add(connected);
            return kotlin.Unit.INSTANCE;
        });
        // The filter matches only CONNECTIVITY_ACTION, so the helper hears the broadcasts the
        // tests send.
        app.registerReceiver(helper, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return reports;
    }
}
