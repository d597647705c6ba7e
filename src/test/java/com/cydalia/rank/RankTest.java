package com.cydalia.rank;

import static com.cydalia.compare.Pages.await;
import static com.cydalia.compare.Pages.find;
import static com.cydalia.compare.Pages.tapRow;
import static com.cydalia.compare.Pages.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccTransferActivity;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.scan.CameraManager;
import com.cydalia.scan.OldScanTest;
import com.google.zxing.BarcodeFormat;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The old generation's rankings: the newest scans of goods by section, and the price index of goods scanned before. */
@RunWith(AppTestRunner.class)
public class RankTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void inBeijing() {
        // the city whose stores' prices show (the old client's own default, 1, is 上海市)
        com.cydalia.datacenter.WccConfigure.setSelectedCityId(app, "110100");
    }

    @Test
    public void scanNewsShowTheNewestScannedGoods() throws Exception {
        Intent intent = BaseActivity.MakeAdvActionIntent(app, 5);
        Activity rank = Robolectric.buildActivity(RankMainActivity.class, intent).setup().get();
        await(rank, "看热闹", "麦香燕麦饼干");
    }

    @Test
    public void priceIndexOfScannedGoodsAndOfGoodsChosenFromTheScanHistory() throws Exception {
        Activity rank = Robolectric.buildActivity(RankMainActivity.class, BaseActivity.MakeAdvActionIntent(app, 6)).setup().get();
        await(rank, "价格指数");
        // the goods' way, by a scan: the scanner tells the price index the code, which loads its prices
        choose(rank, R.id.tv_scan);
        Activity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, shadowOf(rank).getNextStartedActivity()).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(preview.getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.getInstance(scanner));
        byte[] frame = OldScanTest.frame(camera, "6901234567892", BarcodeFormat.EAN_13);
        until("the code read", () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scanner.isFinishing();
        });
        ShadowActivity.IntentForResult[] load = new ShadowActivity.IntentForResult[1];
        until("the goods' prices asked for", () -> (load[0] = shadowOf(rank).getNextStartedActivityForResult()) != null);
        loaded(rank, load[0]);
        // the goods, its first store, the prices by store and that store's price history
        await(rank, "清泉天然矿泉水", "鲜达超市(朝阳店)");
        until("the curves drawn", () -> ((ViewGroup) rank.findViewById(R.id.lL_diagram_brand)).getChildCount() == 1
                && ((ViewGroup) rank.findViewById(R.id.lL_diagram_history)).getChildCount() == 1);

        // by the scan history, which keeps the goods scanned
        choose(rank, R.id.tv_history);
        ShadowActivity.IntentForResult pick = shadowOf(rank).getNextStartedActivityForResult();
        Activity history = Robolectric.buildActivity(ScanHistoryFragmentActivity.class, pick.intent).setup().get();
        await(history, "清泉天然矿泉水");
        tapRow(history, find(history.getWindow().getDecorView(), PullRefreshListView.class), "清泉天然矿泉水");
        loaded(history, shadowOf(history).getNextStartedActivityForResult());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        ((android.widget.TextView) rank.findViewById(R.id.tv_pearl)).setText("");
        shadowOf(rank).receiveResult(pick.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        await(rank, "清泉天然矿泉水");
    }

    /** The price index's way of asking for goods: its goods row, then the dialog's choice. */
    private static void choose(Activity rank, int way) {
        LaunchApp.touch(rank, R.id.lL_pearl);
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    /** The goods' prices loaded as the screen asked for them, and the answer handed back to it. */
    private static void loaded(Activity from, ShadowActivity.IntentForResult load) throws Exception {
        Activity transfer = Robolectric.buildActivity(WccTransferActivity.class, load.intent).setup().get();
        until("the goods' prices loaded", transfer::isFinishing);
        shadowOf(from).receiveResult(load.intent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
    }
}
