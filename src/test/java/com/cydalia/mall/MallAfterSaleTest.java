/*
 * Drives the mall's after-sale screens under Robolectric through OldShop helpers: the refunds list
 * and a refund's history, sending goods back, a message with a photo, a complaint, and a refund
 * applied for and withdrawn. Every test logs in as user 1001 first. A screen another screen starts
 * is taken from OldShop.next and opened from that intent, so it gets the same extras. Results from
 * picker screens are handed back with receiveResult, because Robolectric does not return them
 * between activities by itself. Forms are first submitted empty to check their prompt, then filled
 * and submitted again.
 */
package com.cydalia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.photoalbum.WccPhotoDirectoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The mall's after-sale: the refunds, one's history, sending goods back, a message with a photo, a complaint, an application. */
@RunWith(AppTestRunner.class)
public class MallAfterSaleTest {

    @Test
    public void theRefundsListAndOneOpensItsHistory() throws Exception {
        OldShop.login("1001");
        Activity list = OldShop.open(RefundAndAfterSaleActivity.class, OldShop.intent(RefundAndAfterSaleActivity.class));
        OldShop.await(list, "商品质量问题");
        OldShop.tap(list, "赣南脐橙 5斤");
        Intent detail = OldShop.next(list, RefundDetailActivity.class);
        // The refund's row opens its detail with the refund's id 70001 under the extra RefundId.
        assertEquals("70001", detail.getStringExtra("RefundId"));
        Activity page = OldShop.open(RefundDetailActivity.class, detail);
        OldShop.await(page, "退款原因: 商品质量问题");
        // A refund's detail offers both sending the goods back and complaining.
        assertTrue(OldShop.texts(page), OldShop.texts(page).contains("寄回商品") && OldShop.texts(page).contains("投诉"));
    }

    @Test
    public void goodsAreSentBackWithTheirExpress() throws Exception {
        OldShop.login("1001");
        ActivityController<ReturnGoodsActivity> form = OldShop.start(ReturnGoodsActivity.class,
                OldShop.intent(ReturnGoodsActivity.class).putExtra("orderid", "240420002").putExtra("RefundId", "70001"));
        ReturnGoodsActivity page = form.get();
        OldShop.click(page, "提交");
        // Submitting before an express company is picked is refused with a toast.
        OldShop.awaitToast("请选择物流公司");

        // the express companies to pick from come with the order's return details
        OldShop.until("the order's return details", () -> page.detail != null);
        OldShop.click(page, "选择快递");
        Intent pickIntent = OldShop.next(page, SelectExpressActivity.class);
        Activity pick = OldShop.open(SelectExpressActivity.class, pickIntent);
        OldShop.await(pick, "顺丰速运");
        OldShop.tap(pick, "顺丰速运");
        // The result the picker set is delivered to the form by hand, and the form then shows the
        // chosen company.
        shadowOf(page).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        OldShop.await(page, "顺丰速运");
        ((EditText) page.findViewById(R.id.activity_return_goods_expressno_edittext)).setText("SF9000000009");
        OldShop.click(page, "提交");
        OldShop.awaitToast("退货信息已提交");
    }

    @Test
    public void aMessageIsLeftWithAPhoto() throws Exception {
        OldShop.login("1001");
        LeaveMessageActivity page = OldShop.open(LeaveMessageActivity.class,
                OldShop.intent(LeaveMessageActivity.class).putExtra("OrderId", "240420002").putExtra("RefundId", "70001"));
        OldShop.click(page, "提交留言");
        OldShop.awaitToast("请填写留言内容");

        GridView photos = page.findViewById(R.id.photoGirdView);
        // A count of 1 means the grid holds only the add-photo tile; clicking position 0 opens the
        // choice of source.
        OldShop.until("the add-photo tile", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        photos.performItemClick(null, 0, 0);
        OldShop.pick("相册");
        Intent album = OldShop.next(page, WccPhotoDirectoryActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getPath());
        // The album answers with file paths under selectedData; one path raises the grid's count
        // to 2, the tile plus the photo.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", picked));
        OldShop.until("the photo in the grid", () -> photos.getAdapter().getCount() == 2);

        ((EditText) page.findViewById(R.id.messageEdit)).setText("请尽快处理");
        OldShop.click(page, "提交留言");
        OldShop.awaitToast("留言成功");

        // A newly opened detail of refund 70001 shows the message, so it reached the refund's
        // history and not only the form.
        Activity detail = OldShop.open(RefundDetailActivity.class, OldShop.intent(RefundDetailActivity.class).putExtra("RefundId", "70001"));
        OldShop.await(detail, "请尽快处理");
    }

    @Test
    public void aComplaintIsMade() throws Exception {
        OldShop.login("1001");
        // This screen takes the lower-case extras orderId and refundId, unlike the OrderId and
        // RefundId the other screens use.
        Activity page = OldShop.open(ComplainActivity.class, OldShop.intent(ComplainActivity.class).putExtra("orderId", "240420002").putExtra("refundId", "70001"));
        ((EditText) page.findViewById(R.id.complainContnet)).setText("商家不处理");
        ((EditText) page.findViewById(R.id.contractName)).setText("小明");
        ((EditText) page.findViewById(R.id.contractWay)).setText("13800000001");
        OldShop.click(page, "提交投诉");
        OldShop.awaitToast("投诉已提交");
    }

    @Test
    public void aRefundIsAppliedForAndWithdrawn() throws Exception {
        OldShop.login("1001");
        Activity order = OldShop.open(MallShoppingOrderDetailActivity.class, OldShop.intent(MallShoppingOrderDetailActivity.class).putExtra("OrderId", "240510003"));
        OldShop.await(order, "已发货");
        OldShop.click(order, "申请退款");
        // The refund form is opened from the intent the order page started, so it gets that
        // order's extras.
        Activity form = OldShop.open(ReturnMoneyActivity.class, OldShop.next(order, ReturnMoneyActivity.class));
        OldShop.click(form, "提交申请");
        OldShop.awaitToast("请选择退款原因");

        // The reasons are loaded after the form opens; tapping the row earlier would leave nothing
        // to pick.
        OldShop.until("the refund reasons", () -> ((ReturnMoneyActivity) form).reasons != null);
        // The row's label is matched with its asterisk and its two trailing spaces.
        OldShop.tap(form, "退款原因*  ");
        OldShop.pick("不想要了");
        ((EditText) form.findViewById(R.id.activity_return_money_amount_edittext)).setText("20");
        OldShop.click(form, "提交申请");
        OldShop.awaitToast("申请已提交,请等待商家处理");

        // The new application shows in the refunds list under its reason, which opens its detail
        // for withdrawing.
        Activity refunds = OldShop.open(RefundAndAfterSaleActivity.class, OldShop.intent(RefundAndAfterSaleActivity.class));
        OldShop.await(refunds, "不想要了");
        OldShop.tap(refunds, "不想要了");
        Activity detail = OldShop.open(RefundDetailActivity.class, OldShop.next(refunds, RefundDetailActivity.class));
        OldShop.await(detail, "取消申请");
        OldShop.click(detail, "取消申请");
        // Withdrawing needs confirming with 是 in the warning dialog.
        OldShop.click(OldShop.awaitDialog("取消申请后将无法再次申请退款"), "是");
        OldShop.awaitToast("退款申请已取消");
    }

    /** A picture on the device, as the album hands it over. */
    private static File photo() throws Exception {
        // An 8 by 8 ARGB bitmap is written as PNG into the cache directory; PNG ignores the
        // quality of 100, and the stream is closed before the path is returned, so the file is
        // complete.
        File f = new File(OldShop.app().getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
