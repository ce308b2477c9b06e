/*
 * Runs the Unity bridge under Robolectric. Each test calls the static AFSDK.AF_* entry points or
 * sets global values as the game would, then drives the Go screens with Screens and waits with
 * Wait until the expected result shows. Results are read from messages logged under
 * UnityPlayer.TAG, from toasts and dialogs, from AFSDK global values, and from GoServer's counters
 * and logouts. start() runs first: it starts GoServer unpaid, builds GameActivity, registers the
 * functions with globalInit and waits until activation is saved. Tests that remove an AFSDK key,
 * such as Fun_QuitDialog, call globalInit again before going on.
 */
package com.zenvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.welleno.api.GoGameSDK;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.LoadingView;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

import com.zenvenor.library.AFSDK;
import com.zenvenor.test.Screens;
import com.zenvenor.test.Wait;

import standin.server.GoServer;

/** The Unity bridge's jobs on channel 1, called as the game calls them, read from what Unity receives. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private ActivityController<GameActivity> controller;
	/**
	 * The activity from which Screens.started reads the next screen launched, such as login or
	 * pay.
	 */
	private GameActivity game;

	@Before
	public void start() {
		GoServer.start();
		// Every test begins unpaid, so a payment made on the pay screen ends in "支付失败".
		GoServer.setPaid(false);
		// Set on the loaded properties before the activity is built, so anything that reads it
		// during setup finds "1".
		Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties").setProperty("usesdk", "1");
		// setup() runs create, start and resume. This is where onStart and onResume get logged and
		// the LoadingView is shown, which later tests look for.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		// The second argument becomes AFSDK.functionID, as globalInitRegistersTheFunctions checks
		// with 7.
		AFSDK.globalInit("android", 1);
		// Blocks until the INSTALLATION preferences hold code "1", so every test starts on an
		// activated game.
		Wait.until("activation saved", () -> "1".equals(SPUtil.getSysShare(game, "INSTALLATION").getString("code", null)));
	}

	/**
	 * Login results in the order Unity got them; answerLogin indexes into this list.
	 */
	private static List<String> logins() {
		List<String> list = new ArrayList<String>();
		for (String m : Wait.unityMessages()) {
			if (m.startsWith("AF_Recieve.U3D_LoginResult(")) {
				list.add(m);
			}
		}
		return list;
	}

	/** Signs in on the login screen that the game's login opened; returns the Go user id that Unity got. */
	private String answerLogin(String account) {
		// Counted before signing in, so get(before) is this sign-in's result. On a second login,
		// before is 1 and the new message is get(1).
		final int before = logins().size();
		// Waits for the LoginView that the preceding AF_Login or account switch started, then
		// types into it and presses 登录.
		Screens.login(Screens.started(game, LoginView.class), account, "pw");
		Wait.until("U3D_LoginResult", () -> logins().size() > before);
		// The Unity message carries the uid with a "gogame_" prefix. For uid 5 it is
		// "AF_Recieve.U3D_LoginResult(gogame_5)", and Game_Used_Uid must be "gogame_5".
		String uid = AFSDK.globalGetValue("Game_Sdk_Uid");
		assertEquals("AF_Recieve.U3D_LoginResult(gogame_" + uid + ")", logins().get(before));
		assertEquals("gogame_" + uid, AFSDK.globalGetValue("Game_Used_Uid"));
		return uid;
	}

	/**
	 * Tests whose own call opens the login screen, such as AF_SwitchAccount, call answerLogin
	 * alone instead.
	 */
	private String login(String account) {
		AFSDK.AF_Login();
		return answerLogin(account);
	}

	private static List<String> logs(String tag) {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			list.add(item.msg);
		}
		return list;
	}

	@Test
	public void readAppInfoTakesTheUnity3dBlock() {
		String[] pairs = { "Sdk", "gogame", "Custom_Appid", "10001", "Rate", "0.1", "Game_Money_Name", "元宝",
				"Game_Charge_Cpid", "1", "Game_Charge_Money", "600", "Game_Server_Id", "1", "Game_Server_Name", "S1",
				"Update_Url", "http://i.sdkhost.example/update/game.apk" };
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals(pairs[i + 1], AFSDK.globalGetValue(pairs[i]));
		}
		assertEquals(32, AFSDK.globalGetValue("Custom_Appkey").length());
	}

	@Test
	public void startActivatesOnceShowsTheSplashAndForwardsTheLifecycle() {
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingView);
		// Ends the activity so that pause, stop and destroy are forwarded; containsAll ignores
		// order and repeats.
		controller.pause().stop().destroy();
		assertTrue(logs("GoGameSDK").containsAll(Arrays.asList("onResume", "onStart", "onPause", "onStop", "onDestroy")));
		// start() already saved the activation, so a fresh activity is expected to report it as
		// done.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(logs("GoGameSDK").contains("Game has been activated"));
	}

	@Test
	public void globalInitRegistersTheFunctions() {
		// With Fun_Login removed, re-registration can be observed. The key is still absent right
		// after globalInit and appears only after the looper runs for 10 ms, so the registration
		// is posted work.
		AFSDK.getInstance().deleteKey("Fun_Login");
		AFSDK.globalInit("android", 7);
		assertFalse(AFSDK.getInstance().containsKey("Fun_Login"));
		Wait.idleFor(10);
		String[] pairs = { "Fun_Login", "SDK_Login", "Fun_CheckSession", "SDK_CheckSession", "Fun_SwitchAccount",
				"SDK_SwitchAccount", "Fun_QuitDialog", "SDK_QuitDialog", "Fun_EnterUserCenter", "SDK_EnterUserCenter",
				"Fun_Charge", "SDK_ChargeCoin", "Fun_OnEnterGame", "SDK_OnEnterGame", "Platform", "android",
				"Channel", "Android_gogame" };
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals(pairs[i + 1], AFSDK.globalGetValue(pairs[i]));
		}
		assertEquals(7, AFSDK.functionID);
	}

	@Test
	public void loginRetriesAfterCancelAndFailureUntilUnityGetsTheUser() {
		// A back press cancels the first login screen, and the idle lets the bridge open the next
		// one.
		AFSDK.AF_Login();
		Screens.started(game, LoginView.class).onBackPressed();
		Wait.idleFor(1000);
		// With GoServer.failNext(3) set, the next sign-in is expected to end in a toast starting
		// "登陆失败: ".
		GoServer.failNext(3);
		Screens.login(Screens.started(game, LoginView.class), "bridge-login", "pw");
		Wait.until("failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登陆失败: "));
		Wait.idleFor(1000);
		answerLogin("bridge-login");
		// Neither the cancel nor the failure reached Unity; only the final sign-in produced a
		// login result.
		assertEquals(1, logins().size());
	}

	@Test
	public void sessionCheckAndUserCenter() {
		AFSDK.AF_CheckSessionValid();
		Wait.untilUnity("AF_Recieve.U3D_SessionResult(true)");
		AFSDK.AF_EnterUserCenter();
		Wait.until("user centre toast", () -> "请通过浮标进行操作".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chargeChecksOrdersAndPaysOnThePayScreen() {
		login("bridge-payer");
		// A charge amount of "0" is refused with the parameter-error toast.
		AFSDK.globalSetValue("Game_Charge_Money", "0");
		AFSDK.AF_Charge();
		Wait.until("2005 toast", () -> "支付参数有问题：支付异常".equals(ShadowToast.getTextOfLatestToast()));

		AFSDK.globalSetValue("Game_Charge_Money", "600");
		// Removing the active network makes AF_Charge show ShowNetErrorDialog. The network is
		// restored before the positive button is pressed, so the retry can reach the pay screen.
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AFSDK.AF_Charge();
		Wait.until("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof ShowNetErrorDialog);
		shadowOf(cm).setActiveNetworkInfo(online);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PayView screen = Screens.started(game, PayView.class);
		// The wait ends when 支付 becomes enabled, which the test takes as the order number having
		// arrived.
		Wait.until("order number", () -> Screens.button(screen, "支付").isEnabled());
		Screens.button(screen, "支付").performClick();
		Wait.until("not paid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void enterGameReportsTheRole() {
		login("bridge-role");
		// The counts are read before the call, so a rise in both shows that AF_OnEnterGame sent
		// the game-centre and save-game-info reports.
		int centre = GoServer.count("IGoGame.IGameCenter");
		int saved = GoServer.count("IGoGame.ISaveGameInfo");
		AFSDK.globalSetValue("Game_Role_Name", "Hero");
		AFSDK.globalSetValue("Game_Role_Level", "3");
		AFSDK.AF_OnEnterGame();
		Wait.until("role reports", () -> GoServer.count("IGoGame.IGameCenter") > centre
				&& GoServer.count("IGoGame.ISaveGameInfo") > saved);
	}

	@Test
	public void switchAccountLogsOutAndLogsInAgain() {
		String first = login("bridge-switch-a");
		AFSDK.AF_SwitchAccount();
		// Cleared at once, before the second sign-in happens.
		assertEquals("", AFSDK.globalGetValue("Game_Used_Uid"));
		String second = answerLogin("bridge-switch-b");
		assertTrue(GoServer.logouts().contains(first));
		assertNotEquals(first, second);
	}

	@Test
	public void quitDialog() {
		// With Fun_QuitDialog removed, AF_QuitDialog falls back to an alert asking "是否退出游戏？". The
		// negative button keeps the game running.
		AFSDK.getInstance().deleteKey("Fun_QuitDialog");
		AFSDK.AF_QuitDialog();
		Wait.idleFor(10);
		AlertDialog fallback = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(fallback).getMessage().toString());
		fallback.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AFSDK.globalInit("android", 1);
		Wait.idleFor(10);

		AFSDK.globalSetValue("Game_Server_Id", ""); // no server chosen yet
		// No one is logged in here, so the first call only shows the toast and a second call
		// finishes the activity.
		AFSDK.AF_QuitDialog();
		Wait.until("press again toast", () -> "再按一次退出游戏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(game.isFinishing());
		AFSDK.AF_QuitDialog();
		Wait.until("game finished", () -> game.isFinishing());
	}

	@Test
	public void rotationKeepsTheGameAndItsLogin() {
		// Captured before rotating, so assertSame can show that the same GoGameSDK object survives
		// the change.
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		login("bridge-rotate");
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// Passes only if the controller did not build a new GameActivity for the configuration
		// change.
		assertSame(game, controller.get());
		assertSame(sdk, GoGameSDK.getGoGameSDK());
		// Once logged in, the quit call opens ShowLogoutDialog instead of taking the toast path
		// seen in quitDialog.
		AFSDK.AF_QuitDialog();
		Wait.until("logout dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof ShowLogoutDialog);
	}

	@Test
	public void floatSwitchSendsBackToLoginThenLogsInAgain() {
		String first = login("bridge-float-a");
		AFSDK.AF_OnEnterGame();
		final ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		final View[] ball = new View[1];
		// Scans every window view on each poll; ball[0] keeps the last view holding a "Go" button.
		Wait.until("float button", () -> {
			for (View v : windows.getViews()) {
				ball[0] = Screens.button(v, "Go") != null ? v : ball[0];
			}
			return ball[0] != null;
		});
		// Opening the float menu and then 切换账号 sends Unity back to login and clears Game_Sdk_Uid.
		Screens.button(ball[0], "Go").performClick();
		Screens.button(ball[0], "切换账号").performClick();
		Wait.untilUnity("AF_Recieve.U3D_BackToLogin()");
		assertEquals("", AFSDK.globalGetValue("Game_Sdk_Uid"));
		// Lets the bridge open the login screen that answerLogin waits for.
		Wait.idleFor(1000);
		String second = answerLogin("bridge-float-b");
		assertNotEquals(first, second);
		List<String> all = Wait.unityMessages();
		// BackToLogin must come before the second login result in Unity's message order.
		assertTrue(all.indexOf("AF_Recieve.U3D_BackToLogin()") < all.lastIndexOf(logins().get(1)));

		// Remembered so that the wait below ends only once the second AF_OnEnterGame has shown a
		// new dialog.
		Dialog notice = ShadowDialog.getLatestDialog();
		AFSDK.AF_OnEnterGame();
		Wait.until("second game-centre answer", () -> ShadowDialog.getLatestDialog() != notice);
		Screens.button(ball[0], "Go").performClick();
		Screens.button(ball[0], "用户中心").performClick();
		// The user centre's first WebView must load a URL for the second user, not the first.
		WebView page = Screens.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("userId=" + second));
	}
}
