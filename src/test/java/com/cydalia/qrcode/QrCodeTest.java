/*
 * Tests the QR making screens under Robolectric. Each test opens an editor, checks its validation
 * toast, fills the fields, presses the generate button and follows the started intent to the
 * making screen. next checks the class of that intent and builds the activity, and code decodes
 * the preview bitmap with ZXing. The assertions therefore check the encoded payload as well as the
 * text on screen. type writes into the EditText nested inside a WccEditCancelView.
 */
package com.cydalia.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.util.WccEditCancelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The QR screens: the type grid, the editors and the making screen, whose code is read back. */
@RunWith(AppTestRunner.class)
public class QrCodeTest {

    /**
     * setup drives the activity through create, start and resume before it is returned.
     */
    static Activity open(Class<? extends Activity> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Reading the next started intent consumes it, so a later call sees only an activity started
     * afterwards. A missing intent fails on getComponent, and a wrong class fails the assertion.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** The text the code on the making screen holds. */
    static String code(Activity maker) throws Exception {
        // The preview must hold a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) maker.findViewById(R.id.make_code_type_preview_image)).getDrawable()).getBitmap();
        // getPixels fills row-major ARGB ints with a stride equal to the width, which is the
        // layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer thresholds the luminance locally, and decode throws when no code is
        // found, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    static void type(Activity page, int id, String text) {
        ((EditText) ((WccEditCancelView) page.findViewById(id)).findViewById(R.id.et_content)).setText(text);
    }

    @Test
    public void textTypedInTheGridsEditorBecomesTheCodeMade() throws Exception {
        // The first type-grid position leads to TypeEditActivity, as next verifies below.
        Activity grid = open(QrCodeMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), QrCodeMainActivity.class));
        GridView types = grid.findViewById(R.id.type_gridview);
        types.performItemClick(null, 0, 0);
        Activity editor = next(grid, TypeEditActivity.class);
        LinearLayout body = editor.findViewById(R.id.qr_recipient_subject_body_layout);

        // With the body still empty, the generate button only toasts and starts no activity.
        LaunchApp.clickText(editor.getWindow().getDecorView(), "生成");
        assertEquals("您还没有编辑要生成的内容!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        ((WccEditCancelView) body.getChildAt(0)).setText("你好, QR");
        LaunchApp.clickText(editor.getWindow().getDecorView(), "生成");
        Activity maker = next(editor, MakeCodeTypeActivity.class);
        // The decoded payload must equal the typed text exactly, including the non-ASCII
        // characters and the comma.
        assertEquals("你好, QR", code(maker));
        assertTrue(LaunchApp.texts(maker.getWindow().getDecorView()).contains("你好, QR"));
    }

    @Test
    public void cardWithANameAndAPhoneBecomesAMecard() throws Exception {
        Activity card = open(ContactCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactCardActivity.class));
        card.findViewById(R.id.wcc_addfieldbar).performClick();
        // An empty name is set on purpose, so the first press is refused even though a phone
        // number is present.
        type(card, R.id.name, "");
        LinearLayout phones = card.findViewById(R.id.phones);
        ((WccEditCancelView) phones.getChildAt(0)).setText("13800000001");

        LaunchApp.clickText(card.getWindow().getDecorView(), "生成");
        assertEquals("姓名输入不正确", ShadowToast.getTextOfLatestToast());

        type(card, R.id.name, "张三");
        LaunchApp.clickText(card.getWindow().getDecorView(), "生成");
        Activity maker = next(card, MakeCodeTypeActivity.class);
        // The MECARD payload puts the N and TEL fields each ended by ';' and closes the record
        // with one more ';'.
        assertEquals("MECARD:N:张三;TEL:13800000001;;", code(maker));
        String fields = LaunchApp.texts(maker.getWindow().getDecorView());
        assertTrue(fields, fields.contains("张三") && fields.contains("13800000001"));
    }

    @Test
    public void placeTypedInBecomesAGeoCodeAndARejectedLatitudeIsSaid() throws Exception {
        Activity place = open(QrLocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), QrLocationActivity.class));
        // A latitude of 0 with a longitude of 121.6 is refused by toast, so no making screen
        // starts yet.
        type(place, R.id.location_latitude, "0");
        type(place, R.id.location_longitude, "121.6");
        LaunchApp.clickText(place.getWindow().getDecorView(), "生成");
        assertEquals("您的经纬度编辑不正确!", ShadowToast.getTextOfLatestToast());

        type(place, R.id.location_latitude, "31.2");
        type(place, R.id.location_address, "浦东");
        LaunchApp.clickText(place.getWindow().getDecorView(), "生成");
        Activity maker = next(place, MakeCodeTypeActivity.class);
        // The payload gives GEO as latitude,longitude, then ADR, and each field ends with ';'.
        assertEquals("GEO:31.2,121.6;ADR:浦东;", code(maker));
        assertTrue(LaunchApp.texts(maker.getWindow().getDecorView()).contains("31.2,121.6"));
    }

    @Test
    public void placeOpenedWithAPointShowsThatPointAndMakesItsCode() throws Exception {
        // The GEO extra "latitude,longitude" prefills both fields, split at the comma, as the two
        // assertions check.
        Activity place = open(QrLocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), QrLocationActivity.class).putExtra("GEO", "39.9,116.4"));
        assertEquals("39.9", ((EditText) place.findViewById(R.id.location_latitude).findViewById(R.id.et_content)).getText().toString());
        assertEquals("116.4", ((EditText) place.findViewById(R.id.location_longitude).findViewById(R.id.et_content)).getText().toString());
        type(place, R.id.location_address, "北京");
        LaunchApp.clickText(place.getWindow().getDecorView(), "生成");
        // Only the address is typed here; the point comes from the prefilled fields.
        assertEquals("GEO:39.9,116.4;ADR:北京;", code(next(place, MakeCodeTypeActivity.class)));
    }
}
