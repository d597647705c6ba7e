package com.cydalia.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Points: the Mine tab's sign-in and points, the point record. */
@RunWith(AppTestRunner.class)
public class PointTest {

    private static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchApp.idle(3000);
        main.<BottomNavigationView>findViewById(R.id.mainPage_bottomMenu).setSelectedItemId(R.id.mainPage_bottomUser);
        LaunchApp.idle(2000);
        return main;
    }

    private static View signDialog(MainActivity main) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogShow");
        return dialog == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void mineTabSignsInOnceADayAndDoublesThePoints() throws Exception {
        Steps.codeLogin("13900000016");
        MainActivity main = mineTab();
        View dialog = signDialog(main);
        assertTrue("sign dialog, toast " + Steps.toast(), dialog != null);
        String shown = LaunchApp.texts(dialog);
        assertTrue(shown, shown.contains("+5") && shown.contains("+10") && shown.contains("已连续签到1天"));

        dialog.findViewById(R.id.dialogSign_btn_reward).performClick();
        LaunchApp.idle(2000);
        assertEquals("签到成功，获得5积分", Steps.toast());
        // 50 for registering, 5 for signing in and 5 more for the doubling
        assertTrue(Steps.shown(main), Steps.shown(main).contains("60"));

        Steps.click(main, R.id.personCenter_btn_sign, 1000);
        assertEquals("今日已经签到哦!", Steps.toast());
    }

    @Test
    public void pointRecordShowsMonthsAndTheirEntries() throws Exception {
        Steps.codeLogin("13800000001");
        MainActivity main = mineTab();
        Steps.click(main, R.id.personCenter_layout_point_info, 0);
        PointRecordActivity record = Steps.next(main, PointRecordActivity.class);
        LaunchApp.idle(1500);
        String shown = Steps.shown(record);
        assertTrue(shown, shown.contains("2024-05") && shown.contains("2024-04") && shown.contains("2024-03"));

        RecyclerView list = record.findViewById(R.id.rvPointRecord);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (LaunchApp.texts(row).contains("2024-04")) {
                row.performClick();
                break;
            }
        }
        LaunchApp.idle(1500);
        shown = Steps.shown(record);
        assertTrue(shown, shown.contains("兑换") && shown.contains("-20") && shown.contains("消耗 20"));
    }
}
