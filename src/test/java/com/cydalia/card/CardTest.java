/*
 * Drives the card holder and the membership cards through the OldShop helpers: log in as a user,
 * open a screen by class, wait for texts, tap or click by text, and follow the screen each step
 * starts. The card holder tests go from the category grid to a category's list, then to the card
 * content screen to add, edit and delete, checking the list after each step. One of them places a
 * second list over the first and closes it, then checks that the first list still shows a card
 * added to it. The membership tests enter a card on the edit screen, then list it, delete it, or
 * hold a finger on it on the cards screen. Fields are filled through type, which also moves focus
 * to the input.
 */
package com.cydalia.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.util.WccEditCancelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** The card holder (categories, a category's cards from the server, a card added, changed, deleted) and the membership cards kept on the device. */
@RunWith(AppTestRunner.class)
public class CardTest {

    @Test
    public void aCardIsAddedChangedAndDeletedInItsCategory() throws Exception {
        // The grid and list are waited on for known texts, so each later tap lands on rows that
        // have loaded.
        OldShop.login("1002");
        Activity grid = OldShop.open(CardCategoryGridActivity.class, OldShop.intent(CardCategoryGridActivity.class));
        OldShop.await(grid, "保修卡");
        OldShop.tap(grid, "会员卡");
        Activity list = OldShop.open(CardListActivity.class, OldShop.next(grid, CardListActivity.class));
        OldShop.await(list, "优品生活馆会员卡");

        OldShop.click(list, "添加会员卡");
        Activity add = OldShop.open(CardContentActivity.class, OldShop.next(list, CardContentActivity.class));
        // A name of a single space must be refused with the empty-name toast.
        type(add, R.id.card_name, " ");
        OldShop.click(add, "保存");
        OldShop.awaitToast("名称不能为空!");
        type(add, R.id.card_name, "家乐福会员卡");
        type(add, R.id.card_number, "66005566");
        OldShop.click(add, "保存");
        // A saved card closes the add screen, and the list behind it must then show the new card.
        assertTrue(add.isFinishing());
        OldShop.await(list, "家乐福会员卡");

        OldShop.tap(list, "家乐福会员卡");
        Activity card = OldShop.open(CardContentActivity.class, OldShop.next(list, CardContentActivity.class));
        // The screen's texts serve as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(OldShop.texts(card), OldShop.texts(card).contains("66005566"));
        OldShop.click(card, "编辑");
        type(card, R.id.card_name, "家乐福金卡");
        OldShop.click(card, "保存");
        OldShop.await(list, "家乐福金卡");
        // The edit replaces the card's name rather than adding a second card.
        assertFalse(OldShop.texts(list).contains("家乐福会员卡"));

        ListView rows = OldShop.listIn(list.findViewById(R.id.fL_contents));
        // The found text view sits inside the row. Climbing parents until the list's direct child
        // gives the view that getPositionForView and the long-click listener expect.
        View row = OldShop.find(rows, "家乐福金卡");
        while (row.getParent() != rows) row = (View) row.getParent();
        // The list's long-click listener is called directly with that row and its position, which
        // raises the delete question.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        OldShop.click(OldShop.awaitDialog("确定要删除吗?"), "确定");
        // The deletion completes later, so until polls; the server's card must still be listed
        // afterwards.
        OldShop.until("the card gone", () -> !OldShop.texts(list).contains("家乐福金卡"));
        assertTrue(OldShop.texts(list).contains("优品生活馆会员卡"));
    }

    @Test
    public void aListReturnedToAfterASecondListClosesShowsTheCardAddedInIt() throws Exception {
        OldShop.login("1002");
        Activity grid = OldShop.open(CardCategoryGridActivity.class, OldShop.intent(CardCategoryGridActivity.class));
        OldShop.await(grid, "保修卡");
        OldShop.tap(grid, "会员卡");
        ActivityController<CardListActivity> first = OldShop.start(CardListActivity.class, OldShop.next(grid, CardListActivity.class));
        Activity list = first.get();
        OldShop.await(list, "优品生活馆会员卡");
        // the cards opened again from the account, another category's list over the first, then back
        first.pause().stop();
        Activity again = OldShop.open(CardCategoryGridActivity.class, OldShop.intent(CardCategoryGridActivity.class));
        OldShop.await(again, "保修卡");
        OldShop.tap(again, "保修卡");
        ActivityController<CardListActivity> second = OldShop.start(CardListActivity.class, OldShop.next(again, CardListActivity.class));
        // The order matters: the second list pauses, the first restarts and resumes on top, and
        // only then is the second stopped and destroyed.
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();

        OldShop.click(list, "添加会员卡");
        Activity add = OldShop.open(CardContentActivity.class, OldShop.next(list, CardContentActivity.class));
        type(add, R.id.card_name, "沃尔玛会员卡");
        type(add, R.id.card_number, "66007788");
        OldShop.click(add, "保存");
        // A card added in the first list must appear there, even though a second list was created
        // and destroyed while the first was stopped.
        OldShop.await(list, "沃尔玛会员卡");
    }

    @Test
    public void aMembershipCardIsEnteredListedByItsKindAndDeleted() throws Exception {
        OldShop.login("1001");
        Activity edit = OldShop.open(CardEditActivity.class, OldShop.intent(CardEditActivity.class));
        // An empty form is refused first for its name, then, once a name is set, for its number;
        // each toast shows only for the field that is missing.
        OldShop.click(edit, "保存");
        OldShop.awaitToast("请输入会员卡名称");
        ((com.cydalia.util.CommonFieldEditBar) edit.findViewById(R.id.membership_card)).setText("鲜达超市会员卡");
        OldShop.click(edit, "保存");
        OldShop.awaitToast("请输入会员卡卡号");
        ((com.cydalia.util.CommonFieldEditBar) edit.findViewById(R.id.card_number)).setText("77001234");
        OldShop.click(edit, "保存");
        assertTrue(edit.isFinishing());

        Activity mine = OldShop.open(MyMembershipCardActivity.class, OldShop.intent(MyMembershipCardActivity.class));
        OldShop.await(mine, "鲜达超市会员卡");
        // The listing must show the card under its kind 超市卖场, together with its number.
        assertTrue(OldShop.texts(mine), OldShop.texts(mine).contains("超市卖场") && OldShop.texts(mine).contains("77001234"));
        android.widget.ExpandableListView rows = mine.findViewById(R.id.card_list);
        View row = OldShop.find(rows, "鲜达超市会员卡");
        while (row.getParent() != rows) row = (View) row.getParent();
        // The same parent climb as in the card holder gives the row, whose long click raises the
        // delete question.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        OldShop.click(OldShop.awaitDialog("确定要删除该会员卡吗?"), "确定");
        OldShop.awaitToast("删除成功！");
        // With the only card gone, the empty message must show.
        OldShop.await(mine, "您还没有添加会员卡");
        assertFalse(OldShop.texts(mine).contains("鲜达超市会员卡"));
    }

    @Test
    public void aCardHeldWhileOneIsPickedAsksToDeleteItAndTheListStays() throws Exception {
        OldShop.login("1001");
        Activity edit = OldShop.open(CardEditActivity.class, OldShop.intent(CardEditActivity.class));
        ((com.cydalia.util.CommonFieldEditBar) edit.findViewById(R.id.membership_card)).setText("鲜达超市会员卡");
        ((com.cydalia.util.CommonFieldEditBar) edit.findViewById(R.id.card_number)).setText("77001234");
        OldShop.click(edit, "保存");
        // the cards as an order opens them to pick one
        Activity mine = OldShop.open(MyMembershipCardActivity.class, OldShop.intent(MyMembershipCardActivity.class).putExtra("fromtype", "neworder"));
        OldShop.await(mine, "鲜达超市会员卡");
        // a finger held on the card until the delete question shows, then lifted
        View card = OldShop.find(mine.getWindow().getDecorView(), "鲜达超市会员卡");
        // The touch is aimed at the centre of the card's view in window coordinates: its window
        // location plus half its width and half its height.
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
        View window = mine.getWindow().getDecorView();
        // The down event alone must raise the delete question. The up event, stamped 1000 ms
        // later, is sent only once the question shows.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        OldShop.awaitDialog("确定要删除该会员卡吗?");
        window.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper lets anything the lift triggers run before the check, so a pick
        // that closed the screen would show as finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the cards closed behind the question", mine.isFinishing());
    }

    /**
     * Fills a WccEditCancelView: sets its text, then focuses its inner et_content field and
     * records that field as the activity's current focus in its shadow.
     */
    private static void type(Activity a, int field, String text) {
        WccEditCancelView view = a.findViewById(field);
        view.setText(text);
        View input = view.findViewById(R.id.et_content);
        input.requestFocus();
        org.robolectric.Shadows.shadowOf(a).setCurrentFocus(input);
    }
}
