package com.cydalia.oldest;

import static com.cydalia.oldest.OldestSteps.answer;
import static com.cydalia.oldest.OldestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.cydalia.AlbumActivity;
import com.cydalia.AppTestRunner;
import com.cydalia.CutPictureActivity;
import com.cydalia.LaunchApp;
import com.cydalia.PartnerUploadActivity;
import com.cydalia.R;
import com.cydalia.StartupActivity;
import com.cydalia.TakeCameraActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The oldest layer's pictures: a store's album, taking a picture, a partner's upload with its crop. */
@RunWith(AppTestRunner.class)
public class OldestPictureTest {

    static AlbumActivity album(String vsid) {
        Intent page = new Intent().putExtra("AlbumHome", "http://android.app.example/vendor/list?vsid=" + vsid + "&type=2");
        return LaunchApp.open(AlbumActivity.class, page);
    }

    /** The album of a store shows its goods from the server; an unknown store shows the default picture. */
    @Test
    public void albumShowsTheStoresGoods() throws Exception {
        AlbumActivity album = OldestAccountTest.shows(album("101"), "清泉天然矿泉水 550ml");
        String shown = LaunchApp.texts(album.getWindow().getDecorView());
        assertTrue(shown, shown.contains("鲜达超市(朝阳店)\n(店铺编号:101)") && shown.contains("商家推荐(1/3)") && shown.contains("￥2.00"));

        AlbumActivity unknown = album("999");
        LaunchApp.await("the default picture", () -> unknown.findViewById(R.id.DefaultImg).isShown());
        // a store without goods or pictures: its store page instead
        AlbumActivity empty = album("105");
        LaunchApp.await("the store page", () -> shadowOf(empty).peekNextStartedActivity() != null);
        assertTrue(shadowOf(empty).getNextStartedActivity().getStringExtra("cur_url").endsWith("store_map?store_id=105"));
    }

    /** The camera (the device's stand-in) hands a picture, saved for the caller; without an SD card none is taken. */
    @Test
    public void takeCameraSavesThePicture() throws Exception {
        TakeCameraActivity camera = LaunchApp.open(TakeCameraActivity.class, new Intent());
        SurfaceView surface = camera.findViewById(R.id.surfaceview);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        tap(camera, R.id.takepicture);
        OldestSteps.dialog("请插入SD卡！");
        ShadowDialog.getLatestDialog().dismiss();

        OldestSteps.sdCard();
        tap(camera, R.id.takepicture);
        OldestSteps.awaitLater("the picture saved", camera::isFinishing);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(camera).getResultCode());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("cam")).length() > 0);
    }

    /** A partner's picture: taken, cropped, uploaded to the page's address, whose page then opens with its id; none chosen is asked for. */
    @Test
    public void partnerUploadSendsTheCroppedPicture() throws Exception {
        OldestSteps.sdCard();
        Intent page = new Intent().putExtra("url", "http://wap.service.example/api/upimg?vsid=103");
        PartnerUploadActivity upload = LaunchApp.open(PartnerUploadActivity.class, page);
        ListView choices = ((android.app.AlertDialog) OldestSteps.dialog("请选择")).getListView();
        choices.performItemClick(null, 0, 0);
        Intent capture = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        tap(upload, R.id.upload_btn_upload);
        answer("请选择图片", "确定");

        // the camera app writes its picture where it was asked to
        File photo = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
        Intent cut = shadowOf(upload).peekNextStartedActivity();
        CutPictureActivity crop = (CutPictureActivity) LaunchApp.next(upload, CutPictureActivity.class);
        tap(crop, R.id.cutpicture);
        assertEquals(CutPictureActivity.CUT, shadowOf(crop).getResultCode());
        shadowOf(upload).receiveResult(cut, CutPictureActivity.CUT, null);
        tap(upload, R.id.upload_btn_upload);
        answer("上传成功", "确定");
        Intent shown = shadowOf(upload).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("cur_url"), shown.getStringExtra("cur_url").matches(".*vsid=103&imageid=\\d+"));
    }
}
