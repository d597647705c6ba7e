/*
 * Tests account cancellation after a code login. openApply walks from account security to the
 * cancellation notice, confirms it and returns the apply form. The tests then either submit a
 * reason or submit none.
 */
package com.cydalia.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.account.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class CancellationTest {

    private static CancellationApplyActivity openApply() throws Exception {
        AccountSecurityActivity security = Steps.open(AccountSecurityActivity.class, new Intent());
        Steps.clickRow(security, R.id.accountSecurity_cancellation);
        AccountCancellationActivity cancellation = Steps.next(security, AccountCancellationActivity.class);
        Steps.click(cancellation, R.id.accountCancellation_btn_confirm);
        return Steps.next(cancellation, CancellationApplyActivity.class);
    }

    @Test
    public void cancelledAccountIsGoneAndLoggedOut() throws Exception {
        // Each test logs in by phone number first, since cancellation needs a logged-in account.
        Steps.codeLogin("13900000014");
        // The id is kept to show below that a later login gets a different account.
        int user = AppPrefs.INSTANCE.getUserId();
        CancellationApplyActivity apply = openApply();
        Steps.click(apply, R.id.cancellationApply_cb_reason_1);
        Steps.type(apply, R.id.cancellationApply_et_reason, "用得少");
        Steps.click(apply, R.id.cancellationApply_btn_apply);
        CancellationResultActivity result = Steps.next(apply, CancellationResultActivity.class);
        // The result screen's text must mention cancellation, and the app must be logged out.
        assertTrue(Steps.shown(result), Steps.shown(result).contains("注销"));
        assertFalse(AppPrefs.INSTANCE.isLogin());

        // the phone now registers a new account
        Steps.codeLogin("13900000014");
        // A different user id after the second login shows the old account is gone, not just
        // logged out.
        assertNotEquals(user, AppPrefs.INSTANCE.getUserId());
    }

    @Test
    public void applyWithoutAReasonIsRefused() throws Exception {
        Steps.codeLogin("13800000001");
        CancellationApplyActivity apply = openApply();
        // No reason box is ticked; the refusal toast comes from the string resource and the user
        // stays logged in.
        Steps.click(apply, R.id.cancellationApply_btn_apply);
        LaunchApp.awaitToast(apply.getString(R.string.setting_ui__cancel_apply_selected_error_tip));
        assertTrue(AppPrefs.INSTANCE.isLogin());
    }
}
