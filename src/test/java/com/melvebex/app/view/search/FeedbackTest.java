/*
 * Robolectric tests of the feedback form and of CommentReplysDialog. They check local results in
 * the Forum box of ObjectBox, and check the server's state through server(), which calls a named
 * service and returns the parsed JSON reply. Helpers such as open, click, await, itemAt, text and
 * snackbarShows come from SearchTestSupport.
 */
package com.melvebex.app.view.search;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.app.R;
import com.melvebex.app.base.Forum;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.activity.FeedbackActivity;
import com.melvebex.app.view.dialog.CommentReplysDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import io.objectbox.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * G4 feedback (and the rule that empty text is refused), G5 the replies dialog with like/unlike.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends SearchTestSupport {

    @Test
    public void emptyFeedbackIsRefusedAndSentFeedbackIsStored() {
        FeedbackActivity activity = open(ARouter.getInstance().build("/feedback/videos"), FeedbackActivity.class);
        Box<Forum> box = ObjectBox.get().boxFor(Forum.class);

        // Submitting with an empty field shows the snackbar, stores nothing and leaves the
        // activity open.
        click(activity.findViewById(R.id.submit));
        idle(300);
        assertTrue(snackbarShows(activity, "内容不能为空"));
        assertEquals(0, box.count());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feedbackContent)).setText("有部影片播放卡顿");
        // With text entered, one Forum row is stored with an id above zero from the server, and
        // the activity finishes.
        click(activity.findViewById(R.id.submit));
        await("the stored feedback", () -> box.count() == 1);
        Forum forum = box.getAll().get(0);
        assertEquals("有部影片播放卡顿", forum.getForum_content());
        assertTrue(forum.getForum_id() > 0);
        // unanswered until MainActivity fetches its replies
        assertFalse(forum.isForum_status());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repliesDialogLikesAndUnlikesOnTheServer() throws IOException {
        // Creates a feedback entry on the server and reads its new id from data.forum_id. The
        // server answers that entry with exactly one reply.
        long feedbackId = server("App.Forum.AddLeaveComments", "title", "APP用户反馈", "content", "求更新")
                .getJSONObject("data").getLongValue("forum_id");
        List<Forum> replies = OKHttpUtils.INSTANCE.getApi().getCommentReplys("App.Forum.GetCommentReplys", feedbackId).blockingFirst();
        assertEquals(1, replies.size());
        long replyId = replies.get(0).getForum_id();

        FeedbackActivity host = open(ARouter.getInstance().build("/feedback/videos"), FeedbackActivity.class);
        // The dialog is built directly from the fetched replies and shown on the feedback
        // activity. The idle lets the fragment attach before its list is read.
        CommentReplysDialog dialog = new CommentReplysDialog(replies);
        dialog.show(host.getSupportFragmentManager(), "replys");
        idle(300);
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycler_restReply_comments);
        View row = itemAt(list, 0);
        assertEquals("客服", text(row, R.id.item_title));
        assertEquals("已收到您的反馈，感谢支持！", text(row, R.id.item_desc));
        // item_num shows the like count of the reply.
        assertEquals("0", text(row, R.id.item_num));

        // A first tap likes the reply on the server, which sets forum_is_up and raises forum_up to
        // 1, and the row then shows 1.
        click(row.findViewById(R.id.item_up));
        await("the like on the server", () -> reply(feedbackId).getBooleanValue("forum_is_up"));
        assertEquals(1, reply(feedbackId).getIntValue("forum_up"));
        assertEquals("1", text(itemAt(list, 0), R.id.item_num));

        // The row is looked up again because the list may have rebound it after the like. A second
        // tap takes the like back, down to 0.
        click(itemAt(list, 0).findViewById(R.id.item_up));
        await("the like taken back", () -> !reply(feedbackId).getBooleanValue("forum_is_up"));
        assertEquals(0, reply(feedbackId).getIntValue("forum_up"));
        assertEquals("0", text(itemAt(list, 0), R.id.item_num));
        // The same reply id remains, so liking and unliking change that reply and do not create or
        // replace one.
        assertEquals(replyId, reply(feedbackId).getLongValue("forum_id"));
    }

    /** The one reply to the feedback as the server now has it. */
    private JSONObject reply(long feedbackId) {
        // Reads the first element of the data array. An IOException becomes an AssertionError, so
        // callers fail the test without declaring the exception.
        try {
            return server("App.Forum.GetCommentReplys", "forum_id", String.valueOf(feedbackId)).getJSONArray("data").getJSONObject(0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
