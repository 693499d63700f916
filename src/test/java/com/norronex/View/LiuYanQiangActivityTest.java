/*
 * Checks LiuYanQiangActivity, a restaurant's message wall, which the wall helper always opens from
 * CanTingDetail's liuyanrl control. The helper also waits for the messages and settles pending
 * work. Restaurant 3101 shows one message with the empty-state view hidden. Restaurant 5301 starts
 * empty and refuses a signed-out writer. After login, the XieLiuYanActivity result adds the new
 * message to the wall.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class LiuYanQiangActivityTest extends MemberListsTestBase {

	/** The message wall as the restaurant opens it, once its answers have arrived. */
	private static LiuYanQiangActivity wall(int restaurantId) throws Exception {
		CanTingDetail detail = CanTingDetailTest.open(restaurantId);
		detail.findViewById(R.id.liuyanrl).performClick();
		LiuYanQiangActivity wall = Robolectric.buildActivity(LiuYanQiangActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = wall.findViewById(R.id.liuyanlistview);
		waitFor(() -> list.getAdapter() != null);
		settle();
		return wall;
	}

	@Test
	public void showsTheRestaurantsWall() throws Exception {
		LiuYanQiangActivity wall = wall(3101);
		ListView list = wall.findViewById(R.id.liuyanlistview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, wall.findViewById(R.id.wuliuyanrl).getVisibility());
		assertEquals("周末人多，记得早点来", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.liuyancontent)).getText().toString());
	}

	@Test
	public void writesOnTheWallOnceLoggedInAndShowsIt() throws Exception {
		// While signed out, the addliuyan click answers with a toast.
		wall(5301).findViewById(R.id.addliuyan).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		LiuYanQiangActivity wall = wall(5301);
		assertEquals(View.VISIBLE, wall.findViewById(R.id.wuliuyanrl).getVisibility());
		wall.findViewById(R.id.addliuyan).performClick();
		// The writer is started for a result, so the test must hand its outcome back to the wall
		// itself.
		IntentForResult write = shadowOf(wall).getNextStartedActivityForResult();
		XieLiuYanActivity writer = Robolectric.buildActivity(XieLiuYanActivity.class, write.intent).setup().get();
		((EditText) writer.findViewById(R.id.liuyanet)).setText("窗边的位子能看到湖");
		writer.findViewById(R.id.liuyan).performClick();
		waitFor(writer::isFinishing);
		// receiveResult delivers the writer's result code and intent to the wall, after which the
		// wall lists the new message.
		shadowOf(wall).receiveResult(write.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
		ListView list = wall.findViewById(R.id.liuyanlistview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("小乐", "刚刚", "窗边的位子能看到湖"), Arrays.asList(rowText(list, 0, R.id.liuyanname),
				rowText(list, 0, R.id.liuyantime), rowText(list, 0, R.id.liuyancontent)));
		assertEquals(View.GONE, wall.findViewById(R.id.wuliuyanrl).getVisibility());

		// With a single message there is no next page, so an idle scroll shows the no-more-data
		// toast.
		wall.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.liuyanhead).performClick();
		// The row's head opens the author's profile, here user 1, who is the one signed in.
		assertEquals("1", shadowOf(wall).getNextStartedActivity().getStringExtra("friendid"));
	}
}
