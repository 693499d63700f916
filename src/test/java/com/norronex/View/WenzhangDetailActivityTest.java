/*
 * Opens article 2601 and checks its title, author, lead text and the page loaded into the web
 * view. It then shares the article from the pop-up to QQ, Qzone, WeChat chat and moments, and
 * Weibo, reading what each SDK received from a static field. LINK and PICTURE are the article's
 * share link and picture URL that several targets must carry. share opens the pop-up again for
 * each target, because each row tap starts one share.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class WenzhangDetailActivityTest extends AppTest {
	/**
	 * The link every target shares, which differs from the URL the web view loads.
	 */
	private static final String LINK = "http://web.foodguide.example/digest/digest!toDigest.action?id=2601";
	/**
	 * Sent to QQ as a single URL and to Qzone inside a list.
	 */
	private static final String PICTURE = "http://image.foodguide.example/images/digest/2601s.jpg";

	@Test
	public void showsTheArticleAndSharesItToEachTarget() throws Exception {
		// MyAPP's job, not there yet; MainActivity makes the WeChat API, as at the app's start
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		Robolectric.setupActivity(MainActivity.class);
		// as FaXianActivity opens an article
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WenzhangDetailActivity.class).putExtra("digest_id", 2601);
		WenzhangDetailActivity screen = Robolectric.buildActivity(WenzhangDetailActivity.class, intent).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.title);
		// The article arrives through a request, so a non-empty title marks it loaded.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("苏州面馆一日游", title.getText().toString());
		assertEquals("小乐", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("从早到晚吃遍观前街的面馆", ((TextView) screen.findViewById(R.id.yinyan)).getText().toString());
		// The loading page is hidden once the article is shown.
		assertEquals(View.GONE, screen.findViewById(R.id.jiazaiye).getVisibility());
		assertEquals("http://app.foodguide.example/digest/2601.html",
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

		share(screen, R.id.qqsharell);
		// Each share overwrites lastShare, so the bundle is read straight after its own tap.
		Bundle qq = Tencent.lastShare;
		assertEquals(Arrays.asList("分享美食攻略", LINK, PICTURE, "苏州面馆一日游"), Arrays.asList(qq.getString("title"),
				qq.getString("targetUrl"), qq.getString("imageUrl"), qq.getString("summary")));
		share(screen, R.id.kongjiansharell);
		Bundle qzone = Tencent.lastShare;
		assertEquals(1, qzone.getInt("req_type"));
		assertEquals(Arrays.asList("分享美食攻略", LINK, "苏州面馆一日游"),
				Arrays.asList(qzone.getString("title"), qzone.getString("targetUrl"), qzone.getString("summary")));
		assertEquals(Arrays.asList(PICTURE), qzone.getStringArrayList("imageUrl"));

		// One pass per WeChat scene, where the scene picks the row to tap. Both scenes must send
		// the same title, description, link and a non-empty thumbnail.
		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			share(screen, scene == SendMessageToWX.Req.WXSceneSession ? R.id.weixinsharell : R.id.pengyouquansharell);
			SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
			assertEquals(scene, wx.scene);
			assertEquals("分享给你一个好玩的美食攻略-苏州面馆一日游", wx.message.title);
			assertEquals("苏州面馆一日游", wx.message.description);
			assertEquals(LINK, wx.message.mediaObject.webpageUrl);
			assertTrue(wx.message.thumbData.length > 0);
		}

		share(screen, R.id.weibosharell);
		WeiboMultiMessage weibo = WeiboShareSDK.lastRequest.multiMessage;
		assertEquals("分享给你一个好玩的美食攻略：苏州面馆一日游", weibo.textObject.text);
		assertEquals(80, weibo.imageObject.image.getWidth());
		assertEquals("苏州面馆一日游", weibo.mediaObject.title);
		assertEquals(LINK, weibo.mediaObject.actionUrl);
		assertNotNull(weibo.mediaObject.thumb);
		// The success toast is checked once, after the Weibo share.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Opens the share pop-up, whose 吃友圈 row this screen hides, and taps the row of one target. */
	private static void share(WenzhangDetailActivity screen, int row) {
		screen.findViewById(R.id.ctfenxiangimg).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Every share from this screen also checks that the 吃友圈 row is hidden.
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.chiyouquansharell).getVisibility());
		popup.getContentView().findViewById(row).performClick();
		// Runs any work the tap posted to the main thread, so the SDK call has happened before the
		// caller reads its static field.
		ShadowLooper.idleMainLooper();
	}
}
