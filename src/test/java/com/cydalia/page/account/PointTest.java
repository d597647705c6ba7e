/*
 * Checks the points features from the Mine tab. A newly registered user gets the daily sign-in
 * dialog, takes the doubled reward and cannot sign in twice on the same day. An existing user's
 * point record lists months and shows a month's entries when its row is tapped.
 */
package com.cydalia.page.account;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Points: the Mine tab's sign-in and points, the point record. */
@RunWith(AppTestRunner.class)
public class PointTest {

    /**
     * Switches to the Mine tab and waits until its points area exists before returning the main
     * screen.
     */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = LaunchApp.main();
        main.<BottomNavigationView>findViewById(R.id.mainPage_bottomMenu).setSelectedItemId(R.id.mainPage_bottomUser);
        LaunchApp.await("the Mine tab", () -> main.findViewById(R.id.personCenter_layout_point_info) != null);
        return main;
    }

    private static View signDialog(MainActivity main) {
        // The sign-in dialog is looked up by its fragment tag; null means it has not been added
        // yet.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogShow");
        return dialog == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void mineTabSignsInOnceADayAndDoublesThePoints() throws Exception {
        // A phone used by no other test here, so the sign-in dialog is awaited on a new account.
        Steps.codeLogin("13900000016");
        MainActivity main = mineTab();
        LaunchApp.await("the sign-in dialog", () -> signDialog(main) != null);
        View dialog = signDialog(main);
        String shown = LaunchApp.texts(dialog);
        assertTrue(shown, shown.contains("+5") && shown.contains("+10") && shown.contains("已连续签到1天"));

        dialog.findViewById(R.id.dialogSign_btn_reward).performClick();
        LaunchApp.awaitToast("签到成功，获得5积分");
        // 50 for registering, 5 for signing in and 5 more for the doubling
        LaunchApp.await("60 points on the Mine tab", () -> Steps.shown(main).contains("60"));

        // A second sign-in on the same day is expected to be refused with a toast.
        Steps.click(main, R.id.personCenter_btn_sign);
        LaunchApp.awaitToast("今日已经签到哦!");
    }

    @Test
    public void pointRecordShowsMonthsAndTheirEntries() throws Exception {
        Steps.codeLogin("13800000001");
        MainActivity main = mineTab();
        Steps.click(main, R.id.personCenter_layout_point_info);
        PointRecordActivity record = Steps.next(main, PointRecordActivity.class);
        LaunchApp.await("the months", () -> Steps.shown(record).contains("2024-03"));
        String shown = Steps.shown(record);
        assertTrue(shown, shown.contains("2024-05") && shown.contains("2024-04"));

        // the newest month opens by itself; its entries come before another month is tapped
        LaunchApp.await("the newest month's entries", () -> Steps.shown(record).contains("签到"));
        // Taps the row holding the other month's label to open its entries.
        LaunchApp.row(record, R.id.rvPointRecord, "2024-04");
        LaunchApp.await("the month's entries", () -> Steps.shown(record).contains("消耗 20") && Steps.shown(record).contains("兑换")
                && Steps.shown(record).contains("-20"));
    }
}
