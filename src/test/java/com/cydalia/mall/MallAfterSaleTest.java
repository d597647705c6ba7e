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
        Shop.login("1001");
        Activity list = Shop.open(RefundAndAfterSaleActivity.class, Shop.intent(RefundAndAfterSaleActivity.class));
        Shop.await(list, "商品质量问题");
        Shop.tap(list, "赣南脐橙 5斤");
        Intent detail = Shop.next(list, RefundDetailActivity.class);
        assertEquals("70001", detail.getStringExtra("RefundId"));
        Activity page = Shop.open(RefundDetailActivity.class, detail);
        Shop.await(page, "退款原因: 商品质量问题");
        assertTrue(Shop.texts(page), Shop.texts(page).contains("寄回商品") && Shop.texts(page).contains("投诉"));
    }

    @Test
    public void goodsAreSentBackWithTheirExpress() throws Exception {
        Shop.login("1001");
        ActivityController<ReturnGoodsActivity> form = Shop.start(ReturnGoodsActivity.class,
                Shop.intent(ReturnGoodsActivity.class).putExtra("orderid", "20240420002").putExtra("RefundId", "70001"));
        ReturnGoodsActivity page = form.get();
        Shop.click(page, "提交");
        Shop.awaitToast("请选择物流公司");

        Shop.click(page, "选择快递");
        Intent pickIntent = Shop.next(page, SelectExpressActivity.class);
        Activity pick = Shop.open(SelectExpressActivity.class, pickIntent);
        Shop.await(pick, "顺丰速运");
        Shop.tap(pick, "顺丰速运");
        shadowOf(page).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Shop.await(page, "顺丰速运");
        ((EditText) page.findViewById(R.id.activity_return_goods_expressno_edittext)).setText("SF9000000009");
        Shop.click(page, "提交");
        Shop.awaitToast("退货信息已提交");
    }

    @Test
    public void aMessageIsLeftWithAPhoto() throws Exception {
        Shop.login("1001");
        LeaveMessageActivity page = Shop.open(LeaveMessageActivity.class,
                Shop.intent(LeaveMessageActivity.class).putExtra("OrderId", "20240420002").putExtra("RefundId", "70001"));
        Shop.click(page, "提交留言");
        Shop.awaitToast("请填写留言内容");

        GridView photos = page.findViewById(R.id.photoGirdView);
        Shop.until("the add-photo tile", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        photos.performItemClick(null, 0, 0);
        Shop.pick("相册");
        Intent album = Shop.next(page, WccPhotoDirectoryActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getPath());
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", picked));
        Shop.until("the photo in the grid", () -> photos.getAdapter().getCount() == 2);

        ((EditText) page.findViewById(R.id.messageEdit)).setText("请尽快处理");
        Shop.click(page, "提交留言");
        Shop.awaitToast("留言成功");

        Activity detail = Shop.open(RefundDetailActivity.class, Shop.intent(RefundDetailActivity.class).putExtra("RefundId", "70001"));
        Shop.await(detail, "请尽快处理");
    }

    @Test
    public void aComplaintIsMade() throws Exception {
        Shop.login("1001");
        Activity page = Shop.open(ComplainActivity.class, Shop.intent(ComplainActivity.class).putExtra("orderId", "20240420002").putExtra("refundId", "70001"));
        ((EditText) page.findViewById(R.id.complainContnet)).setText("商家不处理");
        ((EditText) page.findViewById(R.id.contractName)).setText("小明");
        ((EditText) page.findViewById(R.id.contractWay)).setText("13800000001");
        Shop.click(page, "提交投诉");
        Shop.awaitToast("投诉已提交");
    }

    @Test
    public void aRefundIsAppliedForAndWithdrawn() throws Exception {
        Shop.login("1001");
        Activity order = Shop.open(MallShoppingOrderDetailActivity.class, Shop.intent(MallShoppingOrderDetailActivity.class).putExtra("OrderId", "20240510003"));
        Shop.await(order, "已发货");
        Shop.click(order, "申请退款");
        Activity form = Shop.open(ReturnMoneyActivity.class, Shop.next(order, ReturnMoneyActivity.class));
        Shop.click(form, "提交申请");
        Shop.awaitToast("请选择退款原因");

        Shop.tap(form, "退款原因*  ");
        Shop.pick("不想要了");
        ((EditText) form.findViewById(R.id.activity_return_money_amount_edittext)).setText("20");
        Shop.click(form, "提交申请");
        Shop.awaitToast("申请已提交,请等待商家处理");

        Activity refunds = Shop.open(RefundAndAfterSaleActivity.class, Shop.intent(RefundAndAfterSaleActivity.class));
        Shop.await(refunds, "不想要了");
        Shop.tap(refunds, "不想要了");
        Activity detail = Shop.open(RefundDetailActivity.class, Shop.next(refunds, RefundDetailActivity.class));
        Shop.await(detail, "取消申请");
        Shop.click(detail, "取消申请");
        Shop.click(Shop.awaitDialog("取消申请后将无法再次申请退款"), "是");
        Shop.awaitToast("退款申请已取消");
    }

    /** A picture on the device, as the album hands it over. */
    private static File photo() throws Exception {
        File f = new File(Shop.app().getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
