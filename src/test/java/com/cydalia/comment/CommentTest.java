/*
 * Drives the comment screens under Robolectric against the app's stub server: the emoji comment
 * editor opened for an object id, and a single comment's page with its replies. Each test logs in
 * through Pages.login or stays logged out, opens its screen through one of the two static openers,
 * acts on views through LaunchApp and waits for asynchronous answers with LaunchApp.await. The
 * three editor tests each use their own object id. A sent comment is read back from the server on
 * a separate thread.
 */
package com.cydalia.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.compare.Pages;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.emoji.CommentWithEmojiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Comments: one written with emoji, and a comment's replies read and answered. */
@RunWith(AppTestRunner.class)
public class CommentTest {

    /**
     * Builds the editor's start intent with comment type 2 and the given object id and launches it
     * through LaunchApp.open; the same type 2 is passed to RemoteServer.getComments when the first
     * test reads the comment back.
     */
    static Activity emojiEditor(String objectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentWithEmojiActivity.class)
                .putExtra("commentType", 2).putExtra("objectId", objectId);
        return LaunchApp.open(CommentWithEmojiActivity.class, intent);
    }

    @Test
    public void commentWithEmojiIsSentAndAnEmojiDeletesWhole() throws Exception {
        Pages.login("13800000004", "compare66");
        Activity editor = emojiEditor("emoji-p1");
        EditText edit = editor.findViewById(R.id.comment_edit);
        edit.setText("好看[微笑]");
        // The cursor must sit at the end so the delete below acts on the closing bracket of the
        // emoji token.
        edit.setSelection(edit.length());
        // Deleting only the last character must remove the whole bracketed emoji, so the assertion
        // expects 好看 alone, not a half token.
        edit.getText().delete(edit.length() - 1, edit.length());
        assertEquals("好看", edit.getText().toString());
        edit.append("[大笑]");
        LaunchApp.tap(editor.findViewById(R.id.submit_view));
        // The editor finishing is taken as the sign the comment went through.
        LaunchApp.await("the comment sent", editor::isFinishing);
        String[] sent = new String[1];
        // The server read runs on its own thread and join waits for it; the one-element array
        // carries the result out of the lambda.
        Thread read = new Thread(() -> sent[0] = RemoteServer.getComments(editor, "emoji-p1", "1", 2));
        read.start();
        read.join();
        // The returned text is the failure message, so a miss shows what the server held.
        assertTrue(sent[0], sent[0].contains("好看[大笑]"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        Pages.login("13800000004", "compare66");
        Activity editor = emojiEditor("emoji-p2");
        // Nothing was typed, so the send must be refused with the empty-content toast and the
        // editor must stay open.
        LaunchApp.tap(editor.findViewById(R.id.send_image));
        LaunchApp.awaitToast("评论内容不能为空");
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void commentOfALoggedOutUserAsksForTheLogin() throws Exception {
        // No login comes first here, so the send must start the login page instead of posting.
        Activity editor = emojiEditor("emoji-p3");
        ((EditText) editor.findViewById(R.id.comment_edit)).setText("好看");
        LaunchApp.tap(editor.findViewById(R.id.send_image));
        // peek leaves the intent queued so the get on the next line can still take it.
        LaunchApp.await("the login asked for", () -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(com.cydalia.user.WccLoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the single comment page for a comment id under topic 1006.
     */
    static Activity comment(String commentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCommentActivity.class)
                .putExtra("CommentId", commentId).putExtra("TopicId", "1006");
        return LaunchApp.open(SingleCommentActivity.class, intent);
    }

    @Test
    public void commentShowsItsRepliesAndTakesOne() throws Exception {
        Pages.login("13800000004", "compare66");
        Activity page = comment("1");
        // The page fills asynchronously; the comment's text showing marks it ready before the
        // reply icon is tapped.
        LaunchApp.await("the comment", () -> LaunchApp.texts(page.getWindow().getDecorView()).contains("酥脆不甜"));
        LaunchApp.tap(page.findViewById(R.id.title_topic_action_icon));
        // The reply icon opens a dialog rather than an activity, so the latest dialog is the reply
        // box.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_edit)).setText("同感，配豆浆也行");
        LaunchApp.tap(reply.findViewById(R.id.reply_send));
        LaunchApp.await("the reply under the comment", () -> LaunchApp.texts(page.getWindow().getDecorView()).contains("同感，配豆浆也行"));
        // A sent reply must close the dialog.
        assertTrue(!reply.isShowing());
    }

    @Test
    public void replyAsksALoggedOutUserToLogIn() throws Exception {
        Activity page = comment("1");
        LaunchApp.await("the comment", () -> LaunchApp.texts(page.getWindow().getDecorView()).contains("酥脆不甜"));
        LaunchApp.tap(page.findViewById(R.id.title_topic_action_icon));
        // Logged out, the reply icon must start the login page straight away.
        assertEquals(com.cydalia.user.WccLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownCommentShowsNoReplies() throws Exception {
        // An id the server does not know: the page must show its empty view with the no-data text.
        Activity page = comment("999");
        LaunchApp.await("the empty view", () -> page.findViewById(R.id.empty_view).isShown());
        assertTrue(LaunchApp.texts(page.getWindow().getDecorView()).contains("暂无数据"));
    }
}
