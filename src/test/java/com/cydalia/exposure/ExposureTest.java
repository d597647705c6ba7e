/*
 * Runs the exposure screens under Robolectric against the server's data: lists opened by
 * MakeAdvActionIntent codes or by class, rows tapped into their details, search, a user's
 * collected news, tip-offs, comments and the tip-off form. Each screen is built and set up with
 * Robolectric.buildActivity. The intent a tap starts is read from the shadow activity and handed
 * to Pages.next, which checks its target and builds that screen. Tests that need a user sign in
 * first through Pages.login. The user's own tip-offs are shown by ExposureMyFragment, placed by
 * host() in a bare FragmentActivity after the application's globalInit.
 */
package com.cydalia.exposure;

import static com.cydalia.compare.Pages.await;
import static com.cydalia.compare.Pages.next;
import static com.cydalia.compare.Pages.tapRow;
import static com.cydalia.compare.Pages.find;
import static com.cydalia.compare.Pages.tap;
import static com.cydalia.compare.Pages.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.PullRefreshListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old generation's exposures: the black and red lists, topics, search, a detail and tip-offs. */
@RunWith(AppTestRunner.class)
public class ExposureTest {
    /**
     * The Robolectric application, used to build intents and to reach the database and
     * configuration.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void blackListShowsItsExposuresAndOneOpensItsDetail() throws Exception {
        Activity main = open(BaseActivity.MakeAdvActionIntent(app, 29));
        await(main, "劣质夹心饼干");
        // find returns the first PullRefreshListView in a depth-first walk of the window; tapRow
        // waits for the row's text, clicks it and returns the intent it started.
        Activity detail = next(main, tapRow(main, find(main.getWindow().getDecorView(), PullRefreshListView.class), "劣质夹心饼干"),
                ExposureDetailInfoActivity.class);
        await(detail, "某食品厂", "菌落总数超标", "市场监管总局");
    }

    @Test
    public void redListShowsTheGoodsThatPassed() throws Exception {
        // Only the awaited text is checked; no row is opened from this list.
        Activity main = open(BaseActivity.MakeAdvActionIntent(app, 30));
        await(main, "麦香燕麦饼干");
    }

    @Test
    public void topicsOfTheQualityTabOpenTheirDetailAndSubjects() throws Exception {
        Activity main = open(BaseActivity.MakeAdvActionIntent(app, 28));
        await(main, "夏季饮料抽检结果");
        await(next(main, tapRow(main, find(main.getWindow().getDecorView(), PullRefreshListView.class), "夏季饮料抽检结果"),
                ExposureTopicDetailActivity.class), "本次共抽检饮料120批次，其中5批次不合格");
    }

    @Test
    public void aTopicDetailShowsItsContentsAndSubjects() throws Exception {
        // With an id as third argument, MakeAdvActionIntent opens that one item, here topic t1.
        Activity topic = open(BaseActivity.MakeAdvActionIntent(app, 8, "t1"));
        await(topic, "夏季饮料抽检结果", "本次共抽检饮料120批次，其中5批次不合格", "相关曝光");
        // tap clicks the text's view or its nearest clickable parent, and the intent that click
        // started is checked and built by next.
        tap(topic, "饮料抽检要点");
        await(next(topic, shadowOf(topic).getNextStartedActivity(), ExposureSubjectDetailActivity.class), "检测项目", "菌落总数\n大肠菌群");
        tap(topic, "劣质夹心饼干菌落超标");
        await(next(topic, shadowOf(topic).getNextStartedActivity(), ExposureDetailInfoActivity.class), "某食品厂");
    }

    @Test
    public void oldExposureScreenListsTopicsAndTheBlackListSiftedBySection() throws Exception {
        // The older ExposureActivity is opened by its class, with no extras.
        Activity old = open(new Intent(app, com.cydalia.compare.ExposureActivity.class));
        await(old, "热点", "夏季饮料抽检结果");
        await(next(old, tapRow(old, find(old.getWindow().getDecorView(), PullRefreshListView.class), "夏季饮料抽检结果"),
                ExposureTopicDetailActivity.class), "本次共抽检饮料120批次，其中5批次不合格");
        tap(old, "黑榜");
        await(old, "筛选");
        tap(old, "筛选");
        AlertDialog sift = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the section dialog is the section 日用品 with its count of one in brackets.
        assertEquals("日用品 (1)", sift.getListView().getItemAtPosition(1));
        sift.getListView().performItemClick(null, 1, 1);
        ListView list = find(old.getWindow().getDecorView(), PullRefreshListView.class);
        // The adapter holds two rows besides the goods, so one good in the section makes a count
        // of 3, and the good itself is child 1.
        com.cydalia.compare.Pages.until("the goods of the section", () -> list.getAdapter().getCount() == 1 + 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        await(next(old, shadowOf(old).getNextStartedActivity(), ExposureDetailInfoActivity.class), "某日化厂");
    }

    @Test
    public void oldExposureScreensRedListShowsItsGoods() throws Exception {
        Activity old = open(new Intent(app, com.cydalia.compare.ExposureActivity.class));
        // the first tab's answer redraws whichever tab is current, so the user taps once it has shown
        await(old, "夏季饮料抽检结果");
        tap(old, "红榜");
        await(old, "麦香燕麦饼干");
    }

    @Test
    public void fakeNoteShowsTheNoticeItIsGiven() throws Exception {
        // The notice text is passed in Note_url and shown as given, under the screen's own title.
        await(open(new Intent(app, com.cydalia.compare.ExposureFakeNoteActivity.class).putExtra("Note_url", "请上传商品及防伪标识的清晰照片")),
                "曝料须知", "请上传商品及防伪标识的清晰照片");
    }

    @Test
    public void aSpecialTopicListsItsTopics() throws Exception {
        await(open(BaseActivity.MakeAdvActionIntent(app, 215, "s1")), "夏季饮料抽检结果");
    }

    @Test
    public void searchFindsExposuresByName() throws Exception {
        // The search's words and type come only from the extras; the screen is built directly, as
        // nothing is tapped to reach it.
        Activity result = Robolectric.buildActivity(ExposureSearchResultActivity.class, new Intent(app, ExposureSearchResultActivity.class)
                .putExtra("keyWords", "劣质").putExtra("searchType", 14)).setup().get();
        await(result, "劣质夹心饼干");
        // Two adapter rows are not results, so the count minus 2 is the number of exposures found.
        assertEquals(2, ((android.widget.ListView) find(result.getWindow().getDecorView(), com.cydalia.PullRefreshListView.class)).getAdapter().getCount() - 2);
    }

    @Test
    public void myCollectedNewsAreListedAndOneIsLetGo() throws Exception {
        login("13700000011", "centre11");
        // the user centre's followed news (UserAttentionActivity, type 106) host the fragment
        Activity host = open(new Intent(app, com.cydalia.user.UserAttentionActivity.class).putExtra("AttentionType", 106));
        await(host, "夏季饮料抽检结果");
        ListView list = find(host.getWindow().getDecorView(), PullRefreshListView.class);
        await(next(host, tapRow(host, list, "夏季饮料抽检结果"), ExposureTopicDetailActivity.class), "本次共抽检饮料120批次，其中5批次不合格");
        // The long press goes straight to the list's listener for row 1, and its dialog is
        // confirmed with the positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With its only news let go, the page falls back to its empty view; the toast confirms the
        // removal.
        await(host, "您还没有关注的新闻，快去看看吧！", "去曝光栏看看");
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTipOffsAreListedInTheirTab() throws Exception {
        login("13800000001", "pass1234");
        Activity host = host();
        // The tab is chosen by its label text.
        tap(host, "曝料记录");
        // user 1001's tip-off, answered "已核实"
        await(host, "已核实");
    }

    @Test
    public void aTipOffOfMineOpensItsDetail() throws Exception {
        login("13800000001", "pass1234");
        Activity host = host();
        tap(host, "曝料记录");
        await(host, "已核实");
        // The fragment sits in android.R.id.content of the bare host, and its exposureList field
        // holds the rows of the records tab.
        ListView mine = ((ExposureMyFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(android.R.id.content)).exposureList;
        Activity detail = next(host, tapRow(host, mine, "已核实"), ExposureTipoffDetailActivity.class);
        await(detail, "(北京)某超市鸡蛋标价与结账价格不符", "所有评论(1)", "同一家店上周也多收过钱");
        // the statement, in the list's footer below its comments
        org.junit.Assert.assertTrue(com.cydalia.search.OldSearchTest.shown(detail.getWindow().getDecorView()).contains("已核实：商家已整改"));
    }

    @Test
    public void aTopicsCommentShowsOnTheTopic() throws Exception {
        login("13700000011", "centre11");
        org.robolectric.android.controller.ActivityController<ExposureTopicDetailActivity> page = Robolectric.buildActivity(
                ExposureTopicDetailActivity.class, BaseActivity.MakeAdvActionIntent(app, 8, "t1")).setup();
        Activity topic = page.get();
        await(topic, "夏季饮料抽检结果");
        // The comment button starts its screen for a result; ask holds that request so its answer
        // can be delivered back.
        topic.findViewById(com.cydalia.R.id.lL_goto_comment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(topic).getNextStartedActivityForResult();
        page.pause().stop();
        // MyCommentActivity is built from the requested intent, since separately built activities
        // are not linked by Robolectric.
        Activity write = Robolectric.buildActivity(com.cydalia.compare.MyCommentActivity.class, ask.intent).setup().get();
        ((android.widget.EditText) write.findViewById(com.cydalia.R.id.edit_mycomment)).setText("抽检结果很及时，点赞");
        LaunchApp.clickText(write.getWindow().getDecorView(), "提交");
        com.cydalia.compare.Pages.until("the comment sent", write::isFinishing);
        // The writer's result code and intent are handed to the topic as the answer to its
        // request, while it is stopped and before restart and resume, the order Android uses.
        shadowOf(topic).receiveResult(ask.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        page.restart().resume();
        // among the topic's comments, the rows of its list
        com.cydalia.compare.Pages.until("the comment on the topic",
                () -> com.cydalia.search.OldSearchTest.shown(topic.getWindow().getDecorView()).contains("抽检结果很及时，点赞"));
    }

    @Test
    public void tipOffWithAPictureIsSentAndShowsAmongMine() throws Exception {
        login("13800000001", "pass1234");
        Activity tip = open(new Intent(app, UserTipoffActivity.class));
        // Submitting with no picture is refused by a dialog asking for one; it is dismissed before
        // the form is filled.
        tap(tip, "提交");
        org.junit.Assert.assertTrue(LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请添加图片"));
        ShadowDialog.getLatestDialog().dismiss();

        // sendTipOff adds an album picture, fills the form, asks for the check code, submits and
        // confirms.
        com.cydalia.compare.Pages.sendTipOff(tip, "超市散装大米掺有陈米");

        // A new host loads the user's tip-offs again, now including the one just sent.
        Activity host = host();
        tap(host, "曝料记录");
        // the one sent, in review, above the user's earlier one
        await(host, "审核中", "已核实");
    }

    @Test
    public void aPictureDeletedFromANotPassedTipOffLeavesTheOneAddedToUpload() throws Exception {
        login("13800000002", "secret88");
        // Opening with tipoffId and status Unpassed loads tip-off 503 into the form to be edited.
        Activity tip = open(new Intent(app, UserTipoffActivity.class).putExtra("tipoffId", "503")
                .putExtra("tipOffStatusType", com.cydalia.datacenter.TipOffInfo.TipOffStatusType.Unpassed));
        android.widget.GridView pictures = tip.findViewById(com.cydalia.R.id.gridview);
        // the tip-off's picture from the server, then the add button
        com.cydalia.compare.Pages.until("the tip-off's picture", () -> pictures.getAdapter().getCount() == 2);
        // The add cell is at position 1, after the server's picture; once the picture is added the
        // grid has three cells.
        com.cydalia.compare.Pages.addAlbumPicture(tip, 1);
        // The path of the added picture, read before the server's picture at 0 is removed and the
        // cells shift.
        String added = ((com.cydalia.datacenter.ImageAble) pictures.getAdapter().getItem(1)).getImageFilePath();

        // the server's picture, deleted in its big view
        pictures.performItemClick(null, 0, 0);
        // the pictures reach the big view as a copy, as an intent that leaves the screen carries them
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the intent to a parcel and reading it back gives the big view its own copies of
        // the pictures, not the tip screen's objects.
        shadowOf(tip).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent shown = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras hold ImageAble objects, which need the app's class loader to be read back
        // from the parcel.
        shown.setExtrasClassLoader(com.cydalia.datacenter.ImageAble.class.getClassLoader());
        Activity big = Robolectric.buildActivity(com.cydalia.brand.ShowBigImageActivity.class, shown).setup().get();
        // tv_right deletes the picture in the big view, and the dialog is confirmed with 确定.
        big.findViewById(com.cydalia.R.id.tv_right).performClick();
        com.cydalia.OldShop.click(ShadowDialog.getLatestDialog(), "确定");
        // Two cells again: the added picture and the add cell.
        com.cydalia.compare.Pages.until("the picture deleted", () -> pictures.getAdapter().getCount() == 2);
        // the added picture is still the one the upload sends
        com.cydalia.upload.UploadInfo upload = com.cydalia.datacenter.DataBaseHelper.getInstance(app)
                .getUnUploadedPic(com.cydalia.datacenter.WccConfigure.getUserId(app), "503", 6);
        // A null upload compares as null, so a failure still reports the path that was expected.
        assertEquals(added, upload == null ? null : upload.getFilePath());
    }

    @Test
    public void theCheckCodeOfAHistoryTipOffIsAskedBeforeItsDetailArrives() throws Exception {
        org.robolectric.android.controller.ActivityController<UserTipoffActivity> page = historyTipOffBeforeItsDetail(com.cydalia.datacenter.TipOffInfo.TipOffStatusType.Unpassed);
        // tapped before the screen's queued detail request is answered
        page.get().findViewById(com.cydalia.R.id.btn_getcheckcode).performClick();
        // Making the screen visible runs its queued work, after which the check-code toast is
        // awaited.
        page.visible();
        com.cydalia.OldShop.awaitToast("校验码已发送");
    }

    @Test
    public void aPassedHistoryTipOffLeftBeforeItsDetailArrivesClosesWithoutSaving() throws Exception {
        org.robolectric.android.controller.ActivityController<UserTipoffActivity> page = historyTipOffBeforeItsDetail(com.cydalia.datacenter.TipOffInfo.TipOffStatusType.Passed);
        // For a Passed tip-off, back is pressed before the detail arrives and the screen must
        // finish at once.
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }

    /** Tip-off 503 opened from the user's history with the given status, resumed before its queued detail request is answered (the main looper has not run it yet). */
    private org.robolectric.android.controller.ActivityController<UserTipoffActivity> historyTipOffBeforeItsDetail(int status) throws Exception {
        login("13800000002", "secret88");
        // create, start, postCreate and resume are called one by one instead of setup(), which
        // would also make the screen visible and let the main looper answer the request.
        return Robolectric.buildActivity(UserTipoffActivity.class,
                new Intent(app, UserTipoffActivity.class).putExtra("tipoffId", "503").putExtra("tipOffStatusType", status))
                .create().start().postCreate(null).resume();
    }

    /** ExposureMyFragment with both tabs (which no screen hosts). */
    private Activity host() throws InterruptedException {
        // the user centre's screen starts the old application's request handling, as every old screen does
        ((com.cydalia.WccApplication) app).globalInit();
        // A bare FragmentActivity from the support library is enough to host the fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExposureMyFragment mine = new ExposureMyFragment();
        Bundle args = new Bundle();
        // ShowCollectOnly false gives both tabs, the collected news and the tip-off records.
        args.putBoolean("ShowCollectOnly", false);
        mine.setArguments(args);
        // commitNow attaches the fragment at once, so its first load starts before the wait below.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mine).commitNow();
        // the first tab's page, which it loads as it opens: a later answer would show its empty view over another tab chosen meanwhile
        LaunchApp.await("the collected news", () -> mine.collectLoaded);
        return host;
    }

    private Activity open(Intent intent) throws Exception {
        // The class is taken from the intent's component, so every intent passed in must name its
        // screen explicitly.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
