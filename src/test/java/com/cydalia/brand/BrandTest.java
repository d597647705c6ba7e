package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.open;
import static com.cydalia.brand.BrandSteps.shows;
import static com.cydalia.brand.BrandSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.TradeRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Brands: city and landmark choice, a brand's coupon, the seckill rules, the ratings of goods. */
@RunWith(AppTestRunner.class)
public class BrandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        BrandSteps.fresh();
    }

    @Test
    public void cityChoiceListsTheCitiesWithBrandsAndKeepsTheOneTapped() throws Exception {
        Activity cities = open(new Intent(app, WccCitySelectActivity.class).putExtra("CityType", 1));
        String shown = shows(cities, "北京市", "上海市");
        assertFalse(shown, shown.contains("广州市"));
        tap(cities, "上海市");
        assertEquals("310100", BrandConfigure.getSelectedCityId(app));
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
    }

    @Test
    public void landmarkChoiceReturnsTheLandmarkOfADistrict() throws Exception {
        BrandConfigure.setSelectedCityId(app, "110100");
        Activity landmarks = open(new Intent(app, WccLandMarkActivity.class));
        tap(landmarks, "朝阳区");
        shows(landmarks, "三里屯", "国贸");
        tap(landmarks, "三里屯");
        assertEquals("三里屯", shadowOf(landmarks).getResultIntent().getStringExtra("selected_bcname"));
        BrandConfigure.setSelectedCityId(app, "440100");
        String none = shows(open(new Intent(app, WccLandMarkActivity.class)), "商区列表");
        assertFalse(none, none.contains("朝阳区"));
    }

    @Test
    public void brandCouponIsSentToAValidPhone() throws Exception {
        Activity coupon = open(new Intent(app, BrandCouponActivity.class).putExtra("goods_couponid", "501"));
        shows(coupon, "凭券到店消费满1000元减200元", "编码: YG200", "剩余数量: 120");
        coupon.findViewById(R.id.bt_coupon_send_msg).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.input)).setText("12345");
        send.findViewById(R.id.bt_send).performClick();
        BrandSteps.toast("请输入11位有效手机号码!");
        ((EditText) send.findViewById(R.id.input)).setText("13800000001");
        send.findViewById(R.id.bt_send).performClick();
        shows(coupon, "剩余数量: 119");
        BrandSteps.await("the sending's result", () -> ShadowDialog.getLatestDialog().isShowing()
                && com.cydalia.LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("优惠券已发送至13800000001"));
    }

    @Test
    public void seckillRulesShowTheRulesGiven() throws Exception {
        Activity rules = open(new Intent(app, SeckillRulesActivity.class).putExtra("rules", "每人限秒一件"));
        shows(rules, "每人限秒一件");
        rules.findViewById(R.id.btn_back).performClick();
        assertEquals(true, rules.isFinishing());
    }

    @Test
    public void ratingsOpenTheGoodsCommentsOrTradeRecords() throws Exception {
        PurchasAble goods = new PurchasAble();
        goods.setBrandType(3);
        goods.setPearlId2("1001");
        goods.setPearlId3("4011");
        goods.setBrandId("401");
        Intent comments = BrandSteps.started(open(new Intent(app, PromotionRating.class).putExtra("purhaseInfo", goods)));
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1001&brid=401", comments.getStringExtra("TopicId"));
        Intent records = BrandSteps.started(open(new Intent(app, PromotionRating.class).putExtra("purhaseInfo", goods).putExtra("gotoTradeRecord", true)));
        assertEquals(TradeRecordActivity.class.getName(), records.getComponent().getClassName());
        Intent stars = BrandSteps.started(open(new Intent(app, GoodsStarGroupActivity.class).putExtra("brand_type", 7).putExtra("purchase_id", "701")));
        assertEquals(11, stars.getIntExtra("CommentsType", 0));
        assertEquals("1002", BrandSteps.started(open(new Intent(app, StarGroupActivity.class).putExtra("pkid", "1002"))).getStringExtra("TopicId"));
    }
}
