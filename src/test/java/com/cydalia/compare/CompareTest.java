/*
 * Runs the price comparison end to end under Robolectric against a stub server: a barcode handed
 * to DecodeResultProcessor, the compare result it opens, and the store price, upload, vote,
 * comment, detail, anti-fake, drug, category, cyclopedia and rank screens reached from there. The
 * private helpers at the bottom open screens the way the app does (scan for the result, detail for
 * the goods page, compare for the compare screen once the network check has ended, open for a
 * screen started straight from its intent), while Pages' next, await and until follow started
 * intents and wait for texts. The @Before step selects city 110100 for every test unless a test
 * picks another. Vote checks compare against the count shown before voting rather than fixed
 * numbers.
 */
package com.cydalia.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cydalia.compare.Pages.await;
import static com.cydalia.compare.Pages.find;
import static com.cydalia.compare.Pages.login;
import static com.cydalia.compare.Pages.next;
import static com.cydalia.compare.Pages.onThread;
import static com.cydalia.compare.Pages.tap;
import static com.cydalia.compare.Pages.tapRow;
import static com.cydalia.compare.Pages.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.datacenter.BarcodeInfo;
import com.cydalia.exposure.UserTipoffActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.WccDictionaryAgent;
import com.cydalia.scan.DecodeResultProcessor;
import com.cydalia.util.MapArgs;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's price comparison of a scanned barcode, its store prices and price uploads. */
@RunWith(AppTestRunner.class)
public class CompareTest {
    /**
     * The application behind the city setting, the data provider, the helpers' intents and the
     * scan's started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so a test needing city 1 must set it again at its start.
     */
    @org.junit.Before
    public void inBeijing() {
        // the city whose stores' prices show (the old client's own default, 1, is 上海市)
        com.cydalia.datacenter.WccConfigure.setSelectedCityId(app, "110100");
    }

