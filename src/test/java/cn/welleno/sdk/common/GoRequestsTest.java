package cn.welleno.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.SubmitDataListener;
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.zenvenor.test.Wait;

import standin.server.GoServer;

/** The Go server requests, each through the code that sends it, and GoGameSDK.checkPayInfo. */
@RunWith(RobolectricTestRunner.class)
public class GoRequestsTest {

	private static final String APP_ID = "10001";
	private static final String APP_KEY = "5f2b7c3e9a1d4e60b8c7d2a1f0e3b4c5";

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

	private ConfigInfo config(String key) {
		return ConfigInfo.initConfigBean(activity, Utils.getProperties(activity, "sdk.properties"), APP_ID, key);
	}

	private void waitResults(final int n) {
		Wait.until(n + " results", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.size() >= n;
			}
		});
	}

	@Test
	public void activationOnFirstStartOnly() throws Exception {
		int before = GoServer.count("IGoGame.IGameActivation");
		GoGameSDK.initSDK(activity, APP_ID, APP_KEY);
		Wait.until("activated", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(SPUtil.getSysShare(activity, "INSTALLATION").getString("code", null));
			}
		});
		assertEquals(before + 1, GoServer.count("IGoGame.IGameActivation"));
		GoGameSDK.initSDK(activity, APP_ID, APP_KEY);
		Thread.sleep(300);
		Wait.idleFor(100);
		assertEquals(before + 1, GoServer.count("IGoGame.IGameActivation"));
	}

	private UserInfoListener userListener() {
		return new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo info) {
				results.add(info);
			}

			@Override
			public void onGotFail(int code, String msg) {
				results.add(code);
			}
		};
	}

	@Test
	public void channelLoginGivesGoUser() {
		GotUserInfoTask task = GotUserInfoTask.newInstance();
		task.doRequest(activity, config(APP_KEY), "tokenA", "u42", userListener());
		waitResults(1);
		task.doRequest(activity, config(APP_KEY), "", "u42", userListener());
		waitResults(2);
		task.doRequest(activity, config(APP_KEY), "tokenB", null, userListener());
		waitResults(3);
		task.doRequest(activity, config("wrongkey"), "tokenA", "u42", userListener());
		waitResults(4);
		SdkUserInfo first = (SdkUserInfo) results.get(0);
		SdkUserInfo again = (SdkUserInfo) results.get(1);
		SdkUserInfo other = (SdkUserInfo) results.get(2);
		assertTrue(first.isValid());
		assertEquals("u42", first.getUserId());
		assertNotNull(first.getLoginTime());
		assertEquals(first.getGoUserId(), again.getGoUserId());
		assertEquals(first.getGoUserAccount(), again.getGoUserAccount());
		assertNotEquals(first.getGoUserId(), other.getGoUserId());
		assertEquals(2, results.get(3));
	}

	private PayInfoListener orderListener() {
		return new PayInfoListener() {
			@Override
			public void onGotOrderNumber(String orderNumber) {
				results.add(orderNumber);
			}

			@Override
			public void onGotFail(int code, String msg) {
				results.add(code);
			}
		};
	}

	@Test
	public void orderNumbers() {
		UserInfo user = new UserInfo();
		user.setUserId("100001");
		PayInfo payInfo = new PayInfo();
		payInfo.setUserInfo(user);
		payInfo.setParamStr("1_100001");
		GotPayOrderTask task = GotPayOrderTask.newInstance();
		task.doRequest(activity, config(APP_KEY), payInfo, orderListener());
		waitResults(1);
		task.doRequest(activity, config(APP_KEY), payInfo, orderListener());
		waitResults(2);
		assertTrue(results.get(0) instanceof String);
		assertNotEquals(results.get(0), results.get(1));
	}

	@Test
	public void roleReportGivesGameCenter() {
		UserInfo user = new UserInfo();
		user.setUserId("100001");
		user.setNickName("hero");
		user.setZoneId(7);
		SubmitDataTask.newInstance().doRequest(activity, user, config(APP_KEY), new SubmitDataListener() {
			@Override
			public void onSubmitFinish(GameCenterInfo info) {
				results.add(info);
			}

			@Override
			public void onGotFail(int statusCode, String result) {
				results.add(statusCode);
			}
		});
		waitResults(1);
		GameCenterInfo info = (GameCenterInfo) results.get(0);
		assertEquals(1, info.getIsshow());
		assertEquals(1, info.getIsShowNotice());
		assertNotNull(info.getNoticeUrl());
		assertEquals(7, SubmitDataTask.myzoneId);
	}

	private ResultListener resultListener() {
		return new ResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				results.add("ok");
			}

			@Override
			public void onFailture(int code, String msg) {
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
		int before = GoServer.count("IGoUser.ILogout");
		GoServer.failNext(3); // the first HttpTask tries 3 times and gets no answer: -101
		GoGameSDK.getGoGameSDK().getSdk().gameLogout(activity, user, resultListener());
		waitResults(1);
		assertEquals("ok", results.get(0));
		assertEquals(before + 4, GoServer.count("IGoUser.ILogout"));
		assertTrue(GoServer.logouts().contains(user.getUserId()));
		assertEquals(0, GoGameSDK.getGoGameSDK().getSdk().getTryTimes());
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
		assertFalse(sdk.checkPayInfo(activity, p)); // description over 30
		p.setProductMsg("60元宝");
		assertFalse(sdk.checkPayInfo(activity, p)); // no amount
		p.setAmount(0.009);
		assertFalse(sdk.checkPayInfo(activity, p));
		sdk.pay(activity, p, resultListener());
		assertEquals(2005, results.get(0));
		p.setAmount(0.01);
		assertTrue(sdk.checkPayInfo(activity, p));
	}
}
