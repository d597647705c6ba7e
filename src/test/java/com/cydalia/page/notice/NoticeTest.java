/*
 * These tests check the notice inbox. The home tab's message icon opens NoticeCenterActivity, the
 * notices are listed in order, and opening one shows its detail and marks it read in NoticeCache.
 * A cached notice the server no longer has closes its detail with a toast, and once the result is
 * handed back the inbox is empty. login only sets the AppPrefs flags, and db runs cache work on a
 * worker thread and waits for it.
 */
package com.cydalia.page.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import app.cache.entity.NoticeHistory;
import app.cache.facade.NoticeCache;
import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class NoticeTest {

    @Test
    public void homeTabOpensTheInboxAndANotice() throws Exception {
        login(1001);
        Activity main = LaunchApp.open(MainActivity.class, new Intent());
        main.findViewById(R.id.ivMsg).performClick();
        // LaunchApp.next with a class returns the activity started from the given screen as that
        // type.
        Activity center = LaunchApp.next(main, NoticeCenterActivity.class);
        LaunchApp.await("the notices", () -> list(center).contains("五一积分翻倍"));
        String shown = list(center);
        // The version-update notice must be listed above the Beijing store notice.
        assertTrue(shown, shown.indexOf("版本更新") < shown.indexOf("北京门店上新"));

        LaunchApp.row(center, R.id.noticeCenter_recycler_msg, "五一积分翻倍");
        Activity detail = LaunchApp.next(center, NoticeDetailActivity.class);
        LaunchApp.await("the notice", () -> LaunchApp.texts(detail.getWindow().getDecorView()).contains("活动期间每日签到可领取双倍积分。"));
        assertTrue(LaunchApp.texts(detail.getWindow().getDecorView()).contains("五一积分翻倍"));
        // awaitModel lets the detail's work finish, so the read flag is written before the cache
        // is queried.
        LaunchApp.awaitModel(detail);
        // get() on the Optional throws NoSuchElementException if the notice with record id 1 is
        // not cached for this user.
        NoticeHistory read = db(() -> NoticeCache.getInstance().getNotices(1001).stream()
                .filter(n -> n.getRecordId() == 1).findFirst().get());
        assertTrue(read.isRead());
    }

    @Test
    public void aNoticeTheServerNoLongerHasIsDroppedLeavingAnEmptyInbox() throws Exception {
        login(1002);
        // The notice is stored under the same user id this test logs in with, so the inbox lists
        // it before asking the server.
        db(() -> {
            NoticeCache.getInstance().saveNotices(Collections.singletonList(new NoticeHistory(99, "", "旧活动", 0, 0, "",
                    "2024-01-01 10:00:00", false, 0, 1002, "已结束的活动", "release")));
            return null;
        });
        Activity center = LaunchApp.open(NoticeCenterActivity.class, new Intent());
        LaunchApp.await("the kept notice", () -> list(center).startsWith("旧活动\n已结束的活动\n"));

        LaunchApp.row(center, R.id.noticeCenter_recycler_msg, "旧活动");
        Activity detail = LaunchApp.next(center, NoticeDetailActivity.class);
        LaunchApp.await("the notice closed", detail::isFinishing);
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
        // The detail's result is handed back by hand, with the detail's own intent as the request
        // and 0 as the code, which makes the inbox refresh.
        shadowOf(center).receiveResult(detail.getIntent(), 0, shadowOf(detail).getResultIntent());
        // Once the dropped notice is removed, only the empty-state row remains.
        LaunchApp.await("the empty inbox", () -> list(center).equals("暂无数据\n"));
    }

    static void login(int userId) {
        AppPrefs.INSTANCE.setLogin(true);
        AppPrefs.INSTANCE.setUserId(userId);
    }

    static <T> T db(Callable<T> work) throws Exception {
        // Runs the work on a new single thread and blocks on get() for its result. A failure
        // inside the work arrives wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static String list(Activity center) {
        return LaunchApp.texts(center.findViewById(R.id.noticeCenter_recycler_msg));
    }
}
