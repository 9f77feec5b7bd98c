/*
 * Covers the community feed on the chat tab against the backend's posts and users tables. It tests
 * paging and hugs, publishing with emoji and text colour, opening a thread and replying, and the
 * user's own post list with its reminders and delete. The pull-to-refresh list adds a header and a
 * footer row, so each expected adapter count is the number of posts plus 2.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetor.chat.ChatContentActivity;
import com.quavetor.chat.MessageActivity;
import com.quavetor.chat.PubActivity;
import com.quavetor.main.MainActivity;
import com.quavetor.model.NestToChatList;
import backend.Pay;

import cn.brimeno.quavetor.R;

public class CommunityTest extends AppTestBase {

	static MainActivity feed() throws InterruptedException {
		// The home screen comes from CounsellorTest.home; the chat tab counts as loaded once it
		// holds more than four rows.
		MainActivity main = CounsellorTest.home();
		main.findViewById(R.id.main_rb_chat).performClick();
		idleUntil(() -> list(main).getAdapter().getCount() > 4);
		return main;
	}

	static ListView list(MainActivity main) {
		// The ListView inside the pull-to-refresh wrapper.
		return ((PullToRefreshListView) main.findViewById(R.id.chat_lv)).getRefreshableView();
	}

	static boolean feedHas(MainActivity main, String text) {
		ListView list = list(main);
		// Positions 0 and count - 1 are the wrapper's header and footer, so only the rows between
		// them are posts.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (((NestToChatList.SubjectData) list.getAdapter().getItem(i)).content.contains(text)) {
				return true;
			}
		}
		return false;
	}

	static PopupWindow popup() {
		// The latest popup window that the application has shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The row on screen that shows this text. */
	static View row(ListView list, String text) {
		// Only the rows on screen are searched, not the whole adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void feedPagesEachPostOnceAndHugsOncePerUser() throws Exception {
		loginSeedUser();
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		// Makes twelve copies of the first post, with ids p1 to p12, numbered contents and no
		// hugs.
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> post = new HashMap<String, Object>(backend.table("posts").get(0));
			post.put("id", "p" + i);
			post.put("content", "第" + i + "条");
			post.put("hugs", new ArrayList<Object>());
			added.add(post);
		}
		backend.table("posts").addAll(added);
		int total = backend.table("posts").size();
		// With 11 to 20 posts, one pull-up loads all the rest and a second pull-up finds none.
		assertTrue(total > 10 && total <= 20);
		MainActivity main = CounsellorTest.home();
		main.findViewById(R.id.main_rb_chat).performClick();
		ListView list = list(main);
		// The first page holds 10 posts plus the header and footer.
		idleUntil(() -> list.getAdapter().getCount() >= 10 + 2);
		assertEquals(10 + 2, list.getAdapter().getCount());
		pull(main.findViewById(R.id.chat_lv), false);
		idleUntil(() -> list.getAdapter().getCount() == total + 2);
		pull(main.findViewById(R.id.chat_lv), false);
		idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Pulling down reloads only the first page.
		pull(main.findViewById(R.id.chat_lv), true);
		idleUntil(() -> list.getAdapter().getCount() == 10 + 2);

		View first = row(list, "第12条");
		// A hug marks the post, adds one entry to its hugs (p12 sits at index 11) and disables the
		// button.
		first.findViewById(R.id.ll_dzcz).performClick();
		idleUntil(() -> first.findViewById(R.id.iv_zaned).getVisibility() == View.VISIBLE);
		assertEquals(1, ((List<?>) added.get(11).get("hugs")).size());
		assertFalse(first.findViewById(R.id.ll_dzcz).isEnabled());
		// Removes the added posts for later tests.
		backend.table("posts").removeAll(added);
	}

	@Test
	public void postWithEmojiAndMembersColourHeadsTheFeed() throws Exception {
		loginSeedUser();
		MainActivity main = feed();
		main.findViewById(R.id.chat_bt_pub).performClick();
		PubActivity pub = AccountTest.next(PubActivity.class);
		AccountTest.type(pub, R.id.chat_et, "今天去跑步了");
		// Picking a colour as a non-member is refused with a toast.
		pub.findViewById(R.id.tvComment).performClick();
		idleUntil(() -> "亲，还没开通会员哦！".equals(ShadowToast.getTextOfLatestToast()));
		pub.findViewById(R.id.tv_bq).performClick();
		idleUntil(() -> popup() != null && popup().isShowing());
		// The emoji is inserted as its text token, xqbq03.
		popup().getContentView().findViewById(R.id.ll_bq03).performClick();
		EditText text = (EditText) pub.findViewById(R.id.chat_et);
		text.append("！");
		text.setSelection(text.length());
		// Deletes the appended ！, which leaves the emoji token last.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("今天去跑步了xqbq03", text.getText().toString());
		// The publish endpoint answers status "0": a failure toast appears, the wait dialog closes
		// and the screen is kept.
		backend.fail("/XqWoliaoAPI/rContent", 200, "{\"status\":\"0\"}");
		pub.findViewById(R.id.chat_send).performClick();
		idleUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		backend.heal();
		pub.findViewById(R.id.chat_send).performClick();
		idleUntil(pub::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Map<String, Object> post = backend.table("posts").get(backend.table("posts").size() - 1);
		assertEquals("今天去跑步了xqbq03", post.get("content"));
		// The default address and colour for a non-member's post.
		assertEquals("全国", post.get("address"));
		assertEquals("black", post.get("zitiColor"));
		// Hands the started activity's result back to main with code 0; the feed then reloads with
		// the new post first.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 0, null);
		idleUntil(() -> list(main).getAdapter().getCount() > 2
				&& ((NestToChatList.SubjectData) list(main).getAdapter().getItem(1)).content.equals("今天去跑步了xqbq03"));
		// Lets further loads finish, then checks that the feed still holds only the first page.
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals(Math.min(10, backend.table("posts").size()) + 2, list(main).getAdapter().getCount());

		// Seed user 1 is a member for this part; the finally block restores the value even if an
		// assertion fails.
		backend.find("users", "id", "1").put("huiyuan", "1");
		try {
			main.findViewById(R.id.chat_bt_pub).performClick();
			PubActivity vip = AccountTest.next(PubActivity.class);
			AccountTest.type(vip, R.id.chat_et, "会员的红色心情");
			// Clicks the colour button on each round until its popup holds the red option.
			idleUntil(() -> {
				vip.findViewById(R.id.tvComment).performClick();
				return popup() != null && popup().getContentView().findViewById(R.id.color_hong) != null;
			});
			popup().getContentView().findViewById(R.id.color_hong).performClick();
			vip.findViewById(R.id.chat_send).performClick();
			idleUntil(vip::isFinishing);
			assertEquals("red", backend.table("posts").get(backend.table("posts").size() - 1).get("zitiColor"));
		} finally {
			backend.find("users", "id", "1").put("huiyuan", "0");
		}
	}

	@Test
	public void threadShowsRepliesByFloorAndReplyRemindsOwner() throws Exception {
		MainActivity main = feed();
		ListView list = list(main);
		// Not logged in here; the post is found among the rows on screen.
		View post = row(list, "如何面对分手");
		// The remind endpoint returns an HTML error page. The thread screen still opens, its wait
		// dialog closes, and it does not finish.
		backend.fail("/XqWoliaoAPI/remind", 200, "<html>502 Bad Gateway</html>");
		list.performItemClick(post, list.getPositionForView(post), 0);
		ChatContentActivity broken = AccountTest.next(ChatContentActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(broken.isFinishing());
		backend.heal();
		list.performItemClick(post, list.getPositionForView(post), 0);
		ChatContentActivity thread = AccountTest.next(ChatContentActivity.class);
		idleUntil(() -> texts(thread.getWindow().getDecorView()).contains("如何面对分手"));
		// Replying while logged out opens Login.
		thread.findViewById(R.id.angry_btn).performClick();
		assertEquals("com.quavetor.login.Login",
				shadowOf(thread).getNextStartedActivity().getComponent().getClassName());

		com.quavetor.login.Login login = AccountTest.login("13900000002", "abc12345");
		idleUntil(login::isFinishing);
		// After logging in as the second seed phone, the reply goes through and shows with its
		// floor number and the author's name.
		AccountTest.type(thread, R.id.et_content, "抱抱你");
		thread.findViewById(R.id.angry_btn).performClick();
		idleUntil(() -> texts(thread.findViewById(R.id.chat_lvitm)).contains("抱抱你"));
		String shown = texts(thread.findViewById(R.id.chat_lvitm));
		assertTrue(shown, shown.contains("1楼") && shown.contains("微风"));
		// One reply raises that post's remindnum to 1.
		assertEquals(1, (int) Pay.number(backend.find("posts", "id", "4").get("remindnum")));
	}

	@Test
	public void myPostsShowNewRepliesOpenThreadAndLongPressDeletes() throws Exception {
		// Gives post 1 two unread replies, which the user's own list shows as 2.
		backend.find("posts", "id", "1").put("remindnum", 2);
		loginSeedUser();
		MainActivity main = feed();
		// An empty remindlist answer leaves the list without an adapter.
		backend.fail("/XqWoliaoAPI/remindlist", 200, "");
		main.findViewById(R.id.chat_bt_message).performClick();
		MessageActivity empty = AccountTest.next(MessageActivity.class);
		// Lets the failed request finish before the adapter is checked.
		Thread.sleep(300);
		idleUntil(() -> true);
		assertEquals(null, ((ListView) empty.findViewById(R.id.lv)).getAdapter());
		backend.heal();
		main.findViewById(R.id.chat_bt_message).performClick();
		MessageActivity mine = AccountTest.next(MessageActivity.class);
		ListView lv = (ListView) mine.findViewById(R.id.lv);
		idleUntil(() -> texts(lv).contains("今天天气很好"));
		int row = -1;
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains("今天天气很好")) {
				row = i;
			}
		}
		assertTrue(texts(lv.getChildAt(row)).contains("2"));
		// Opening the row starts the thread screen for post 1.
		lv.performItemClick(lv.getChildAt(row), row, row);
		assertEquals("1", AccountTest.next(ChatContentActivity.class).getIntent().getStringExtra("contentid"));

		int target = row;
		// Calls the long-click listener directly; the delete item removes post 1 from the backend
		// and from this list.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(target), target, target);
		popup().getContentView().findViewById(R.id.ll_dele).performClick();
		idleUntil(() -> backend.find("posts", "id", "1") == null);
		idleUntil(() -> !texts(lv).contains("今天天气很好"));
		// A pull-down refresh of the feed shows the other posts but no longer the deleted one.
		pull(main.findViewById(R.id.chat_lv), true);
		idleUntil(() -> list(main).getAdapter().getCount() > 2 && feedHas(main, "如何面对分手") && !feedHas(main, "今天天气很好"));
	}
}
