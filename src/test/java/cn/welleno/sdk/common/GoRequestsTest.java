/*
 * Robolectric checks of GoGameSDK against the local GoServer. Each test starts GoServer, builds a
 * plain Activity, marks the app activated and initialises the SDK with a fixed app id and key. It
 * then drives the SDK and checks either GoServer's request counts or what the listener recorded.
 * Listener results arrive asynchronously, so tests wait with waitResults before reading them.
 */
package cn.welleno.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.SPUtil;

import com.zenvenor.test.Wait;

import standin.server.GoServer;

/** The Go logout's retry when the server does not answer, the role report, and GoGameSDK.checkPayInfo's rules. */
@RunWith(RobolectricTestRunner.class)
public class GoRequestsTest {

	private static final String APP_ID = "10001";
	private static final String APP_KEY = "5fe907411d253266643721ad71e7a20a";

	private Activity activity;
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() {
		GoServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Marks the app as activated, so an init sends no activation request of its own. */
	private void activated() {
		SPUtil.saveSysMap(activity, "INSTALLATION", "code", "1");
	}

	private void waitResults(final int n) {
		Wait.until(n + " results", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The >= test lets the wait end even if late results pile up; the assertions that
				// follow check the exact entries.
				return results.size() >= n;
			}
		});
	}

	private ResultListener resultListener() {
		return new ResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				results.add("ok");
			}

			@Override
			public void onFailture(int code, String msg) {
				// Failures are stored as the Integer code and success as "ok", so each assertion
				// compares against the matching type.
				results.add(code);
			}
		};
	}

	@Test
	public void logoutRetriesWhenServerDoesNotAnswer() {
		activated();
		GoGameSDK.initSDK(activity, APP_ID, APP_KEY);
		UserInfo user = new UserInfo();
		user.setUserId("logout-" + System.nanoTime());
		// The count is taken before the call because GoServer outlives a single test; nanoTime
		// keeps this user id from matching logouts sent earlier.
		int before = GoServer.count("IGoUser.ILogout");
		GoServer.failNext(3); // the first HttpTask tries 3 times and gets no answer: -101
		GoGameSDK.getGoGameSDK().getSdk().gameLogout(activity, user, resultListener());
		waitResults(1);
		assertEquals("ok", results.get(0));
		// Worked through: failNext(3) drops the first task's 3 tries, the retry's first request
		// succeeds, so the count grows by 4 and the listener sees "ok".
		assertEquals(before + 4, GoServer.count("IGoUser.ILogout"));
		assertTrue(GoServer.logouts().contains(user.getUserId()));
		assertEquals(0, GoGameSDK.getGoGameSDK().getSdk().getTryTimes());

		// 12 dropped requests are 4 tasks of 3 tries, so every retry runs out and -101 reaches the
		// listener. The try counter is back to 0 in both cases, so the next logout starts fresh.
		GoServer.failNext(12); // the first request and its 3 retries all get no answer
		GoGameSDK.getGoGameSDK().getSdk().gameLogout(activity, user, resultListener());
		waitResults(2);
		assertEquals(-101, results.get(1));
		assertEquals(0, GoGameSDK.getGoGameSDK().getSdk().getTryTimes());
	}

	@Test
	public void roleReportTakesAnApplicationContext() {
		activated();
		GoGameSDK.initSDK(activity, APP_ID, APP_KEY);
		UserInfo user = new UserInfo();
		user.setUserId("100001");
		final int saved = GoServer.count("IGoGame.ISaveGameInfo");
		GoGameSDK.getGoGameSDK().submitRoleData(activity.getApplicationContext(), user);
		// Passing the application context rather than the Activity shows that the role report
		// works without an Activity; the test passes once GoServer counts one more save.
		Wait.until("role saved", () -> GoServer.count("IGoGame.ISaveGameInfo") > saved);
	}

	@Test
	public void checkPayInfoRules() {
		activated();
		GoGameSDK.initSDK(activity, APP_ID, APP_KEY);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		UserInfo user = new UserInfo();
		PayInfo p = new PayInfo();
		assertFalse(sdk.checkPayInfo(activity, p)); // no UserInfo
		p.setUserInfo(user);
		assertFalse(sdk.checkPayInfo(activity, p)); // no user id
		user.setUserId("100001");
		assertFalse(sdk.checkPayInfo(activity, p)); // no product id
		p.setProductId("60");
		assertFalse(sdk.checkPayInfo(activity, p)); // no product name
		p.setProductName("元宝");
		p.setProductMsg("0123456789012345678901234567890");
		// This message is 31 characters, one past the limit.
		assertFalse(sdk.checkPayInfo(activity, p)); // description over 30
		p.setProductMsg("60元宝");
		assertFalse(sdk.checkPayInfo(activity, p)); // no amount
		// 0.009 fails and 0.01 passes, so 0.01 is the smallest accepted amount. Calling pay with
		// the rejected info sends 2005 to the listener.
		p.setAmount(0.009);
		assertFalse(sdk.checkPayInfo(activity, p));
		sdk.pay(activity, p, resultListener());
		assertEquals(2005, results.get(0));
		p.setAmount(0.01);
		assertTrue(sdk.checkPayInfo(activity, p));
	}
}
