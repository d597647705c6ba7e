package com.cydalia.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the compare, exposure and rank tests: what a user does on the old screens, and waiting for what they show. */
public final class Pages {
    private Pages() {
    }

    public static void onThread(Runnable work) throws InterruptedException {
        Thread t = new Thread(work);
        t.start();
        t.join();
    }

    /** Signs the user in at the stub server, as the old login screen does. */
    public static void login(String phone, String password) throws Exception {
        Thread t = new Thread(() -> com.cydalia.datacenter.RemoteServer.commitUserLogin(RuntimeEnvironment.getApplication(), phone, password, "wcc", true));
        t.start();
        t.join();
    }

    public static Activity next(Activity from, Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the shown text where it is tapped: on its view or the nearest one above it that takes taps. */
    public static void tap(Activity page, String text) {
        View v = OldShop.find(page.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertTrue(text + " tapped", v != null && v.performClick());
    }

    /** The first view of the class under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void until(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        LaunchApp.awaitInTime(what, done);
    }

    /**
     * Sends the tip-off screen's form as a user does: a picture from the album, the description,
     * city and name, the check code sent to the phone, then 提交 and its confirmation.
     */
    public static void sendTipOff(Activity tip, String description) throws Exception {
        addAlbumPicture(tip, 0);

        ((EditText) tip.findViewById(R.id.et_tipoff_description)).setText(description);
        ((EditText) tip.findViewById(R.id.et_city)).setText("北京");
        ((EditText) tip.findViewById(R.id.et_name)).setText("小明");
        tip.findViewById(R.id.btn_getcheckcode).performClick();
        OldShop.awaitToast("校验码已发送");
        ((EditText) tip.findViewById(R.id.et_checkcode)).setText("123456");
        tap(tip, "提交");
        OldShop.click(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "确定");
        OldShop.awaitToast("上传成功");
    }

    /** Adds a picture from the album through the tip-off grid's add cell, at that position. */
    public static void addAlbumPicture(Activity tip, int addCell) throws Exception {
        android.widget.GridView pictures = tip.findViewById(R.id.gridview);
        // the device's card, where the pictures go before their upload
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        pictures.performItemClick(null, addCell, addCell);
        OldShop.pick("相册");
        Intent album = OldShop.next(tip, com.cydalia.photoalbum.WccPhotoDirectoryActivity.class);
        java.io.File picture = new java.io.File(tip.getCacheDir(), "tipoff.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(tip).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", picked));
        until("the picture in the grid", () -> pictures.getAdapter().getCount() == addCell + 2);
    }

    /** Waits until the screen shows every text. */
    public static void await(Activity page, String... texts) throws InterruptedException {
        try {
            until(String.join(", ", texts) + " on " + page.getClass().getSimpleName(), () -> {
                String shown = LaunchApp.texts(page.getWindow().getDecorView());
                for (String t : texts) if (!shown.contains(t)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in\n" + LaunchApp.texts(page.getWindow().getDecorView()));
        }
    }

    /** Taps the row of the list that shows the text; the intent the tap started. */
    public static Intent tapRow(Activity page, int list, String text) throws InterruptedException {
        return tapRow(page, (ListView) page.findViewById(list), text);
    }

    /** Taps the row of the list that shows the text, once it shows; the intent the tap started. */
    public static Intent tapRow(Activity page, ListView lv, String text) throws InterruptedException {
        until(text + " in a row", () -> LaunchApp.texts(lv).contains(text));
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (LaunchApp.texts(row).contains(text)) {
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
                return shadowOf(page).getNextStartedActivity();
            }
        }
        throw new AssertionError(text + " not in " + LaunchApp.texts(lv));
    }
}
