/*
 * These tests fill in and submit the cooperation form. fill picks two cooperation kinds, enters
 * company, contact and phone, asks for a phone code, types the given code and submits. With the
 * right code the page must finish and show a success toast. With a wrong code the page must stay
 * open with its input kept, and the toast must mention the code.
 */
package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


@RunWith(AppTestRunner.class)
public class CooperationTest {

    @Test
    public void aCooperationWithThePhoneCodeIsSent() throws Exception {
        Activity page = fill("123456");
        LaunchApp.await("the form sent", page::isFinishing);
        assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPhoneCodeIsRefusedAndTheFormStays() throws Exception {
        Activity page = fill("654321");
        // The test waits for any toast at all, since a wrong code does not finish the page and so
        // gives nothing else to wait on.
        LaunchApp.await("the code refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(page.isFinishing());
        assertEquals("清泉饮品", input(page, R.id.cooperation_et_company).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("验证码"));
    }

    /** Picks two kinds of cooperation, fills the form, asks for a phone code, enters the code and submits. */
    static Activity fill(String code) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        Activity page = Robolectric.buildActivity(CooperationActivity.class).setup().get();
        page.findViewById(R.id.cooperation_btn_type_1).performClick();
        page.findViewById(R.id.cooperation_btn_type_3).performClick();
        input(page, R.id.cooperation_et_company).setText("清泉饮品");
        input(page, R.id.cooperation_et_person).setText("张三");
        input(page, R.id.cooperation_et_phone).setText("13800000002");
        // The send-code text sits inside the code field's compound view, so it is looked up within
        // that field rather than across the whole page.
        TextView send = page.findViewById(R.id.cooperation_et_code).findViewById(R.id.inputEt_tv_rightText);
        send.performClick();
        // Send disables itself while its countdown runs. Waiting for that shows the code request
        // went out before the code is typed.
        LaunchApp.await("the send text waiting out its countdown", () -> !send.isEnabled());
        input(page, R.id.cooperation_et_code).setText(code);
        page.findViewById(R.id.cooperation_btn_submit).performClick();
        return page;
    }

    /**
     * Every form field here is a compound view, and its editable text is the inner inputEt_et. Any
     * field id without that child gives null.
     */
    static EditText input(Activity page, int field) {
        return page.findViewById(field).findViewById(R.id.inputEt_et);
    }
}
