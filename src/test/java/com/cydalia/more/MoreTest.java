/*
 * Exercises the old more screen, its pages and the download screens under Robolectric. Each test
 * opens a screen, follows the intent it starts into the next one, and polls with await until the
 * server's answer or the download's progress shows. Before each test, device mounts external
 * storage and registers one running DownloadService for the download action's bind. The download
 * tests fetch files from the server at WccConstant.WCC_URL and check their lengths on disk. job
 * builds the download intents, status reads a dialog's progress text, and stopAndAnswer with
 * answer drive the stop and delete question.
 */
package com.cydalia.more;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.UpdateVersionActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.download.DownLoadManageActivity;
import com.cydalia.download.DownLoadPanel;
import com.cydalia.download.DownloadService;
import com.cydalia.util.FileManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old more screen, its pages, the recommended software and the downloads. */
@RunWith(AppTestRunner.class)
public class MoreTest {
    /**
     * Set anew before each test by device.
     */
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted before any screen or download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android binds the download action to the manifest's DownloadService: here, one running service
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The registered intent has to equal the one the app binds with, so both its action and
        // its package are set.
        Intent bind = new Intent().setAction("com.cydalia.service.action.DownLoadSERVICE").setPackage(app.getPackageName());
        // From now on, a bindService with this intent connects to this service's binder under
        // DownloadService's component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class), service.onBind(bind));
    }

    /**
     * setup() runs the screen through create, start, resume and visible before it is returned.
     */
    private static Activity open(Class<? extends Activity> page, Intent intent) {
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Taps the row and opens the screen it starts. */
    private static Activity tap(Activity from, int row, Class<? extends Activity> expected) {
        from.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it returns; if the row started nothing it is
        // null, and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    private Activity more() {
        // hasVersionNew set to true is what versionCheckAsksTheServer expects to show as the
        // update mark.
        return open(MoreActivity.class, new Intent(app, MoreActivity.class).putExtra("hasVersionNew", true));
    }

    /** The rows by their words; about shows the app's name and version, the statement its text, each under its title. */
    @Test
    public void aboutAndStatementShowTheirSections() {
        Activity more = more();
        String rows = texts(more.getWindow().getDecorView());
        for (String row : new String[] {"更多", "反馈", "软件分享", "检查更新", "商务合作", "关于我们", "帮助", "免责声明", "客服电话"}) {
            // The trailing newline requires each label to end a text of its own, so a label that
            // only begins a longer text does not count.
            assertTrue(rows, rows.contains(row + "\n"));
        }
        String about = texts(tap(more, R.id.moreinfo_about, AboutWccActivity.class).getWindow().getDecorView());
        // The title must come before the name and version line, and the statement's wording must
        // be absent, so the screen shows only its own section.
        assertTrue(about, about.indexOf("关于我们") >= 0 && about.indexOf("关于我们") < about.indexOf("扫码比价\n当前版本：7.0.2") && !about.contains("仅供参考"));
        // The statement row opens the same AboutWccActivity, which must show only the statement's
        // section.
        String statement = texts(tap(more, R.id.moreinfo_statement, AboutWccActivity.class).getWindow().getDecorView());
        assertTrue(statement, statement.indexOf("免责声明") >= 0 && statement.indexOf("免责声明") < statement.indexOf("仅供参考") && !statement.contains("当前版本"));
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        Activity more = more();
        more.findViewById(R.id.moreinfo_help).performClick();
        String page = shadowOf(more).getNextStartedActivity().getStringExtra("webview_url");
        assertEquals("file:///android_asset/wcc_help.html", page);
        String help = new String(app.getAssets().open(page.substring("file:///android_asset/".length())).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(help, help.contains("使用帮助") && help.contains("扫码比价"));
    }

    @Test
    public void versionCheckAsksTheServer() throws Exception {
        Activity more = more();
        assertEquals("the drawer's update mark", View.VISIBLE, more.findViewById(R.id.tv_update).getVisibility());
        Activity update = tap(more, R.id.moreinfo_upgrade, UpdateVersionActivity.class);
        // The version check's answer comes from the server, so the text is polled for.
        await("the version check", () -> texts(update.getWindow().getDecorView()).contains("已是最新版本"));
    }

    @Test
    public void shareHandsTheMessageToTheSmsApp() {
        Activity share = tap(more(), R.id.moreinfo_share, ShareActivity.class);
        ListView list = share.findViewById(R.id.ListShared);
        // The row at position 2 is the one expected to hand off to the SMS app.
        shadowOf(list).performItemClick(2);
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);
    }

    @Test
    public void cooperationShowsTheServersPage() throws Exception {
        Activity page = tap(more(), R.id.moreinfo_cooperate, WccCooperationActivity.class);
        await("the cooperation page", () -> texts(page.getWindow().getDecorView()).contains("400-000-0000"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Activity feedback = tap(more(), R.id.moreinfo_feedback, FeedbackActivity.class);
        // The contact field is filled in after the screen opens, so it is polled for.
        await("the contact tip", () -> ((EditText) feedback.findViewById(R.id.edit_contactinfo)).getText().toString().contains("400-000-0000"));
        // Committed with no content, the form shows the refusal dialog instead of sending.
        feedback.findViewById(R.id.btn_commit).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("反馈内容不能为空"));
        // The refusal is dismissed before the form is filled in and sent again.
        refused.dismiss();
        ((EditText) feedback.findViewById(R.id.email)).setText("user@mail.example");
        ((EditText) feedback.findViewById(R.id.edit)).setText("扫码后价格没有显示");
        feedback.findViewById(R.id.btn_commit).performClick();
        // A sent feedback closes the screen and shows a thanking toast.
        assertTrue(feedback.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢"));
    }

    @Test
    public void settingsSwitchPushMessagesOff() throws Exception {
        Activity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertTrue(WccConfigure.getIsNotificationReceivable(app));
        com.cydalia.LaunchApp.touch(settings, R.id.lL_notification);
        // The setting changes in the configuration after the touch, so it is polled for.
        await("push messages off", () -> !WccConfigure.getIsNotificationReceivable(app));
        assertEquals("不接收推送消息", texts(settings.findViewById(R.id.tv_notificationcontent)).trim());
    }

    @Test
    public void recommendedSoftwareIsDownloadedByTheManager() throws Exception {
        Activity software = open(CommonSoftwareActivity.class, new Intent(app, CommonSoftwareActivity.class));
        await("the software list", () -> texts(software.getWindow().getDecorView()).contains("快递助手"));
        // The local clickText falls back to the clickable row when the name's own view has no
        // listener.
        clickText(software.getWindow().getDecorView(), "快递助手");
        Intent next = shadowOf(software).getNextStartedActivity();
        assertEquals(DownLoadManageActivity.class.getName(), next.getComponent().getClassName());
        Activity manager = open(DownLoadManageActivity.class, next);
        // The manager runs the job it was started with until the finished status shows.
        await("the finished job", () -> texts(manager.getWindow().getDecorView()).contains("完成，等待安装"));
        // Each complete download in these tests is expected to be 196608 bytes on disk.
        assertEquals(196608, new File(FileManager.getExDownLoadPath() + "快递助手.apk").length());
    }

    @Test
    public void aProgramWithADescriptionIsDownloadedOnceAsked() throws Exception {
        Activity software = open(CommonSoftwareActivity.class, new Intent(app, CommonSoftwareActivity.class));
        await("the software list", () -> texts(software.getWindow().getDecorView()).contains("记账本"));
        com.cydalia.LaunchApp.touch(software, "记账本");
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The description and both buttons must appear in this order in the question's text.
        assertTrue(texts(ask), texts(ask).contains("一款简单的记账软件\n下载\n取消"));
        assertTrue(com.cydalia.LaunchApp.clickText(ask, "下载"));
        assertEquals(DownLoadManageActivity.class.getName(), shadowOf(software).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTopicListsItsSoftwareToDownload() throws Exception {
        Activity software = open(CommonSoftwareActivity.class, new Intent(app, CommonSoftwareActivity.class));
        // The topic picture gets its tag once the topics have loaded, so a tag that is not null
        // means it can be touched.
        await("the topics", () -> software.findViewById(R.id.img_display1) != null && software.findViewById(R.id.img_display1).getTag() != null);
        com.cydalia.LaunchApp.touch(software, R.id.img_display1);
        Activity topic = com.cydalia.LaunchApp.next(software, TopicSoftwareActivity.class);
        await("the topic's software", () -> texts(topic.getWindow().getDecorView()).contains("菜谱大全"));
        ((ListView) topic.findViewById(R.id.list_topicsoftware)).performItemClick(null, 0, 0);
        // a program with no description goes to the download manager at once
        assertEquals(DownLoadManageActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
    }

    /** The update, as the version screen hands it to the download manager, fetched with little room left: the warning shows and its installer opens. */
    @Test
    public void anUpdateOnShortStorageWarnsAndOpensItsInstaller() throws Exception {
        // Registers the data directory with 100 blocks, of which 10 are free and 10 available, so
        // the free room is small.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        String apk = com.cydalia.util.WccConstant.WCC_URL + "/files/recipes.apk";
        // The md5 comes from the same file, read from the server here, so it matches what the
        // manager fetches.
        Activity manager = open(DownLoadManageActivity.class, new Intent(app, DownLoadManageActivity.class).putExtra("jobname", "com.cydalia_V7.1.0").putExtra("joburl", apk)
                .putExtra("md5", com.cydalia.util.DataConverter.getMD5(new java.net.URL(apk).openStream().readAllBytes())).putExtra("type", 1).putExtra("rootdir", FileManager.getRootEx())
                .putExtra("filename", FileManager.getUpdateFilePrefix() + "7.1.0.apk").putExtra("immediate", true));
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        await("the installer", () -> shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(manager).getNextStartedActivity().getType());
        // the download's thread posts the warning to the main looper before it starts the installer
        com.cydalia.LaunchApp.awaitToast("提示：系统存储空间不足, 可能会安装失败");
    }

    /**
     * Builds a SoftDownloadDialogActivity intent for a file on the server, saved under the
     * download path with its own name; immediate is passed through as given.
     */
    private static Intent job(String file, boolean immediate) {
        return new Intent(RuntimeEnvironment.getApplication(), SoftDownloadDialogActivity.class)
                .putExtra("jobname", file).putExtra("joburl", com.cydalia.util.WccConstant.WCC_URL + "/files/" + file)
                .putExtra("rootdir", FileManager.getExDownLoadPath()).putExtra("filename", file).putExtra("immediate", immediate);
    }

    @Test
    public void theDownloadPanelFetchesAFileAndHandsItBack() throws Exception {
        // as the shop's order result opens it for the payment plug-in
        Activity panel = open(DownLoadPanel.class, job("express_helper.apk", true).setClass(app, DownLoadPanel.class));
        // The panel finishes once the file is fetched, and only then are its result code and
        // intent read.
        await("the file fetched", panel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        // FilePath in the result names the downloaded file, which must be complete.
        assertEquals(196608, new File(shadowOf(panel).getResultIntent().getStringExtra("FilePath")).length());
    }

    private static String status(Activity dialog) {
        // Reads every text under the dialog's status view.
        return texts(dialog.findViewById(R.id.DownloadStatus));
    }

    @Test
    public void downloadDialogPausesContinuesAndOffersTheInstall() throws Exception {
        Activity dialog = open(SoftDownloadDialogActivity.class, job("account_book.apk", true));
        await("the download running", () -> status(dialog).contains("正在下载"));
        dialog.findViewById(R.id.PauseAndContinue).performClick();
        File file = new File(FileManager.getExDownLoadPath() + "account_book.apk");
        // The pause is accepted only once some bytes are on disk, so the file exists but is
        // shorter than complete.
        await("the pause", () -> status(dialog).contains("已暂停") && file.length() > 0);
        assertTrue(file.length() < 196608);
        // continued once the paused download's thread has ended: a continue before that is undone by its ending
        java.util.concurrent.ThreadPoolExecutor software = org.robolectric.util.ReflectionHelpers.getStaticField(com.cydalia.AsyncTaskManager.class, "DOWNLOAD_SOFTWARE_TASK_EXECUTOR");
        // An active count of 0 means no download task is running, so the paused thread has ended.
        await("the paused download's end", () -> software.getActiveCount() == 0);
        dialog.findViewById(R.id.PauseAndContinue).performClick();
        // A finished download closes the dialog and starts the installer.
        await("the finished download", dialog::isFinishing);
        assertEquals(196608, file.length());
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadDialogRemovesTheJobKeepingItsFileOrCancelsItDeletingIt() throws Exception {
        // "no": the job goes, the part already loaded stays for next time; "yes": the part goes too
        assertEquals(1, stopAndAnswer("recipes.apk", Dialog.BUTTON_NEGATIVE));
        assertEquals(0, stopAndAnswer("express_helper.apk", Dialog.BUTTON_POSITIVE));
    }

    /** Starts the download, stops it, answers the delete question; how many parts of the file stay. */
    private static int stopAndAnswer(String name, int button) throws Exception {
        File file = new File(FileManager.getExDownLoadPath() + name);
        Activity dialog = open(SoftDownloadDialogActivity.class, job(name, true));
        // Stops only after some bytes are on disk, so both answers act on a file that exists.
        await("the download running", () -> status(dialog).contains("正在下载") && file.length() > 0);
        dialog.findViewById(R.id.Stop).performClick();
        answer(button);
        await("the dialog closed", dialog::isFinishing);
        // The stop came before the download completed, so any remaining file is shorter than
        // complete.
        assertTrue(file.length() < 196608);
        return file.exists() ? 1 : 0;
    }

    /** Answers the question whether to delete what was loaded. */
    private static void answer(int button) throws Exception {
        // The question shows after the stop, so the test polls until it is the latest dialog and
        // is showing.
        await("the delete question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog question = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(question.getWindow().getDecorView()).contains("是否删除"));
        question.getButton(button).performClick();
    }

    @Test
    public void aDownloadOfAFileTheServerHasNotFails() throws Exception {
        Activity dialog = open(SoftDownloadDialogActivity.class, job("missing.apk", true));
        // A file missing from the server ends with the status that the address is invalid.
        await("the failed download", () -> status(dialog).contains("无效的地址"));
        // The failure keeps the dialog open instead of closing it.
        assertFalse(dialog.isFinishing());
    }

    private static boolean clickText(View root, String text) {
        // LaunchApp.clickText is tried first, and clickParent is used only when it clicks nothing.
        return com.cydalia.LaunchApp.clickText(root, text) || clickParent(root, text);
    }

    /** Taps the clickable row that holds the text. */
    private static boolean clickParent(View v, String text) {
        // Depth first: a clickable view that holds the text offers the click to its children
        // first, so the innermost clickable view wins; the view clicks itself only when no child
        // takes it.
        if (v.hasOnClickListeners() && texts(v).contains(text)) {
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    if (clickParent(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
                }
            }
            // performClick returns true here because the view has a listener.
            return v.performClick();
        }
        // A view that is not clickable, or that lacks the text, passes the search on to its
        // children.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickParent(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        // Nothing under this view held the text with a listener.
        return false;
    }
}
