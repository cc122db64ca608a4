/*
 * Drives the circle screens under Robolectric against an AppServer started in setUp, with account
 * 10001 signed in first so the screens' requests carry a user. Each test hosts a screen and waits
 * on the main looper until the server's reply has filled its adapter. It then acts on laid-out
 * rows and checks the adapter, the views and the server's tables. Posts that no app route creates
 * are added straight into the server's posts table.
 */
package cn.drabevex.android.circle;

import static cn.drabevex.android.CommunityTestSupport.await;
import static cn.drabevex.android.CommunityTestSupport.click;
import static cn.drabevex.android.CommunityTestSupport.row;
import static cn.drabevex.android.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.drabevex.android.CommunityTestSupport;
import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentInfoUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.server.AppServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityTestSupport.startServer(RuntimeEnvironment.getApplication());
        CommunityTestSupport.signIn(RuntimeEnvironment.getApplication(), "10001", "demo12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hosts the list in a bare EasyActivity. commitNow attaches it at once, so its first request
     * is already made when the wait starts, and the wait ends once the first page has arrived.
     */
    private CirclePostListFragment showCircle(String circleId) throws Exception {
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        CirclePostListFragment fragment = new CirclePostListFragment();
        fragment.put("circleId", circleId);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.mAdapter.getList().size() > 0);
        return fragment;
    }

    @Test
    public void aCirclesPostsPageOnLoadMore() throws Exception {
        // Each pass takes the first posts row, gives it a postId from 80 up to 820 and circle 2,
        // and adds it, so circle 2 gets 21 added posts.
        for (int i = 0; i < 21; i++) {
            JsonObject post = server.rows("posts").get(0);
            post.addProperty("postId", "8" + i);
            post.addProperty("circleId", "2");
            CommunityTestSupport.addRow(server, "posts", post);
        }
        CirclePostListFragment fragment = showCircle("2");
        // The first page holds 20 of the 21 posts. onLoad asks for the next page, which brings the
        // 21st and moves the adapter to page 2.
        assertEquals(20, fragment.mAdapter.getList().size());
        fragment.onLoad();
        await(() -> fragment.mAdapter.getList().size() == 21);
        assertEquals(2, fragment.mAdapter.getPage());
    }

    @Test
    public void anUpvoteRaisesTheCountOnce() throws Exception {
        CirclePostListFragment fragment = showCircle("1");
        CirclePost first = fragment.mAdapter.getList().get(0);
        int before = first.getUpvoteQty();
        // Both clicks hit the same row's upvote view. With a starting count of 5, the first click
        // must show 6, and the second must leave both the server's row and the model at 6.
        click(row(fragment.mRecyclerView, 0).findViewById(R.id.circle_post_list_item_upvote));
        await(() -> first.getUpvoteQty() == before + 1);
        assertEquals(before + 1 + "", text(row(fragment.mRecyclerView, 0), R.id.circle_post_list_item_upvote));
        click(row(fragment.mRecyclerView, 0).findViewById(R.id.circle_post_list_item_upvote));
        // The wait ends once the server's copy of this post holds the count raised only once, and
        // then the model must agree with it.
        await(() -> server.rows("posts").stream().anyMatch(p -> p.get("postId").getAsString().equals(first.getPostId())
                && p.get("upvoteQty").getAsInt() == before + 1));
        assertEquals(before + 1, first.getUpvoteQty());
    }

    @Test
    public void aTappedPostOpensWithItsContentAndComments() throws Exception {
        CirclePostListFragment fragment = showCircle("1");
        // Post 9001 is expected in one of the first two rows; if row 0 holds another post, row 1
        // is tapped.
        int position = fragment.mAdapter.getList().get(0).getPostId().equals("9001") ? 0 : 1;
        click(row(fragment.mRecyclerView, position));
        // The tap only records the start intent. The detail screen is then built from that intent,
        // so its postId extra is the post it loads.
        Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("9001", open.getStringExtra("postId"));
        CirclePostDetailActivity detail = Robolectric.buildActivity(CirclePostDetailActivity.class, open).setup().get();
        ViewGroup comments = detail.findViewById(R.id.circle_post_detail_comment_list);
        // The detail is ready once its single comment view has been added; the content area must
        // then hold two child views.
        await(() -> comments.getChildCount() == 1);
        assertEquals("晨起上香", text(detail.getWindow().getDecorView(), R.id.circle_post_detail_title));
        assertEquals(2, detail.<ViewGroup>findViewById(R.id.circle_post_detail_content).getChildCount());
        assertEquals("随喜赞叹。", text(comments, R.id.circle_user_post_comment_list_item_comment_content));
    }

    @Test
    public void myPostsAndMyCommentsListTheSignedInUsersOwn() throws Exception {
        CircleUserPostListActivity mine = Robolectric.buildActivity(CircleUserPostListActivity.class).setup().get();
        CircleUserPostListFragment posts = (CircleUserPostListFragment) mine.getSupportFragmentManager().findFragmentById(R.id.circle_user_post_list_fragment);
        await(() -> posts.mAdapter.getList().size() > 0);
        assertEquals(1, posts.mAdapter.getList().size());
        assertEquals("愿家人平安", posts.mAdapter.getList().get(0).getPostTitle());

        // Selecting tab 1 puts the comments fragment in the container that held the posts
        // fragment, which is why the same id finds it.
        mine.mTabLayout.getTabAt(1).select();
        CircleUserPostCommentListFragment comments = (CircleUserPostCommentListFragment) mine.getSupportFragmentManager().findFragmentById(R.id.circle_user_post_list_fragment);
        await(() -> comments.mAdapter.getList().size() > 0);
        assertEquals(1, comments.mAdapter.getList().size());
        // The comment's content is read through ContentInfoUtils.getFirstText and checked on the
        // only comment listed.
        assertEquals("随喜赞叹。", ContentInfoUtils.getFirstText(comments.mAdapter.getList().get(0).getCommentContent()));
    }
}
