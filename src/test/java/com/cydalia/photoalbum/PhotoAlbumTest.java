/*
 * Runs the photo album flow end to end under Robolectric. Two small PNGs are written into the
 * external storage's DCIM/Camera folder, and the folder list is opened with a limit of one
 * picture. Tapping the Camera row starts the picture grid for a result, and the grid's activity is
 * built from that recorded intent. The grid's selection rules are checked through its toasts, and
 * its result is handed back to the folder list by hand. The folder list must then finish with
 * exactly one chosen path.
 */
package com.cydalia.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AdapterView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The photo album: the folders of pictures, a folder's pictures chosen up to the number allowed. */
@RunWith(AppTestRunner.class)
public class PhotoAlbumTest {

    /**
     * Writes an 8×8 ARGB bitmap as a lossless PNG named name into dir, creating dir and its
     * parents first.
     */
    static void picture(File dir, String name) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void picturesOfAFolderAreChosenUpToTheNumberAllowed() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        picture(camera, "a.png");
        picture(camera, "b.png");
        // maxSize 1 is the cap the grid enforces later, so the second picture tapped is refused.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WccPhotoDirectoryActivity.class).putExtra("maxSize", 1);
        Activity folders = Robolectric.buildActivity(WccPhotoDirectoryActivity.class, open).setup().get();
        AdapterView<?> folderList = folders.findViewById(R.id.listView);
        // The folders load asynchronously, so the wait polls until the adapter has at least one
        // row before the rows are searched.
        LaunchApp.await("the folders", () -> folderList.getAdapter() != null && folderList.getAdapter().getCount() > 0);
        // Stays -1 if no row's text contains Camera; if several rows match, the last one wins.
        int camPos = -1;
        for (int i = 0; i < folderList.getAdapter().getCount(); i++)
            if (LaunchApp.texts(folderList.getAdapter().getView(i, null, folderList)).contains("Camera")) camPos = i;
        // Robolectric records an activity started for a result instead of launching it, so the
        // next line reads that recorded intent.
        folderList.performItemClick(null, camPos, camPos);
        ShadowActivity.IntentForResult album = shadowOf(folders).getNextStartedActivityForResult();
        Activity pictures = Robolectric.buildActivity(WccPhotoAlbumActivity.class, album.intent).setup().get();
        AdapterView<?> grid = pictures.findViewById(R.id.gridview);
        // The wait expects exactly the two PNGs written above; any other picture in that folder
        // keeps the count from reaching 2.
        LaunchApp.await("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Pressing the done button with nothing chosen must only toast.
        LaunchApp.clickText(pictures.getWindow().getDecorView(), "完成");
        assertEquals("请选择图片!", ShadowToast.getTextOfLatestToast());
        // The first tap selects a picture, and the second goes past maxSize 1, so the latest toast
        // reports the limit.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("您当前只能选择1张图片!", ShadowToast.getTextOfLatestToast());
        LaunchApp.clickText(pictures.getWindow().getDecorView(), "完成");
        // The activities were built separately, so the grid's result code and intent are delivered
        // to the folder list explicitly.
        shadowOf(folders).receiveResult(album.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertTrue(folders.isFinishing());
        // The folder list passes the chosen paths on under selectedData, and only one of them is
        // present.
        assertEquals(1, shadowOf(folders).getResultIntent().getStringArrayListExtra("selectedData").size());
        assertTrue(shadowOf(folders).getResultIntent().getStringArrayListExtra("selectedData").get(0).endsWith(".png"));
    }
}