    @Test
    public void scannedBarcodeShowsItsPricesAndAnUploadedPriceShowsAfterwards() throws Exception {
        // The scan goes through the scanner's own hand-off, so the result page is the one the app
        // starts.
        Activity result = scan("6940000000019");
        // await waits until every listed text shows; ¥6.50 is the price before this test's upload.
        await(result, "麦香燕麦饼干", "鲜达超市", "¥6.50", "优选便利");

        // The intent from tapping the 鲜达超市 row of the current-city list is opened by next as the
        // store price page.
        Activity store = next(result, tapRow(result, R.id.lv_curcityprice, "鲜达超市"), StorePriceActivity.class);
        await(store, "鲜达超市(朝阳店)", "6.50");
        assertTrue(LaunchApp.clickText(store.getWindow().getDecorView(), "上传价格"));
        // The upload button started an activity; its intent is taken from the store's shadow and
        // opened as the upload page.
        Activity upload = next(store, shadowOf(store).getNextStartedActivity(), UploadPriceActivity.class);
        ((EditText) upload.findViewById(R.id.et_price)).setText("5.90");
        assertTrue(LaunchApp.clickText(upload.getWindow().getDecorView(), "提交"));
        // The toast is polled because the upload answers asynchronously.
        until("upload answered", () -> "价格上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new scan must show the uploaded 5.90, so the upload reached the server's price list.
        await(scan("6940000000019"), "¥5.90");
    }

    @Test
    public void pricesAreThoseOfTheCityAndTheOtherCitiesShowTheirRange() throws Exception {
        // the old client's own city 1, 上海市
        com.cydalia.datacenter.WccConfigure.setSelectedCityId(app, "1");
        Activity result = scan("6901234567892");
        await(result, "清泉天然矿泉水", "鲜达超市", "¥2.20", "北京市", "2.00～2.50");
        // In city 1, 优选便利 is not among the current city's stores; it shows only under 北京市 with the
        // range 2.00～2.50.
        assertTrue(!LaunchApp.texts(result.findViewById(R.id.lv_curcityprice)).contains("优选便利"));
        // the other city's retailers, under it
        tapRow(result, R.id.lv_other, "北京市");
        await(result, "优选便利", "¥2.50");
        // the scan, newest of the rank's scan news, in its city
        Activity rank = Robolectric.buildActivity(com.cydalia.rank.RankMainActivity.class, com.cydalia.BaseActivity.MakeAdvActionIntent(app, 5)).setup().get();
        await(rank, "清泉天然矿泉水");
        ListView news = find(rank.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class);
        // Adapter counts in this class carry two rows beyond the items (the + 2 below) and items
        // start at position 1, so position 1 is the first, newest entry.
        String newest = LaunchApp.texts(news.getAdapter().getView(1, null, news));
        assertTrue(newest, newest.contains("清泉天然矿泉水") && newest.contains("上海市"));
    }

    @Test
    public void antiFakeVotesAreCountedApartFromThePriceVotes() throws Exception {
        Activity check = trueOrFalse();
        android.widget.TextView good = check.findViewById(R.id.tv_goodnum);
        // Waits until the count reads as a bracketed number, for example (12).
        until("the anti-fake votes", () -> good != null && good.isShown() && good.getText().toString().matches("\\(\\d+\\)"));
        // Expected count after one vote: non-digits are stripped, one is added and the brackets
        // put back, so (12) expects (13).
        String counted = "(" + (Integer.parseInt(good.getText().toString().replaceAll("\\D", "")) + 1) + ")";
        LaunchApp.touch(check, R.id.lL_good);
        // The shown count must rise by exactly one.
        until("the good vote counted", () -> counted.equals(good.getText().toString()));
        // served to the check opened again
        Activity again = trueOrFalse();
        until("the count served", () -> again.findViewById(R.id.tv_goodnum) != null
                && counted.equals(((android.widget.TextView) again.findViewById(R.id.tv_goodnum)).getText().toString()));
        // the goods' price votes are their own: the cheap vote counts
        Activity result = scan("6920000000012");
        android.widget.TextView cheap = result.findViewById(R.id.tv_cheapprice_num);
        until("the price votes", () -> cheap.getText().toString().matches("\\d+"));
        // The price votes are plain numbers, so 7 expects 8.
        String cheaper = String.valueOf(Integer.parseInt(cheap.getText().toString()) + 1);
        LaunchApp.tap(result.findViewById(R.id.lL_cheapprice));
        until("the cheap vote counted", () -> cheaper.equals(cheap.getText().toString()));
    }

    /** The true-or-false check of the goods (麦香全麦面包, which no other test votes on), as its detail page opens it. */
    private Activity trueOrFalse() throws Exception {
        // Goods 6920000000012 with pkid 1002; the detail helper waits for its name before
        // returning.
        Activity detail = detail("6920000000012", "1002", "麦香全麦面包");
        LaunchApp.touch(detail, R.id.itv_trueandfalse);
        // The touch on the check row started an activity; it is opened as the true-or-false check.
        return next(detail, shadowOf(detail).getNextStartedActivity(), CheckTrueOrFalseActivity.class);
    }

    @Test
    public void aPriceVoteIsCountedOnceForTheDevice() throws Exception {
        Activity result = scan("6901234567892");
        await(result, "清泉天然矿泉水");
        android.widget.TextView dear = result.findViewById(R.id.tv_dearprice_num);
        until("the votes", () -> dear.getText().toString().matches("\\d+"));
        // Expected count after one dear vote, for example 3 gives 4.
        String counted = String.valueOf(Integer.parseInt(dear.getText().toString()) + 1);
        LaunchApp.tap(result.findViewById(R.id.lL_dearprice));
        until("the dear vote counted", () -> counted.equals(dear.getText().toString()));
        // A second tap on the same vote must be refused with the already-voted toast rather than
        // counted again.
        LaunchApp.tap(result.findViewById(R.id.lL_dearprice));
        LaunchApp.awaitToast("您已经投过票了");
    }

    @Test
    public void theVoteButtonsTakeAFingerAgainOnceAVoteIsAnswered() throws Exception {
        Activity result = scan("6930000000028");
        android.widget.TextView exact = result.findViewById(R.id.tv_exactprice_num);
        until("the votes", () -> exact.getText().toString().matches("\\d+"));
        String before = exact.getText().toString();
        LaunchApp.touch(result, R.id.lL_exactprice);
        // counted, or refused where the fork's device voted on these goods before
        until("the vote answered", () -> !before.equals(exact.getText().toString()) || ShadowToast.showedToast("您已经投过票了"));
        // Clearing the toasts means the check below can only pass on a toast the second touch
        // shows.
        ShadowToast.reset();
        LaunchApp.touch(result, R.id.lL_exactprice);
        // Whatever the first touch did, the buttons must answer a second touch, here with a
        // refusal.
        LaunchApp.awaitToast("您已经投过票了");
    }

    @Test
    public void commentsOfTheGoodsAreReadAndOneWrittenShowsAfterwards() throws Exception {
        Activity result = scan("6940000000019");
        await(result, "麦香燕麦饼干");
        // The intent is kept because it reopens the comments list at the end.
        result.findViewById(R.id.itv_comments).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        Activity comments = next(result, intent, CommentsActivity.class);
        await(comments, "酥脆不甜，早餐配牛奶正好");

        // The login comes only after the list has opened; writing a comment is what needs it.
        login("13800000004", "compare66");
        assertTrue(LaunchApp.clickText(comments.getWindow().getDecorView(), "发表评论"));
        Activity mine = next(comments, shadowOf(comments).getNextStartedActivity(), MyCommentActivity.class);
        ((EditText) mine.findViewById(R.id.edit_mycomment)).setText("好吃");
        assertTrue(LaunchApp.clickText(mine.getWindow().getDecorView(), "提交"));
        // Submitting with no rating is refused first, before the text's length is checked.
        assertEquals("请给商品打个分吧!", ShadowToast.getTextOfLatestToast());
        ((RatingBar) mine.findViewById(R.id.ratingBar_mycomment)).setRating(4);
        assertTrue(LaunchApp.clickText(mine.getWindow().getDecorView(), "提交"));
        // With a rating of 4, the two-character text is refused as too short.
        assertEquals("您的评论过于简单,多写点吧(5个字符以上)!", ShadowToast.getTextOfLatestToast());
        ((EditText) mine.findViewById(R.id.edit_mycomment)).setText("燕麦味很足，一包刚好一顿");
        assertTrue(LaunchApp.clickText(mine.getWindow().getDecorView(), "提交"));
        // The write page finishing marks the comment as sent.
        until("comment sent", mine::isFinishing);

        // Reopening the list from the saved intent, with no parent, must show the new comment.
        await(next(null, intent, CommentsActivity.class), "燕麦味很足，一包刚好一顿");
    }

    @Test
    public void goodsDetailShowsItsDescriptionPageAndItsFactsAndCyclopedia() throws Exception {
        Activity result = scan("6940000000019");
        await(result, "麦香燕麦饼干");
        result.findViewById(R.id.lL_detailinfo).performClick();
        // The detail page starts after the click, so the started intent is awaited before it is
        // taken.
        until("detail opened", () -> shadowOf(result).peekNextStartedActivity() != null);
        Activity detail = next(result, shadowOf(result).getNextStartedActivity(), WccCommodityDetailActivity.class);
        // its two tabs: the goods' description page, and its facts
        await(detail, "商品详情", "规格参数");
        // The description tab's WebView must have loaded the goods page for pkid 1006.
        assertTrue(shadowOf(find(detail.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("old/getGoodsPage?pkid=1006"));
        LaunchApp.touch(detail, "规格参数");
        // The facts tab shows the maker, shelf life, ingredients and the cyclopedia entry.
        await(detail, "麦香食品有限公司", "保质期：9个月", "燕麦片、小麦粉、植物油、白砂糖", "燕麦富含可溶性膳食纤维，有助于维持饱腹感。");
    }

    @Test
    public void goodsFactsShowEveryCyclopediaEntry() throws Exception {
        Activity detail = detail();
        LaunchApp.touch(detail, "规格参数");
        // Both cyclopedia entries must show, not only the first.
        await(detail, "燕麦富含可溶性膳食纤维，有助于维持饱腹感。", "全麦粉保留麸皮和胚芽，B族维生素更多。");
    }

    @Test
    public void commodityDetailTextSetsTheBarcodeAndNotTheDescription() {
        CommodityInfo info = new CommodityInfo();
        // parser3 must accept the JSON and return true.
        assertTrue(com.cydalia.datacenter.CommodityInfoParser.parser3(app, "{\"name\":\"麦香燕麦饼干\",\"barcode\":\"6940000000019\",\"pkid\":\"1006\"}", 1, info));
        assertEquals("6940000000019", info.getBarcode());
        // The description stays null, as the JSON has none and none is set.
        assertEquals(null, info.getDescription());
    }

    @Test @Config(qualifiers = "h1100dp")
    public void barcodeCentreTellsOfTheCodingCentre() throws Exception {
        Activity detail = detail();
        // The barcode row opens the barcode centre page.
        LaunchApp.touch(detail, R.id.lL_identifycode);
        Activity centre = next(detail, shadowOf(detail).getNextStartedActivity(), GoodsBarcodeCenterActivity.class);
        LaunchApp.touch(centre, R.id.lL_barcodecenter_detailinfo1);
        // The centre's first detail row opens its info page, which must name the coding centre.
        await(next(centre, shadowOf(centre).getNextStartedActivity(), GoodsBarcodeCenterDetailInfoActivity.class), "中国物品编码中心");
    }

    @Test
    public void moreInformationIsSentAndAnEmptyFormRefused() throws Exception {
        Activity detail = detail();
        assertTrue(LaunchApp.clickText(detail.getWindow().getDecorView(), "补充信息"));
        Activity more = next(detail, shadowOf(detail).getNextStartedActivity(), AddMoreInfoActivity.class);
        await(more, "麦香燕麦饼干");
        // All three fields are cleared so the commit meets a fully empty form.
        for (int field : new int[] {R.id.et_addmoreinfo_name, R.id.et_addmoreinfo_spec, R.id.et_addmoreinfo_price}) {
            ((EditText) more.findViewById(field)).setText("");
        }
        assertTrue(more.findViewById(R.id.btn_commit).performClick());
        // An empty form is refused with a toast and the page stays.
        assertEquals("请补充信息!", ShadowToast.getTextOfLatestToast());
        ((EditText) more.findViewById(R.id.et_addmoreinfo_spec)).setText("200g/袋");
        assertTrue(more.findViewById(R.id.btn_commit).performClick());
        until("sent", more::isFinishing);
        // The thanks toast is checked once the page has finished.
        assertEquals("感谢您补充商品信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserGrabsTheHostWithPoints() throws Exception {
        login("13800000004", "compare66");
        Activity detail = detail();
        // The current host shows before grabbing.
        await(detail, "领主: 小红");
        detail.findViewById(R.id.btn_grab).performClick();
        Activity grab = next(detail, shadowOf(detail).getNextStartedActivity(), GrabHostActivity.class);
        // The grab page shows the current host and two point amounts.
        await(grab, "小红", "20积分", "60积分");
        assertTrue(LaunchApp.clickText(grab.getWindow().getDecorView(), "我要抢"));
        // After 我要抢 the page must show 阿强 with 40积分.
        await(grab, "阿强", "40积分");
    }

    @Test
    public void trueOrFalseCheckShowsTheAntiFakeFactsAndTheFakesTold() throws Exception {
        Activity detail = detail();
        LaunchApp.touch(detail, R.id.itv_trueandfalse);
        Activity check = next(detail, shadowOf(detail).getNextStartedActivity(), CheckTrueOrFalseActivity.class);
        // The WebView's URL is set asynchronously, so both the view and a loaded URL are awaited.
        until("anti-fake facts", () -> find(check.getWindow().getDecorView(), WebView.class) != null
                && shadowOf(find(check.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl() != null);
        String page = shadowOf(find(check.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The loaded URL is a file URI; its file is read as UTF-8 to find the anti-fake text.
        assertTrue(new String(Files.readAllBytes(Paths.get(URI.create(page))), StandardCharsets.UTF_8).contains("正品包装侧面印有防伪码"));
        tap(check, "曝假货");
        await(check, "包装上的生产日期模糊");
        // Tapping the told fake's row in the check's pull-refresh list opens its detail, which
        // must show the maker's answer.
        await(next(check, tapRow(check, find(check.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class), "包装上的生产日期模糊"),
                ExposureFakeDetailActivity.class), "厂家确认为正品");
    }

    @Test
    public void aFakeToldWithAPictureShowsAmongTheFakes() throws Exception {
        login("13800000001", "pass1234");
        Activity detail = detail();
        LaunchApp.touch(detail, R.id.itv_trueandfalse);
        Activity check = next(detail, shadowOf(detail).getNextStartedActivity(), CheckTrueOrFalseActivity.class);
        tap(check, "曝假货");
        await(check, "包装上的生产日期模糊");
        tap(check, "我要曝料");
        // The tip-off screen is started for a result, so the intent is captured with its request.
        org.robolectric.shadows.ShadowActivity.IntentForResult told = shadowOf(check).getNextStartedActivityForResult();
        // The tip-off screen is built by hand from the captured intent.
        Activity tip = Robolectric.buildActivity(UserTipoffActivity.class, told.intent).setup().get();
        Pages.sendTipOff(tip, "瓶盖防伪码刮开后无法查询");
        // Its result code and intent are fed back to the check, which must then list the new tip.
        shadowOf(check).receiveResult(told.intent, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        await(check, "瓶盖防伪码刮开后无法查询");
    }

    @Test
    public void logisticsDetailOfAnExpressOfTheHistoryShowsItsTrack() throws Exception {
        com.cydalia.datacenter.ExpressInfo express = new com.cydalia.datacenter.ExpressInfo();
        express.setExpressId("SD1234567890");
        express.setCompanyName("顺达快递");
        express.setCompanyCode("shunfeng");
        // The express is written to the local database first, as the history list shows what is
        // stored there.
        com.cydalia.datacenter.DataBaseHelper.getInstance(app).putExpressHist(express);
        Activity history = open(com.cydalia.user.UserHistoryRecordActivity.class, new Intent());
        // The 快递 tab holds the express history.
        tap(history, "快递");
        await(history, "SD1234567890");
        // Tapping the express row opens its logistics detail with company, number and the
        // signed-for track line.
        await(next(history, tapRow(history, find(history.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class), "SD1234567890"),
                LogisticsDetailActivity.class), "顺达快递", "SD1234567890", "已签收，签收人：本人");
    }

    @Test @Config(qualifiers = "h1100dp")
    public void qualificationsOfTheMakerWithInspectionsAndMediaReports() throws Exception {
        Activity result = scan("6940000000019");
        await(result, "麦香食品已登记产品真伪信息");
        result.findViewById(R.id.lL_message).performClick();
        Activity qualis = next(result, shadowOf(result).getNextStartedActivity(), CommodityQualisActivity.class);
        await(qualis, "2024年第一季度食品安全抽检", "燕麦饼干获评年度健康零食");
        LaunchApp.touch(qualis, R.id.lL_inspect_info);
        await(next(qualis, shadowOf(qualis).getNextStartedActivity(), ProductQualifyDetectionActivity.class), "2024年第一季度食品安全抽检");
        LaunchApp.touch(qualis, R.id.lL_more_news);
        await(next(qualis, shadowOf(qualis).getNextStartedActivity(), NewsReportActivity.class), "2024-03-15   燕麦饼干获评年度健康零食");
    }

    @Test
    public void drugCodeShowsTheDrugAndItsFlowAndAnUnknownCodeIsTold() throws Exception {
        // The drug code comes in the scan_result extra, as from a scan.
        Activity drug = open(DrugAdminCodeActivity.class, new Intent().putExtra("scan_result", "81234567890123456789"));
        await(drug, "药品名称：复方感冒灵颗粒", "已售出");
        drug.findViewById(R.id.btn_drug_flow).performClick();
        // The flow button opens the drug's flow from maker to pharmacy.
        await(next(drug, shadowOf(drug).getNextStartedActivity(), DrugFlowPicActivity.class), "南方制药有限公司", "鲜达大药房(朝阳店)");

        Activity unknown = open(DrugAdminCodeActivity.class, new Intent().putExtra("scan_result", "80000000000000000000"));
        // An unknown code is told in a showing dialog rather than a toast.
        until("no record told", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无该药品记录"));
    }

    @Test
    public void antiFakeCodeIsGenuineOnceAndCountedAfterwardsAndAnUnknownCodeIsRefused() throws Exception {
        // The first query of AF0001 is genuine and first-time.
        await(open(AntifakeInquireActivity.class, new Intent().putExtra("scan_result", "AF0001")), "您查询的是正品，该防伪码为首次查询。", "麦香食品防伪查询中心");
        // A second open of the same code must report two queries, so the server counts each query.
        await(open(AntifakeInquireActivity.class, new Intent().putExtra("scan_result", "AF0001")), "该防伪码已被查询2次，请谨防假冒。");
        Activity unknown = open(AntifakeInquireActivity.class, new Intent().putExtra("scan_result", "AF9999"));
        // An unknown code finishes the screen and shows a toast.
        until("refused", unknown::isFinishing);
        assertEquals("暂时无法获取防伪信息!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myReportKeepsItsContentToSeventyCharacters() throws Exception {
        Activity report = open(MyReportActivity.class, new Intent());
        EditText content = report.findViewById(R.id.et_myreport_content);
        // Seventy copies of one character fill the field up to its limit.
        content.setText(new String(new char[70]).replace('\0', '假'));
        content.setSelection(70);
        // Inserting one more at the end must leave the length at 70 and show the limit toast.
        content.getText().insert(content.getSelectionStart(), "真");
        assertEquals(70, content.getText().length());
        assertEquals("您输入的字数已达到最大限制!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPastedCommentIsCutToThreeHundredCharacters() throws Exception {
        Activity mine = open(MyCommentActivity.class, new Intent());
        EditText comment = mine.findViewById(R.id.edit_mycomment);
        // 295 characters leave room for only five more.
        comment.setText(new String(new char[295]).replace('\0', '好'));
        comment.setSelection(295);
        // The eight-character paste would make 303; 295 + 5 = 300, so the last three pasted
        // characters are dropped.
        comment.getText().insert(comment.getSelectionStart(), "燕麦味很足真好吃");
        assertEquals(300, comment.getText().length());
        assertEquals(new String(new char[295]).replace('\0', '好') + "燕麦味很足", comment.getText().toString());
    }

    @Test
    public void correctedPriceIsSentAndAnIllegalOneRefused() throws Exception {
        Activity correct = open(CorrectPriceActivity.class, new Intent().putExtra("barcode", "6940000000019").putExtra("cityId", "1")
                .putExtra("mall_name", "优选便利").putExtra("store_id", "102").putExtra("store_name", "优选便利(三里屯店)").putExtra("store_price", "6.80"));
        ((EditText) correct.findViewById(R.id.et_correctprice_price)).setText(".5");
        correct.findViewById(R.id.btn_correctprice_submit).performClick();
        until("refused", () -> "输入价格有误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) correct.findViewById(R.id.et_correctprice_price)).setText("6.60");
        correct.findViewById(R.id.btn_correctprice_submit).performClick();
        // 6.60 is accepted; the success toast is matched on part of its text.
        until("sent", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("成功"));
        // A new scan must show the corrected price.
        await(scan("6940000000019"), "¥6.60");
    }

    @Test
    public void mallsListTheRetailersAndTheirStores() throws Exception {
        // City 1 and pkid 1006 select the retailers listed for the goods.
        Activity malls = open(MallsExpandableListActivity.class, new Intent().putExtra("CityId", "1").putExtra("pkid_result", "1006"));
        await(malls, "鲜达超市", "优选便利");
    }

    @Test
    public void microblogIsSent() throws Exception {
        // The content and platform come in as extras; sending must answer with the success toast.
        Activity weibo = open(WeiboSendActivity.class, new Intent().putExtra("weibo_content", "扫一扫就能比价").putExtra("weibo_platform", "sina"));
        assertTrue(LaunchApp.clickText(weibo.getWindow().getDecorView(), "发送"));
        until("sent", () -> "微博分享成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cyclopediaShowsTheDictionaryLoadedUnderItsKey() throws Exception {
        // loaded under the key as its opener (the older compare pages) did, then opened by its intent
        onThread(() -> {
            // The loading runs through onThread; Execute with action 1 and the Pkid stores the
            // goods' entries under the key cyclopedia, which the activity's key extra then names.
            WccDictionaryAgent agent = DataProvider.getInstance(app).getWccDictionaryAgent("cyclopedia");
            MapArgs args = new MapArgs();
            args.put("Pkid", "1006");
            agent.setAction(1);
            agent.Execute(app, args);
        });
        await(open(WccCyclopediaActivity.class, new Intent().putExtra("key", "cyclopedia").putExtra("pkid_result", "1006")
                .putExtra("commodity_name", "麦香燕麦饼干")), "燕麦", "燕麦富含可溶性膳食纤维，有助于维持饱腹感。");
    }

    @Test
    public void cyclopediaOfGoodsWithoutEntriesShowsTheGoodsAlone() throws Exception {
        onThread(() -> {
            // The same loading for goods 1001, which has no entries.
            WccDictionaryAgent agent = DataProvider.getInstance(app).getWccDictionaryAgent("cyclopedia");
            MapArgs args = new MapArgs();
            args.put("Pkid", "1001");
            agent.setAction(1);
            agent.Execute(app, args);
        });
        Activity none = open(WccCyclopediaActivity.class, new Intent().putExtra("key", "cyclopedia").putExtra("pkid_result", "1001")
                .putExtra("commodity_name", "清泉天然矿泉水 550ml"));
        await(none, "清泉天然矿泉水 550ml");
        // Only the goods' name shows; the detail layout gets no child views.
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.lL_wcccyclopedia_detailinfo)).getChildCount());
    }

    @Test
    public void categoriesOfGoodsDrugsAndAntiFakeChecksAndOneOpensItsChecks() throws Exception {
        // nothing opens the screen: its intent starts it
        Activity cates = open(CategoryActivity.class, new Intent());
        // The goods tab lists 烘焙 with its subcategories.
        await(cates, "烘焙", "饼干糕点 面包");
        // Three rows in the goods tab.
        assertEquals(3, find(cates.findViewById(R.id.categoryContent), ListView.class).getCount());
        LaunchApp.touch(cates, "药品分类");
        await(cates, "感冒用药", "颗粒剂");
        LaunchApp.touch(cates, "防伪分类");
        await(cates, "酒类", "白酒 葡萄酒");
        // tapCategory taps the 酒类 row; the started intent opens the anti-fake checks.
        Activity checks = next(cates, tapCategory(cates, "酒类"), com.cydalia.search.AntifakeActivity.class);
        // OldSearchTest.shown gathers the texts the checks screen shows.
        until("the category's checks", () -> com.cydalia.search.OldSearchTest.shown(checks.getWindow().getDecorView()).contains("葡萄酒的防伪验证"));
    }

    @Test
    public void aGoodsCategoryOpensItsGoods() throws Exception {
        Activity cates = open(CategoryActivity.class, new Intent());
        await(cates, "烘焙");
        // The 烘焙 category opens the search results, which must hold both baked goods.
        Activity goods = next(cates, tapCategory(cates, "烘焙"), com.cydalia.search.SearchResultActivity.class);
        until("the category's goods", () -> com.cydalia.search.OldSearchTest.shown(goods.getWindow().getDecorView()).contains("麦香燕麦饼干")
                && com.cydalia.search.OldSearchTest.shown(goods.getWindow().getDecorView()).contains("麦香全麦面包"));
    }

    @Test
    public void theFarmMarketsAreAGoodsCategory() throws Exception {
        Activity cates = open(CategoryActivity.class, new Intent());
        await(cates, "烘焙");
        // 农贸市场 is a goods category but opens the farm market screen.
        Activity markets = next(cates, tapCategory(cates, "农贸市场"), com.cydalia.search.AgriMarketActivity.class);
        until("the markets", () -> com.cydalia.search.OldSearchTest.shown(markets.getWindow().getDecorView()).contains("岳各庄批发市场"));
    }

    /** Taps the category's row of the shown list; the intent the tap started. */
    private static Intent tapCategory(Activity cates, String name) {
        // The category list is the ListView inside the category content.
        ListView list = find(cates.findViewById(R.id.categoryContent), ListView.class);
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((com.cydalia.datacenter.CategoryInfo) list.getItemAtPosition(i)).getMainCategorys()[0])) list.performItemClick(null, i, i);
        return shadowOf(cates).getNextStartedActivity();
    }

    @Test
    public void qualityReportOfTheScannedGoods() throws Exception {
        BarcodeInfo[] info = new BarcodeInfo[1];
        // The lookup runs on a worker thread through onThread, and its result is carried out in
        // the array.
        onThread(() -> info[0] = DataProvider.getInstance(app).getBarcodeInfo("6940000000019", "EAN_13", null, 0, null));
        // The report gets the info's hash code as a string, not the object, and must show (1/2).
        await(open(QualityReportActivity.class, new Intent().putExtra("barcode_info", String.valueOf(info[0].hashCode()))), "(1/2)");
    }

    @Test
    public void aQualityReportWithoutPicturesTakesATouch() throws Exception {
        BarcodeInfo[] info = new BarcodeInfo[1];
        onThread(() -> info[0] = DataProvider.getInstance(app).getBarcodeInfo("6901234567892", "EAN_13", null, 0, null));
        // Goods 6901234567892, opened the same way as the report above.
        Activity report = open(QualityReportActivity.class, new Intent().putExtra("barcode_info", String.valueOf(info[0].hashCode())));
        // the goods has no report pictures, so no picture is selected where the finger lands
        LaunchApp.touch(report, R.id.wccgallery_qualityreport);
        assertTrue(!report.isFinishing());
    }

    @Test
    public void emptyPriceIsRefused() throws Exception {
        // The store page of mall 2 for goods 1006, opened straight from its extras.
        Activity store = Robolectric.buildActivity(StorePriceActivity.class, new Intent(app, StorePriceActivity.class)
                .putExtra("pk_id", "1006").putExtra("mall_id", "2")).setup().get();
        await(store, "优选便利(三里屯店)");
        assertTrue(LaunchApp.clickText(store.getWindow().getDecorView(), "上传价格"));
        Activity upload = next(store, shadowOf(store).getNextStartedActivity(), UploadPriceActivity.class);
        // Submitting with no price typed must be refused.
        assertTrue(LaunchApp.clickText(upload.getWindow().getDecorView(), "提交"));
        until("refusal", () -> "提交价格不能为空！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownBarcodeIsNotFound() throws Exception {
        // the server knows no goods of it: the result shows the barcode with no details and no prices
        Activity result = scan("6999999999990");
        // The barcode itself shows, with 暂无 where details would be.
        await(result, "6999999999990", "暂无");
        // The current-city price list stays empty.
        assertEquals(0, ((ListView) result.findViewById(R.id.lv_curcityprice)).getCount());
    }

    @Test
    public void compareScreenShowsTheNewestScansTheMostScannedAndTheAntiFakeChecks() throws Exception {
        Activity compare = compare();
        ListView scans = find(compare.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class);
        // the test classes of a fork share one stub server, whose scans the other tests add to
        until("the newest scans", () -> scans.getAdapter().getCount() >= 3 + 2);
        assertTrue(items(scans).contains("麦香燕麦饼干"));
        // Tapping a newest-scan row opens the compare result of those goods.
        await(next(compare, tapRow(compare, scans, "麦香燕麦饼干"), CommodityCompareResultActivity.class), "麦香燕麦饼干");

        // the most scanned first
        tap(compare, "扫描排行");
        ListView ranks = find(compare.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class);
        // ranks != scans makes sure the tab change put a new list in place before its count is
        // read.
        until("the most scanned", () -> ranks != scans && ranks.getAdapter().getCount() >= 2 + 2);
        // Each item's scan count must be no greater than the one before it, checked from position
        // 2 against position 1 onward, over all items.
        for (int i = 2; i < ranks.getAdapter().getCount() - 1; i++) {
            assertTrue(Integer.parseInt(((CommodityInfo) ranks.getItemAtPosition(i - 1)).getScanCount()) >= Integer.parseInt(((CommodityInfo) ranks.getItemAtPosition(i)).getScanCount()));
        }
        assertTrue(items(ranks).contains("麦香燕麦饼干"));
        tap(compare, "防伪排行");
        ListView antifake = find(compare.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class);
        // Exactly three checks plus the two extra rows; the first item, at position 1, is the 白酒
        // check.
        until("the anti-fake checks of all categories", () -> antifake.getAdapter().getCount() == 3 + 2);
        assertEquals("白酒的防伪验证", ((com.cydalia.datacenter.AntifakeItem) antifake.getItemAtPosition(1)).getName());
    }

    @Test
    public void anAntiFakeChecksRowShowsItsComments() throws Exception {
        Activity compare = compare();
        tap(compare, "防伪排行");
        ListView checks = find(compare.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class);
        until("the anti-fake checks", () -> checks.getAdapter().getCount() == 3 + 2);
        // Child 1 is the first laid-out item row; it must show its check before it is touched.
        until("the first row shows its check", () -> checks.getChildCount() > 1 && LaunchApp.texts(checks.getChildAt(1)).contains("白酒的防伪验证"));
        LaunchApp.touch(compare, checks.getChildAt(1));
        until("the check's comments opened", () -> shadowOf(compare).peekNextStartedActivity() != null);
        await(next(compare, shadowOf(compare).getNextStartedActivity(), CommentsActivity.class), "瓶盖里的防伪码刮开一查就知道");
    }

    @Test
    public void priceIndexDrawsThePricesOfTheChosenGoods() throws Exception {
        Activity compare = compare();
        tap(compare, "价格指数");
        until("the goods with a price index and their drawn curve", () -> {
            android.widget.Spinner goods = compare.findViewById(R.id.btn_select_goods);
            android.widget.ImageView curve = compare.findViewById(R.id.img_curve_bg);
            // Exactly one goods has a price index, and the curve image must have a drawable.
            return goods != null && goods.getCount() == 1 && curve != null && curve.getDrawable() != null;
        });
        assertEquals("麦香燕麦饼干", ((android.widget.Spinner) compare.findViewById(R.id.btn_select_goods)).getSelectedItem().toString());
    }

    /** The names of the goods a list holds. */
    private static String items(ListView list) {
        StringBuilder names = new StringBuilder();
        // Positions 0 and the last are skipped as they are not goods; the names are joined one per
        // line.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) names.append(((CommodityInfo) list.getItemAtPosition(i)).getName()).append('\n');
        return names.toString();
    }

    /** The compare screen, opened once the app's network check has ended: its notice (16711781) makes an open compare screen show its rank list. */
    private Activity compare() throws InterruptedException {
        boolean[] online = {false};
        // The handler only records whether the notice came; it is registered before globalInit so
        // a notice sent during init is caught.
        com.cydalia.util.HardWare.RegisterHandler(new android.os.Handler(android.os.Looper.getMainLooper(), m -> online[0] |= m.what == 16711781), 0);
        ((com.cydalia.WccApplication) app).globalInit();
        until("the app's network notice", () -> online[0]);
        return open(CompareActivity.class, new Intent());
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        // setClass points the given intent at the page, so callers pass only extras.
        return Robolectric.buildActivity(page, intent.setClass(app, page)).setup().get();
    }

    /** The goods detail page of the compared product, as the compare result opens it. */
    private Activity detail() throws Exception {
        return detail("6940000000019", "1006", "麦香燕麦饼干");
    }

    private Activity detail(String barcode, String pkid, String name) throws Exception {
        Activity detail = Robolectric.buildActivity(WccCommodityDetailActivity.class, new Intent(app, WccCommodityDetailActivity.class)
                .putExtra("barcode", barcode).putExtra("pkid", pkid)).setup().get();
        // Waits for the goods' name so callers get a filled page.
        await(detail, name);
        return detail;
    }

    /** The compare result that a scan of the barcode opens (DecodeResultProcessor, as the scanner hands it on). */
    private Activity scan(String barcode) throws Exception {
        // process is called as the scanner would call it, with the barcode and EAN_13.
        new DecodeResultProcessor(app).process(null, barcode, "EAN_13", null, 0);
        // The result is started from the application, so next gets no parent activity.
        return next(null, shadowOf(app).getNextStartedActivity(), CommodityCompareResultActivity.class);
    }

}
