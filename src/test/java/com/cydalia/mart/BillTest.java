/*
 * Tests the bill screens: MainBillActivity is opened through BaseActivity.MakeAdvActionIntent,
 * goods are written into a list, and a reminder alarm is set and its PendingIntent fired by hand.
 * A receipt photo is supplied by copying a picture where the bill expects it and then delivering
 * the camera result, and the completed bill ends in BillResultActivity and BillHistoryActivity.
 * The history is also tested on its own by saving BillInfo rows straight through DataBaseHelper.
 * Scanning feeds frames built by OldScanTest into the camera's preview callback until the scanner
 * has read them.
 */
package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;

import java.util.Calendar;
import android.app.Dialog;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.FileManager;
import com.cydalia.scan.OldScanTest;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's bills: a shopping list written, completed with its receipt, and kept in the history. */
@RunWith(AppTestRunner.class)
public class BillTest {
    @Test
    public void aListIsWrittenCompletedAndFoundInTheHistory() throws Exception {
        Activity bill = Steps.start(MainBillActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 54));
        // the goods' name field opens the search part: the count, 完成 and the recommended goods
        LaunchApp.touch(bill, R.id.input_keyword);
        Steps.shows(bill, "麦香全麦面包");
        // Pressing 完成 before any goods name is entered must be refused with a toast, and that is
        // checked before the first goods are added.
        OldShop.tap(bill, "完成");
        assertEquals("请输入商品名称！", ShadowToast.getTextOfLatestToast());

        // Touching the recommended goods fills in the name, so this second 完成 is the one that adds
        // it to the list.
        LaunchApp.touch(bill, "麦香全麦面包");
        OldShop.tap(bill, "完成");

        // a reminder for tomorrow: the alarm, when it goes off, has the bill receiver post a notice
        bill.findViewById(R.id.tv_set_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Calendar.add rolls over month and year ends, so on 31 December tomorrow becomes 1
        // January of the next year. Calendar and DatePicker both count months from 0, so
        // Calendar.MONTH is passed unchanged.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        assertTrue(LaunchApp.clickText(picker.getWindow().getDecorView(), "设置"));
        AlarmManager alarms = (AlarmManager) bill.getSystemService(Context.ALARM_SERVICE);
        // Robolectric does not fire alarms on its own. Sending the scheduled alarm's PendingIntent
        // delivers the broadcast the alarm would have sent, and a null alarm here means no
        // reminder was scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        alarm.operation.send();
        NotificationManager notices = (NotificationManager) bill.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is posted asynchronously after the broadcast, so the test polls before
        // reading the first notification's ticker.
        LaunchApp.await("reminder notice", () -> !shadowOf(notices).getAllNotifications().isEmpty());
        assertEquals("我查查提示您：该购物啦 !", String.valueOf(shadowOf(notices).getAllNotifications().get(0).tickerText));

        OldShop.tap(bill, "记账");
        // the receipt's photo: the camera's picture, then no more on the one-more page
        Dialog photo = ShadowDialog.getLatestDialog();
        // LaunchApp.texts ends each text with a newline, so the dialog must offer exactly these
        // four choices, in this order.
        assertEquals("拍照\n相册\n跳过\n取消\n", LaunchApp.texts(photo.getWindow().getDecorView()));
        assertTrue(LaunchApp.clickText(photo.getWindow().getDecorView(), "拍照"));
        ShadowActivity.IntentForResult camera = shadowOf(bill).getNextStartedActivityForResult();
        // No camera runs. The picture is copied to FileManager.getExTempImgPath before the
        // RESULT_OK arrives, so the image is already there when the bill handles the result. The
        // intent data is null, so the image can come only from that path.
        java.nio.file.Files.copy(OldScanTest.picture(bill.getCacheDir()).toPath(), new java.io.File(FileManager.getExTempImgPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(bill).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the camera result, the bill starts OneMorePictrueActivity for a result. The test
        // starts that screen from the same intent, taps 完成, and hands its result code and intent
        // back to the bill.
        ShadowActivity.IntentForResult more = shadowOf(bill).getNextStartedActivityForResult();
        Activity onemore = Steps.start(OneMorePictrueActivity.class, more.intent);
        Steps.shows(onemore, "再拍一张");
        OldShop.tap(onemore, "完成");
        shadowOf(bill).receiveResult(more.intent, shadowOf(onemore).getResultCode(), shadowOf(onemore).getResultIntent());
        Dialog step2 = ShadowDialog.getLatestDialog();
        assertTrue(LaunchApp.clickText(step2.getWindow().getDecorView(), "完成"));
        // The first 完成 with no amount is refused and the dialog stays open, which is why the same
        // fields are filled in and 完成 is pressed again.
        assertEquals("请输入小票金额!", ShadowToast.getTextOfLatestToast());
        EditText amount = step2.findViewById(R.id.et_account);
        EditText store = step2.findViewById(R.id.et_store);
        assertEquals("小票金额", String.valueOf(amount.getHint()));
        assertEquals("商店名称", String.valueOf(store.getHint()));
        amount.setText("21.6");
        store.setText("鲜达超市(朝阳店)");
        assertTrue(LaunchApp.clickText(step2.getWindow().getDecorView(), "完成"));
        Activity result = Steps.next(bill, BillResultActivity.class);
        String shown = Steps.shows(result, "鲜达超市(朝阳店)");
        // A list line reads as its index, a newline, the count as "×1", a newline, then the price:
        // "1.麦香全麦面包", "×1", "¥12.8".
        assertTrue(shown, shown.contains("¥21.6") && shown.contains("1.麦香全麦面包\n×1\n¥12.8"));
        // The "hasimage" tag on image1 is how the result screen marks that the receipt photo was
        // loaded.
        assertEquals("hasimage", result.findViewById(R.id.image1).getTag());
        OldShop.tap(result, "完成");
        Activity history = Steps.next(result, BillHistoryActivity.class);
        shown = Steps.shows(history, "历史账单");
        assertTrue(shown, shown.contains("鲜达超市(朝阳店)\n¥21.6"));
    }

    @Test
    public void theReminderSwitchWithNoTimeSetOpensThePicker() throws Exception {
        Activity bill = Steps.start(MainBillActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 54));
        LaunchApp.touch(bill, R.id.input_keyword);
        Steps.shows(bill, "麦香全麦面包");
        LaunchApp.touch(bill, "麦香全麦面包");
        OldShop.tap(bill, "完成");
        bill.findViewById(R.id.img_switch).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing() && picker.findViewById(R.id.datepicker) != null);
    }

