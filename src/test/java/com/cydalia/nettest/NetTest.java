package com.cydalia.nettest;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.awaitToast;
import static com.cydalia.LaunchApp.open;
import static com.cydalia.LaunchApp.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network test, the traffic list, and what the app does when the connection changes. */
@RunWith(AppTestRunner.class)
public class NetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void theNetworkTestReportsThatThereIsNoConnection() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetTestActivity page = open(NetTestActivity.class, new Intent(app, NetTestActivity.class));
        page.findViewById(R.id.btn_test).performClick();
        await("the report", () -> ((TextView) page.findViewById(R.id.show_tv)).getText().toString().contains("无网络连接"));
    }

    @Test
    public void theTrafficListShowsTheMeasuredModules() throws Exception {
        NetworkSniffer sniffer = new NetworkSniffer();
        sniffer.sniffer();
        NetworkTrafficListActivity list = open(NetworkTrafficListActivity.class, new Intent());
        await("the sniffer's row", () -> texts(list.getListView()).contains("NetworkSniffer"));
        sniffer.stopSniff();
    }

    @Test
    public void aLostConnectionIsTold() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitToast(app.getString(R.string.misc_no_network));
    }
}
