package com.cydalia.chat;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.WccConfigure;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The old chat through the real Smack against a real XMPP server (Debian's Prosody, started by
 * src/test/chat/prosody.sh on a free port with the service desk's and the expert's accounts; the
 * stub server creates the device's as it hands it out); the test answers as the service desk and the expert.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {
    private static File dir;
    private static int port;
    private Application app;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void prosody(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "src/test/chat/prosody.sh";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        assertEquals("prosody.sh " + args[0], 0, p.waitFor());
    }

    @BeforeClass
    public static void chatServer() throws Exception {
        dir = Files.createTempDirectory("chat").toFile();
        port = freePort();
        prosody("start", dir.getPath(), String.valueOf(port), "service01:desk-pass", "expert01:expert-pass");
    }

    @AfterClass
    public static void stopChatServer() throws Exception {
        prosody("stop", dir.getPath());
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("chat.port", String.valueOf(port));
        // where the stub server reads the messages that the chat server keeps for an account while it is away
        System.setProperty("chat.data", new File(dir, "data").getPath());
        // the chat connection of an earlier test's app is closed, as that app's chat screen does when it goes
        XmppServiceManager.getInstance().closeConnection();
        // the old start's version check, which hands the device its chat account (d + its ANDROID_ID), created on the chat server
        DataProvider.getInstance(app).updateVersionInfo();
        assertEquals("d5e4f3981c0ffee01", WccConfigure.getChatUserAccount(app));
    }

    /** The other side of the chat: a staff member signed in with Smack, keeping what arrives. */
    private static XMPPConnection staff(String user, String password, List<Message> received) throws Exception {
        XMPPConnection con = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", port));
        con.connect();
        con.login(user, password);
        con.addPacketListener(p -> received.add((Message) p), p -> p instanceof Message && ((Message) p).getBody() != null);
        return con;
    }

    private static void say(Activity page, String text) {
        ((EditText) page.findViewById(R.id.et_sendmessage)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void onlineSupportChatsWithTheServiceDesk() throws Exception {
        List<Message> desk = new CopyOnWriteArrayList<>();
        XMPPConnection service = staff("service01", "desk-pass", desk);
        Activity support = Robolectric.buildActivity(OnlineSupportActivity.class,
                new Intent(app, OnlineSupportActivity.class).putExtra("FromActTag", 53)).setup().get();
        await("the welcome", () -> texts(support.getWindow().getDecorView()).contains("欢迎使用问一问"));
        await("the chat with the desk", () -> {
            say(support, "扫码后价格没有显示");
            return !desk.isEmpty();
        });
        assertEquals("扫码后价格没有显示", desk.get(0).getBody());
        Chat reply = service.getChatManager().createChat(desk.get(0).getFrom(), null);
        reply.sendMessage("请更新到最新版本再试");
        await("the desk's answer", () -> texts(support.getWindow().getDecorView()).contains("请更新到最新版本再试"));
        service.disconnect();
    }

    @Test
    public void anEmojiReachesTheServiceDeskWhole() throws Exception {
        List<Message> desk = new CopyOnWriteArrayList<>();
        XMPPConnection service = staff("service01", "desk-pass", desk);
        Activity support = Robolectric.buildActivity(OnlineSupportActivity.class,
                new Intent(app, OnlineSupportActivity.class).putExtra("FromActTag", 53)).setup().get();
        await("the welcome", () -> texts(support.getWindow().getDecorView()).contains("欢迎使用问一问"));
        await("the chat with the desk", () -> {
            say(support, "好吃\uD83D\uDE00");
            return desk.stream().anyMatch(m -> m.getBody().startsWith("好吃"));
        });
        // a character past the basic plane, sent as its two halves, not as two spaces
        assertEquals("好吃\uD83D\uDE00", desk.stream().filter(m -> m.getBody().startsWith("好吃")).findFirst().get().getBody());
        service.disconnect();
    }

    /** The first shown view of the given id under root. */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = shown(((android.view.ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void anExpertIsConsultedAndTheConsultationCommented() throws Exception {
        List<Message> asked = new CopyOnWriteArrayList<>();
        XMPPConnection expert = staff("expert01", "expert-pass", asked);
        Activity support = Robolectric.buildActivity(OnlineSupportActivity.class,
                new Intent(app, OnlineSupportActivity.class).putExtra("FromActTag", 53)).setup().get();
        com.cydalia.util.WccTabBar tabs = support.findViewById(R.id.tabbar);
        await("the tabs", () -> tabs.getChildCount() == 3);
        tabs.performClick(ExpertListFragment.class.getName());
        // the list draws its rows on the next frames
        await("the experts", () -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return texts(support.getWindow().getDecorView()).contains("李营养师");
        });
        android.widget.ExpandableListView experts = (android.widget.ExpandableListView) shown(support.getWindow().getDecorView(), R.id.list_expert);
        experts.expandGroup(0);
        await("the expert's row", () -> experts.getChildCount() > 1);
        // the expert's picture opens the introduction, from the experts kept on the device
        experts.getChildAt(1).findViewById(R.id.img_expert).performClick();
        Activity intro = Robolectric.buildActivity(ExpertIntroductionActivity.class, shadowOf(support).getNextStartedActivity()).setup().get();
        assertTrue(texts(intro.getWindow().getDecorView()).contains("从事营养咨询十余年。"));
        experts.performItemClick(experts.getChildAt(1), 1, experts.getItemIdAtPosition(1));
        Intent next = shadowOf(support).getNextStartedActivity();
        assertEquals(ExpertConsultationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("expert01@127.0.0.1", next.getStringExtra("ChatEmployeeAccount"));
        Activity consult = Robolectric.buildActivity(ExpertConsultationActivity.class, next).setup().get();
        await("the question to the expert", () -> {
            say(consult, "每天吃几个鸡蛋合适");
            return !asked.isEmpty();
        });
        // the expert answers and asks for a comment on the consultation
        Chat answer = expert.getChatManager().createChat(asked.get(0).getFrom(), null);
        answer.sendMessage("一天一个为宜");
        await("the expert's answer", () -> texts(consult.getWindow().getDecorView()).contains("一天一个为宜"));
        String request = "procomment://{\"title\":\"请评价本次咨询\",\"content\":[{\"eiid\":\"1\",\"text\":\"满意\",\"grayimg\":\"\",\"lightimg\":\"\"},"
                + "{\"eiid\":\"2\",\"text\":\"不满意\",\"grayimg\":\"\",\"lightimg\":\"\"}],\"commentbox\":\"1\",\"tip\":\"说说您的看法\",\"buttontext\":\"评价\"}";
        answer.sendMessage(request);
        await("the comment request", () -> shown(consult.getWindow().getDecorView(), R.id.btn_comment) != null);
        // its comment screen, as the consultation opens it for the request
        Intent commentIntent = new Intent(app, ConsultationCommentActivity.class).putExtra("expertId", "201").putExtra("expertAccount", "expert01@127.0.0.1")
                .putExtra("commentInfo", (android.os.Parcelable) com.cydalia.datacenter.BehaviorInfo.parserContent(app, request));
        Activity comment = Robolectric.buildActivity(ConsultationCommentActivity.class, commentIntent).setup().get();
        ((EditText) comment.findViewById(R.id.edt_comment)).setText("解答很详细");
        comment.findViewById(R.id.btn_commit).performClick();
        await("the comment sent", comment::isFinishing);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        expert.disconnect();
    }

    @Test
    public void anExpertsAnswerWhileAwayIsCountedOnTheChatsBadge() throws Exception {
        XMPPConnection expert = staff("expert01", "expert-pass", new CopyOnWriteArrayList<>());
        expert.getChatManager().createChat("d5e4f3981c0ffee01@127.0.0.1", null).sendMessage("您的问题已有答复");
        // kept by the chat server for the device while it is away, before the app's first ask (the next comes a minute later)
        await("the answer kept", () -> new File(dir, "data/127%2e0%2e0%2e1/offline/d5e4f3981c0ffee01.list").exists());
        expert.disconnect();
        // online support on, as the server's configuration turns it on; the old screens' set-up and the
        // poll that the home screen starts
        WccConfigure.setOnlineSupportEnable(app, true);
        ((com.cydalia.WccApplication) app).globalInit();
        com.cydalia.upload.UploadManager.getInstance(108).start(app, "", 108);
        await("the unread count", () -> WccConfigure.getNewExpertConsultMessageNum(app) > 0);
        com.cydalia.upload.UploadManager.Release(108);
        String count = String.valueOf(WccConfigure.getNewExpertConsultMessageNum(app));
        Activity support = Robolectric.buildActivity(OnlineSupportActivity.class,
                new Intent(app, OnlineSupportActivity.class).putExtra("FromActTag", 53)).setup().get();
        com.cydalia.util.WccTabBar tabs = support.findViewById(R.id.tabbar);
        await("the tabs", () -> tabs.getChildCount() == 3);
        assertTrue(texts(tabs.getTabView(ExpertListFragment.class.getName())).contains(count));
    }

    @Test
    public void otherUsersConsultationsAreListedInTheirTab() throws Exception {
        Activity support = Robolectric.buildActivity(OnlineSupportActivity.class,
                new Intent(app, OnlineSupportActivity.class).putExtra("FromActTag", 53)).setup().get();
        com.cydalia.util.WccTabBar tabs = support.findViewById(R.id.tabbar);
        await("the tabs", () -> tabs.getChildCount() == 3);
        tabs.performClick(OtherConsultationFragment.class.getName());
        await("the consultations", () -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return texts(support.getWindow().getDecorView()).contains("奶粉开罐后能放多久");
        });
    }

    @Test
    public void aChatServerThatDoesNotAnswerIsToldToTheUser() throws Exception {
        System.setProperty("chat.port", String.valueOf(freePort()));
        Activity support = Robolectric.buildActivity(OnlineSupportActivity.class,
                new Intent(app, OnlineSupportActivity.class).putExtra("FromActTag", 53)).setup().get();
        await("the chat page", () -> support.findViewById(R.id.et_sendmessage) != null);
        say(support, "有人吗");
        await("the notice", () -> "正在连接服务器,请稍等".equals(ShadowToast.getTextOfLatestToast()));
    }
}