    @Test
    public void theHistoryOpensAtItsBillsMonthWhenTheYearHasSeveralMonths() throws Exception {
        // one year, two months: the March bill is the year's second month group
        String[][] bills = {{"2020-05-08 10:00:00", "优选便利", "9.5"}, {"2020-03-06 10:00:00", "鲜达超市(朝阳店)", "21.6"}};
        // Each row is the update time, the store and the amount. The name is the date part:
        // substring(0, 10) of "2020-05-08 10:00:00" gives "2020-05-08".
        for (String[] b : bills) {
            BillInfo bill = new BillInfo();
            bill.setUpdateTime(b[0]);
            bill.setName(b[0].substring(0, 10));
            bill.setAddress(b[1]);
            bill.setAmountPrice(b[2]);
            bill.setIsCompleted(true);
            DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateBill(bill);
        }
        // The history is opened at the March bill's update time, so it has to find that bill in
        // the year's second month group and not just the first.
        Activity history = Steps.start(BillHistoryActivity.class, new Intent().putExtra("updatetime", bills[1][0]));
        String shown = Steps.shows(history, "历史账单");
        assertTrue(shown, shown.contains("鲜达超市(朝阳店)\n¥21.6"));
    }

    @Test
    public void aScannedGoodsJoinsTheListAndACodeNotKnownIsRefused() throws Exception {
        Activity bill = Steps.start(MainBillActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 54));
        LaunchApp.touch(bill, R.id.fL_scan);
        Activity scanner = Steps.next(bill, BarcodeScanActivity.class);
        // Frames are delivered by invoking the camera's preview callback directly.
        Camera camera = OldScanTest.preview(scanner);
        // the camera goes on giving frames as it does; the scanner reads each
        byte[] goods = OldScanTest.frame(camera, "6901234567892", BarcodeFormat.EAN_13);
        ListView list = bill.findViewById(R.id.lv_goods);
        // The same frame is fed again on each poll, so the scanner keeps getting input until one
        // frame has been decoded and the goods reach lv_goods.
        LaunchApp.await("the goods in the list", () -> {
            shadowOf(camera).invokePreviewCallback(goods);
            return list.getCount() > 0;
        });
        assertEquals("清泉天然矿泉水 550ml", ((ArticleInfo) list.getItemAtPosition(0)).getName());
        byte[] unknown = OldScanTest.frame(camera, "6999999999997", BarcodeFormat.EAN_13);
        // A one-element array lets the polling lambda, which may only capture effectively final
        // locals, record the message it finds.
        String[] told = new String[1];
        LaunchApp.await("the refusal", () -> {
            shadowOf(camera).invokePreviewCallback(unknown);
            // Every activity the scanner has started is drained and the last "Message" kept, since
            // success popups may be queued before the refusal.
            for (Intent popup; (popup = shadowOf(scanner).getNextStartedActivity()) != null; ) told[0] = popup.getStringExtra("Message");
            // Polling continues until a message other than the success text appears, and that
            // message must then be the not-listed one.
            return told[0] != null && !told[0].equals("成功加入商品!");
        });
        assertEquals("暂未收录该商品", told[0]);
    }
}
