/*
 * Robolectric tests walk the express screens through their views and intents: inquiring a number,
 * choosing its company, telling the receiver, freight, tab state, history and couriers. Each step
 * builds the next screen from the intent the previous one started, so the new screen gets the
 * extras its caller put in. Screens started for a result are run or faked, and their result code
 * and intent are handed back through receiveResult. Work that finishes later is waited for with
 * LaunchApp.await, which takes a condition that is checked until it holds.
 */
package com.cydalia.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old express screens: inquiry of a number, its track, its company, freight, the receiver told. */
@RunWith(AppTestRunner.class)
public class OldExpressTest {

    /**
     * Reads the intent this screen last started, which the shadow gives out only once, and asserts
     * it names the expected class. It then builds and sets up that class with the very same
     * intent. If nothing was started, the intent is null and the next line throws.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Builds the main screen, types the number and clicks inquiry, then returns the inquiry screen
     * built from the intent that the click started.
     */
    static Activity inquire(String number) throws Exception {
        Activity main = Robolectric.buildActivity(ExpressMainActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        // The number field may be added after setup, so setText waits until findViewById finds it.
        LaunchApp.await("the inquiry tab", () -> main.findViewById(R.id.express_input) != null);
        ((EditText) main.findViewById(R.id.express_input)).setText(number);
        main.findViewById(R.id.btn_inquiry).performClick();
        return next(main, ExpressInquiryActivity.class);
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, which may be v
     * itself, or null. The loop's instanceof check stops a leaf from being cast, so a leaf only
     * returns itself or null.
     */
    static <T extends android.view.View> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the company's row in the screen's company list. */
    static void tapCompany(Activity page, String name) {
        // Only the rows now laid out are checked, because getChildCount counts laid-out children.
        // The child index plus getFirstVisiblePosition gives the list position: with first visible
        // 3, child 2 is clicked as position 5. A name in no row clicks nothing, and a name in
        // several rows clicks each of them.
        android.widget.ExpandableListView list = find(page.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        for (int i = 0; i < list.getChildCount(); i++)
            if (LaunchApp.texts(list.getChildAt(i)).contains(name)) list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
    }

    @Test
    public void companyListDialsTheCompanyTapped() throws Exception {
        // The same intent opens both screens below.
        Intent open = BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 33);
        // the companies listed once the start has taken in the server's
        Activity first = LaunchApp.open(ExpressMainActivity.class, open);
        // A stored code for the company shows that the start has saved the server's list.
        LaunchApp.await("the server's companies", () -> com.cydalia.datacenter.DataBaseHelper.getInstance(first).getExpressCompanyCode("云通速运").length() > 0);
        // A second screen opened after the wait builds its list from the companies now stored.
        Activity main = LaunchApp.open(ExpressMainActivity.class, open);
        tapCompany(main, "云通速运");
        // A tap on a company's row starts a dial of its number, not a call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95001", dial.getDataString());
    }

    @Test
    public void numberInquiredShowsItsTrack() throws Exception {
        Activity inquiry = inquire("SD1234567890");
        // Waits for the signed-for line of the track, then checks that the company's name is shown
        // too.
        LaunchApp.await("the track", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("已签收，签收人：本人"));
        assertTrue(LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("顺达快递"));
    }

    @Test
    public void numberOfNoKnownCompanyAsksForOneAndAnUnknownNumberIsSaid() throws Exception {
        // No known company matches this number, so the inquiry starts the company chooser for a
        // result.
        Activity inquiry = inquire("AB12345678");
        org.robolectric.shadows.ShadowActivity.IntentForResult[] ask = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // The array holds the request because the lambda can only capture effectively final
        // locals, and assigning inside the condition keeps the request once it appears.
        LaunchApp.await("the company chooser", () -> (ask[0] = shadowOf(inquiry).getNextStartedActivityForResult()) != null);
        assertEquals(ExpressCompanyChoiceFragmentActivity.class.getName(), ask[0].intent.getComponent().getClassName());
        // the company picked in the chooser, from the server's companies the start took in
        LaunchApp.await("the server's companies", () -> com.cydalia.datacenter.DataBaseHelper.getInstance(inquiry).getExpressCompanyCode("顺达快递").length() > 0);
        Activity chooser = LaunchApp.open(ExpressCompanyChoiceFragmentActivity.class, ask[0].intent);
        tapCompany(chooser, "顺达快递");
        // Picking a company closes the chooser.
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result to the inquiry the way the system would, with the code and
        // intent the chooser set.
        shadowOf(inquiry).receiveResult(ask[0].intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // With a company chosen the number is looked up again and comes back unknown, and the
        // chosen company's name is shown.
        LaunchApp.await("the unknown number said", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("此条码可能已过期或尚未入库"));
        assertTrue(LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("顺达快递"));
    }

    @Test
    public void anotherCompanyChosenIsAskedForTheNumber() throws Exception {
        Activity inquiry = inquire("SD1234567890");
        LaunchApp.await("the track", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("已签收，签收人：本人"));
        // Touching the change-company row starts the chooser for a result, which is read at once.
        LaunchApp.touch(inquiry, R.id.lL_change_excompany);
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(inquiry).getNextStartedActivityForResult();
        LaunchApp.await("the server's companies", () -> com.cydalia.datacenter.DataBaseHelper.getInstance(inquiry).getExpressCompanyCode("云通速运").length() > 0);
        Activity chooser = LaunchApp.open(ExpressCompanyChoiceFragmentActivity.class, ask.intent);
        tapCompany(chooser, "云通速运");
        shadowOf(inquiry).receiveResult(ask.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // the number is none of that company's
        LaunchApp.await("the unknown number said", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("此条码可能已过期或尚未入库"));
        String shown = LaunchApp.texts(inquiry.getWindow().getDecorView());
        // The shown text is the failure message. The old track must be gone and the new company
        // shown.
        assertTrue(shown, shown.contains("云通速运") && !shown.contains("已签收，签收人：本人"));
    }

    @Test
    public void receiverIsToldOrAskedForByShortMessage() throws Exception {
        // The first number sent is told directly and a toast confirms it. The second number, which
        // has another form, gets a dialog that offers a short message.
        Activity inquiry = inquire("YT9876543210");
        LaunchApp.await("the track", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("商家已发货"));
        LaunchApp.touch(inquiry, R.id.btn_notify);
        Activity sms = next(inquiry, ExpressSendSMSActivity.class);
        ((EditText) sms.findViewById(R.id.et_receiver_tel)).setText("13800000002");
        LaunchApp.clickText(sms.getWindow().getDecorView(), "发送");
        // Sending finishes later, so the test waits for the latest toast to carry the success
        // text.
        LaunchApp.await("the receiver told", () -> "通知发件成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        ((EditText) sms.findViewById(R.id.et_receiver_tel)).setText("01088886666");
        LaunchApp.clickText(sms.getWindow().getDecorView(), "发送");
        LaunchApp.await("the offer of a short message", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && LaunchApp.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("短信通知"));
        LaunchApp.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "短信通知");
        // Choosing the short message starts ACTION_SENDTO to the typed number, and the body under
        // the extra "sms_body" holds the tracking number.
        Intent message = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:01088886666", message.getDataString());
        assertTrue(message.getStringExtra("sms_body").contains("YT9876543210"));
    }

    @Test
    public void theTrackGoesWithTheExpressToTheMessageScreen() throws Exception {
        Activity inquiry = inquire("YT9876543210");
        LaunchApp.await("the track", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains("商家已发货"));
        LaunchApp.touch(inquiry, R.id.btn_notify);
        Intent told = shadowOf(inquiry).getNextStartedActivity();
        // as the system hands the screen its intent: through a parcel
        android.os.Parcel parcel = android.os.Parcel.obtain();
        told.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading. Reading would otherwise start at the end, where
        // nothing is written.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The extras need a class loader that can find ExpressInfo, or the Parcelable cannot be
        // read back.
        delivered.setExtrasClassLoader(com.cydalia.datacenter.ExpressInfo.class.getClassLoader());
        com.cydalia.datacenter.ExpressInfo express = delivered.getParcelableExtra("Express");
        // The track text must survive the round trip, and the trace is the failure message.
        assertTrue(express.getExpressTraceInfo(), express.getExpressTraceInfo().contains("商家已发货"));
    }

    @Test
    public void freightBetweenTwoCities() throws Exception {
        Activity main = Robolectric.buildActivity(ExpressMainActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 34)).setup().get();
        LaunchApp.await("the freight tab", () -> main.findViewById(R.id.btn_query) != null);
        // A query with the fields empty is refused with a toast asking for all the details.
        main.findViewById(R.id.btn_query).performClick();
        assertEquals("请填写全部信息,以便查询。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        city(main, R.id.et_origin_place, "110000", "北京市");
        city(main, R.id.et_destination_place, "310000", "上海市");
        ((EditText) main.findViewById(R.id.edit_weight)).setText("2");
        main.findViewById(R.id.btn_query).performClick();
        // With both cities and a weight of 2, the query fills rows, and one of those rows shows a
        // price of 15.0 and a time of 2-3 days.
        LaunchApp.await("the freights", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("中邮包裹"));
        String shown = LaunchApp.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("15.0") && shown.contains("2-3天"));
    }

    @Test
    public void tabChosenStaysWhenTheScreenIsMadeAgain() throws Exception {
        // The controller is kept, not just its activity, so that recreate can rebuild the screen
        // from its saved state.
        org.robolectric.android.controller.ActivityController<ExpressMainActivity> main = Robolectric.buildActivity(ExpressMainActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 3)).setup();
        LaunchApp.await("the inquiry tab", () -> main.get().findViewById(R.id.express_input) != null);
        com.cydalia.OldShop.tap(main.get(), "查运费");
        LaunchApp.await("the freight tab", () -> main.get().findViewById(R.id.btn_query) != null && main.get().findViewById(R.id.btn_query).isShown());
        // turned, say: made again from its saved state
        main.recreate();
        LaunchApp.await("the screen made again", () -> main.get().findViewById(R.id.btn_query) != null);
        // After the rebuild the freight tab shows and the inquiry field is hidden. The field must
        // still exist, or isShown throws.
        assertTrue("the freight tab shown again", main.get().findViewById(R.id.btn_query).isShown());
        assertTrue("no inquiry tab over it", !main.get().findViewById(R.id.express_input).isShown());
    }

    @Test
    public void historyDeletesAllWhenNoneIsCheckedAfterOneWasDeletedAlone() throws Exception {
        // Each pair is a number and a line of its track. Two inquiries leave two history records,
        // and the back key leaves each inquiry screen.
        for (String[] number : new String[][] {{"SD1234567890", "已签收，签收人：本人"}, {"YT9876543210", "商家已发货"}}) {
            Activity inquiry = inquire(number[0]);
            LaunchApp.await("the track", () -> LaunchApp.texts(inquiry.getWindow().getDecorView()).contains(number[1]));
            inquiry.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        }
        Activity history = LaunchApp.open(ExpressMainActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 32));
        com.cydalia.OldShop.await(history, "SD1234567890");
        // one record deleted by its long press
        android.view.View row = com.cydalia.OldShop.find(history.getWindow().getDecorView(), "(SD1234567890)");
        while (!(row.getParent() instanceof android.widget.ListView)) row = (android.view.View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        // Calls the long-press listener directly with the row's list position.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        // The long press offers a menu; delete then asks for confirmation.
        com.cydalia.OldShop.pick("删除");
        com.cydalia.OldShop.click(com.cydalia.OldShop.awaitDialog("确定删除该快递记录？"), "确定");
        // The removed number must vanish from the screen before the second record is checked.
        com.cydalia.OldShop.until("the record gone", () -> !com.cydalia.OldShop.texts(history).contains("SD1234567890"));
        com.cydalia.OldShop.await(history, "YT9876543210");
        // then the rest: none checked is all
        com.cydalia.OldShop.tap(history, "删除记录");
        com.cydalia.OldShop.tap(history, "确定删除");
        com.cydalia.OldShop.click(com.cydalia.OldShop.awaitDialog("确定要删除所有快递历史记录吗?"), "确定");
        // The database, not the screen, shows that every record is gone.
        com.cydalia.OldShop.until("the history emptied", () -> com.cydalia.datacenter.DataBaseHelper.getInstance(history).getExpressHists().size() == 0);
    }

    /** Picks a city for a place field, as the city screen hands it back. */
    static void city(Activity main, int field, String id, String name) {
        // Clicking the place field starts the city screen for a result, which is never run. A
        // CityInfo with the given id and name is handed back as RESULT_OK under "AddrCity", as
        // that screen would hand it back.
        main.findViewById(field).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        com.cydalia.datacenter.CityInfo city = new com.cydalia.datacenter.CityInfo();
        city.setId(id);
        city.setName(name);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("AddrCity", city));
    }


    @Test
    public void courierOfACompanyIsSaved() throws Exception {
        // The company goes to the add screen as a CourierInfo under "courierinfo", with
        // operateFlag "addCourier".
        com.cydalia.datacenter.CourierInfo company = new com.cydalia.datacenter.CourierInfo();
        company.setNote("顺达快递");
        company.setCompanyId("4");
        company.setCompanyCode("shunfeng");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CourierActivity.class)
                .putExtra("operateFlag", "addCourier").putExtra("courierinfo", company);
        Activity courier = Robolectric.buildActivity(CourierActivity.class, add).setup().get();
        ((EditText) courier.findViewById(R.id.courier_name_edit)).setText("李师傅");
        LaunchApp.clickText(courier.getWindow().getDecorView(), "保存");
        // A name without a phone is refused, and the toast asks for a correct phone number.
        assertEquals("请输入正确的电话号码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) courier.findViewById(R.id.courier_phone_edit)).setText("13900000009");
        LaunchApp.clickText(courier.getWindow().getDecorView(), "保存");
        // With a phone number the screen saves, closes itself and says so in a toast.
        LaunchApp.await("the courier saved", courier::isFinishing);
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
