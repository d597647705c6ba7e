/*
 * Drives the address screens through logins, form fills and button presses, then checks the toasts
 * they raise and the rows the list screen shows. fill writes the three form fields that a save
 * reads. shown counts list rows by street, so a test can tell a missing address from a duplicated
 * one. Each test logs in before it opens any screen. A list screen is opened anew after each save,
 * so its rows come from a load made after the change.
 */
package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.SimpleContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user's delivery addresses: listed, added, changed and deleted at the server; an empty field refused. */
@RunWith(AppTestRunner.class)
public class UserAddressTest {

    /**
     * Sets consignee, phone and detail address in that order; passing "" for one of them leaves
     * that field empty, which is how the refused-consignee test builds its form.
     */
    private static void fill(Activity form, String name, String phone, String address) {
        ((EditText) form.findViewById(R.id.edit_consignee)).setText(name);
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.edit_detail_addr)).setText(address);
    }

    /** The addresses a list shows that hold the street. */
    private static long shown(Activity list, String street) {
        // Keeps the list's SimpleContactInfo rows whose full address contains the street as a
        // substring, so "建国路88号" matches the row saved as "北京市朝阳区建国路88号"; the count tells zero,
        // one and a duplicate apart.
        return OldUserSteps.rows(OldShop.listIn(list.getWindow().getDecorView()), SimpleContactInfo.class).stream()
                .filter(c -> c.getFullAddress().contains(street)).count();
    }

    @Test
    public void anAddressIsAddedChangedAndDeletedAndListedOnceWhileItStands() throws Exception {
        OldShop.login("1002");
        Activity list = OldShop.open(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.click(list, "新增收货地址");
        Activity form = OldShop.open(ContactAddrEditActivity.class, OldShop.next(list, ContactAddrEditActivity.class));
        fill(form, "小红", "13800000002", "北京市朝阳区建国路88号");
        OldShop.click(form, "保存");
        OldShop.awaitToast("保存成功!");

        // A new list screen is opened rather than reusing the first, so the row must come from a
        // load made after the address was stored.
        Activity again = OldShop.open(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.until("the address listed", () -> shown(again, "建国路88号") > 0);
        // Exactly one, not at least one: the poll above only waits for the row to appear, while
        // this catches the address listed twice.
        assertEquals(1, shown(again, "建国路88号"));
        OldShop.tap(again, "北京市朝阳区建国路88号");
        Activity edit = OldShop.open(ContactAddrEditActivity.class, OldShop.next(again, ContactAddrEditActivity.class));
        ((EditText) edit.findViewById(R.id.edit_detail_addr)).setText("北京市朝阳区建国路99号");
        OldShop.click(edit, "保存");
        OldShop.awaitToast("保存成功!");

        ActivityController<UserContactAddrActivity> changed = OldShop.start(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.until("the changed address listed", () -> shown(changed.get(), "建国路99号") > 0);
        assertEquals(1, shown(changed.get(), "建国路99号"));
        // The old street must be gone, which shows the edit changed the stored address instead of
        // adding a second one.
        assertEquals(0, shown(changed.get(), "建国路88号"));
        OldShop.tap(changed.get(), "北京市朝阳区建国路99号");
        Activity delete = OldShop.open(ContactAddrEditActivity.class, OldShop.next(changed.get(), ContactAddrEditActivity.class));
        OldShop.click(delete, "删除");
        OldShop.click(OldShop.awaitDialog("确定要删除该地址吗?"), OldShop.app().getString(R.string.confirm));
        OldShop.awaitToast("删除成功!");
        // Pausing and resuming the same screen runs its onPause and onResume, so the list after
        // the delete comes from the resume and not from a new screen.
        changed.pause().resume();
        OldShop.awaitToast("暂无相关收货地址信息,请添加!");
        assertEquals(0, shown(changed.get(), "建国路99号"));
        // Clears the recorded toasts so the empty-list toast awaited next can only come from the
        // screen opened below, not from the one just shown.
        ShadowToast.reset();
        OldShop.open(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.awaitToast("暂无相关收货地址信息,请添加!");
    }

    @Test
    public void theAddressConfirmedIsDeletedThoughAnotherIsPressedBeforeTheAnswer() throws Exception {
        OldShop.login("1004");
        for (String street : new String[] {"天河路1号", "天河路2号"}) {
            Activity form = OldShop.open(ContactAddrEditActivity.class, OldShop.intent(ContactAddrEditActivity.class));
            fill(form, "阿强", "13800000004", "广州市天河区" + street);
            OldShop.click(form, "保存");
            OldShop.awaitToast("保存成功!");
            ShadowToast.reset();
        }
        Activity list = OldShop.open(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.until("both addresses listed", () -> shown(list, "天河路1号") + shown(list, "天河路2号") == 2);
        // The first street is long-pressed and confirmed, and the second is pressed before the
        // delete's toast; the asserts then require the confirmed row gone and the later-pressed
        // one still listed once.
        longPress(list, "天河路1号");
        OldShop.click(OldShop.awaitDialog("确定要删除该地址吗?"), OldShop.app().getString(R.string.confirm));
        // another address pressed long before the delete is answered
        longPress(list, "天河路2号");
        OldShop.awaitToast("删除成功!");
        assertEquals(0, shown(list, "天河路1号"));
        assertEquals(1, shown(list, "天河路2号"));
    }

    /** A long press on the row of the list whose texts hold the text. */
    private static void longPress(Activity list, String text) {
        android.widget.ListView rows = OldShop.listIn(list.getWindow().getDecorView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (com.cydalia.LaunchApp.texts(rows.getChildAt(i)).contains(text)) {
                // Calls the list's long-click listener directly with the row's adapter position as
                // getPositionForView gives it, and an id of 0.
                rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(i), rows.getPositionForView(rows.getChildAt(i)), 0);
                return;
            }
        }
        // Only rows currently laid out as children are searched, so a row outside the visible
        // children is reported as not in the list.
        throw new AssertionError(text + " not in the list");
    }

    @Test
    public void anAddressWithoutItsConsigneeIsRefused() throws Exception {
        OldShop.login("1001");
        Activity form = OldShop.open(ContactAddrEditActivity.class, OldShop.intent(ContactAddrEditActivity.class));
        fill(form, "", "13800000001", "上海市徐汇区漕溪路1号");
        OldShop.click(form, "保存");
        OldShop.awaitToast("收货人不能为空!");
    }

    @Test
    public void theDefaultAddressSavedUnchangedIsLeftAsItIs() throws Exception {
        // a device's own address (no one signed in), kept as the default
        OldShop.login("");
        Activity form = OldShop.open(ContactAddrEditActivity.class, OldShop.intent(ContactAddrEditActivity.class));
        fill(form, "小刚", "13800000003", "上海市徐汇区漕溪路2号");
        // Toggles the default-address row before the first save, so the address is stored as the
        // default.
        form.findViewById(R.id.lL_setdefaultaddr).performClick();
        OldShop.click(form, "保存");
        OldShop.awaitToast("保存成功!");

        Activity list = OldShop.open(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.tap(list, "小刚");
        Activity edit = OldShop.open(ContactAddrEditActivity.class, OldShop.next(list, ContactAddrEditActivity.class));
        // Saved with every field exactly as loaded, so the expected answer is the no-change toast
        // rather than a save.
        OldShop.click(edit, "保存");
        OldShop.awaitToast("您未作任何修改!");
    }

    @Test
    public void theUsersAddressesAreListed() throws Exception {
        OldShop.login("1001");
        Activity list = OldShop.open(UserContactAddrActivity.class, OldShop.intent(UserContactAddrActivity.class));
        OldShop.await(list, "张江路100号");
        assertTrue(OldShop.texts(list).contains("13800000001"));
    }
}
