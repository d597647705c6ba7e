package com.cydalia.page;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cydalia.LaunchApp;
import com.cydalia.net.api.UserApi;
import com.cydalia.net.model.account.AccountInfo;

import app.account.repository.PasswordLoginRepository;
import app.api.config.Result;
import app.prefs.AppPrefs;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the goods tests share: open a screen by its intent, follow the screen it starts, read what is shown. */
public final class GoodsSteps {
    private GoodsSteps() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return LaunchApp.open(screen, intent);
    }

    /** The screen the given one starts next, opened by the intent it was started with. */
    public static Activity next(Activity from) throws Exception {
        LaunchApp.await("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static String shown(Activity activity) {
        return LaunchApp.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text; returns all it shows. */
    public static String shows(Activity activity, String text) throws InterruptedException {
        LaunchApp.await(text + " on " + activity.getClass().getSimpleName(), () -> shown(activity).contains(text));
        return shown(activity);
    }

    /** Logs in by password through the app's API client (keeping its session cookie), as the login page does. */
    public static void login(String phone, String password) throws InterruptedException {
        Result<?> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new PasswordLoginRepository().requestPwdLogin(phone, password, cont));
        AppPrefs.INSTANCE.setLogin(true);
        AppPrefs.INSTANCE.setUserId(((AccountInfo) ((Result.Success<?>) result).getData()).getId());
    }

    /** Logs out on the server, so no session is left for the tests that follow in this JVM. */
    public static void logout() throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> UserApi.Companion.getInstance().userLoginOut(cont));
    }

    /** Answers the question asked last with its positive button; returns the question. */
    public static String confirm() throws InterruptedException {
        LaunchApp.await("a question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = LaunchApp.texts(dialog.getWindow().getDecorView());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

}
