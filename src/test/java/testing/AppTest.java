package testing;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.nettools.HttpUtil;

/** Runs each test against a fresh backend replacement loaded with the tests' seed (src/test/resources/seed/). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start("src/test/resources/seed");
		// one request at a time: the client's connection pool, run by several threads under the test
		// host, now and then shuts a connection down under a request
		Field client = HttpUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(null)).setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
	}

	@After
	public void stopBackend() {
		// Each test starts its own backend on the same port, so this one must stop before the next
		// test begins.
		backend.stop();
	}

	/** Lets the main looper run the answers that arrive until the condition holds, within twenty seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of 50 ms make the twenty seconds; idling after each sleep runs the answers
		// that the client posted to the main looper meanwhile.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Logs in through the app's own client, as LoginActivity does, so later calls carry the session. */
	protected static void login(String mobile) throws InterruptedException {
		// An array, because the handler can only capture final locals yet must report back.
		final boolean[] done = { false };
		HttpUtil.get("http://app.foodapp.example/index.do?method=LB.User.Login&pwd=123456&uname=" + mobile,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// Any answer other than "success" leaves done false, so the wait ends in
						// "timed out".
						done[0] = "success".equals(response.optString("result"));
					}
				});
		waitFor(() -> done[0]);
	}
}
