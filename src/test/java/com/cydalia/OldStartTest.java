/*
 * Drives the older start from a launcher intent. The path runs from StartupActivity through its
 * fee notice and the help pages to the old main screen, whose home rows, history tab and account
 * tab are read. The account tab also goes through login as the stub server's user 1001. The
 * private next keeps each screen's controller, so the test can stop the main screen while the
 * login covers it and restart it afterwards. A second test checks that an uncaught exception still
 * reaches the process's default handler after the crash handler is set up twice.
 */
package com.cydalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydalia.user.WccLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The old generation's start: the desktop shortcut's StartupActivity, its help pages, the old main screen. */
@RunWith(AppTestRunner.class)
public class OldStartTest {
    @Test
    public void shortcutStartThroughHelpReachesOldMainScreenWithServerData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent(app, StartupActivity.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        // No explicit idle here; the await below runs the main looper, which lets the splash's
        // posted step reach the notice.
        Activity startup = Robolectric.buildActivity(StartupActivity.class, shortcut).setup().get();

        // the splash waits, then asks to accept the fee notice on first start
        LaunchApp.await("the fee notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(LaunchApp.texts(notice.getWindow().getDecorView()).contains("欢迎"));
        // tv_positive is the notice's accepting button. The assertion requires that it had a click
        // listener.
        assertTrue(notice.getWindow().getDecorView().findViewById(R.id.tv_positive).performClick());

        Activity help = next(startup, HelpActivity.class).get();
        // the help pages of a first start, tapped through to their end
        for (int i = 0; i < 5 && shadowOf(help).peekNextStartedActivity() == null; i++) {
            // Taps the help image up to five times and stops as soon as the help screen has
            // started another one. The page count need only be at most five.
            help.findViewById(R.id.help_image).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The controller is kept so the main screen's lifecycle can be driven around the login.
        ActivityController<? extends Activity> mainScreen = next(help, MainActivity.class);
        Activity main = mainScreen.get();
        // This row comes from the stub server, so its arrival marks the home data as loaded.
        LaunchApp.await("the home rows", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("今日特价"));

        String home = LaunchApp.texts(main.getWindow().getDecorView());
        for (String tab : new String[] {"首页", "历史", "我的"}) {
            assertTrue(tab + " in " + home, home.contains(tab));
        }
        assertTrue("home rows from the stub server in " + home, home.contains("查快递") && home.contains("今日特价"));

        main.findViewById(R.id.main_history).performClick();
        LaunchApp.await("the empty history", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("暂无扫描历史记录"));

        // the account tab asks to log in; the old login screen signs user 1001 in at the stub server
        main.findViewById(R.id.main_usercenter).performClick();
        LaunchApp.await("the account tab", () -> main.findViewById(R.id.lL_account_infonotlogin) != null
                && main.findViewById(R.id.lL_account_infonotlogin).isShown());
        // The tap is dispatched through the window as a touch, not called as performClick on the
        // view.
        LaunchApp.touch(main, R.id.lL_account_infonotlogin);
        // Pausing and stopping the main screen mirrors what happens while the login screen covers
        // it. restart().resume() below replays the return, after which the user's name is awaited.
        mainScreen.pause().stop();
        // Taking the intent off main's queue; the login screen is then built and resumed from it.
        Activity login = next(main, WccLoginActivity.class).get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("pass1234");
        login.findViewById(R.id.wccloginBtnLogin).performClick();
        // The login screen finishing is taken as the end of the sign-in.
        LaunchApp.await("the login screen closed", login::isFinishing);
        mainScreen.restart().resume();
        LaunchApp.await("the user on the account tab", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("小明"));
        String account = LaunchApp.texts(main.getWindow().getDecorView());
        // (?s) lets .* cross line breaks. The account text must have a line made only of digits
        // followed by 积分, such as "\n120积分\n".
        assertTrue("user of the stub server in " + account, account.contains("小明") && account.matches("(?s).*\\n\\d+积分\\n.*"));
    }

    @Test
    public void anUncaughtExceptionReachesTheHandlerBeforeTheAppsOnceEachApplicationSetsItsOwnUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Throwable[] handed = new Throwable[1];
        // The array lets the lambda record the throwable that reaches this default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
        try {
            // the application of this process and the next one each set the crash handler up
            WccCrashHandler.getInstance().init(app);
            // Set up a second time, as a second application in the same process would.
            WccCrashHandler.getInstance().init(app);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crashed");
            });
            crashing.start();
            // The uncaught handler runs on the dying thread before it ends, so after join the
            // recorded value is final.
            crashing.join();
            assertTrue(String.valueOf(handed[0]), handed[0] instanceof IllegalStateException);
        } finally {
            // Clears the recording handler and sets the crash handler up again over a null
            // default, so later tests do not write into this test's array.
            Thread.setDefaultUncaughtExceptionHandler(null);
            WccCrashHandler.getInstance().init(app);
        }
    }

    /**
     * Unlike LaunchApp.next, this returns the controller and does not idle the main looper after
     * setup.
     */
    private static ActivityController<? extends Activity> next(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        LaunchApp.await(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }
}
