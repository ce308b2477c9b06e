/*
 * Runs each D channel through GoGameSDK with ChannelTest's helpers, and starts local servers for
 * vivo's and xmw's order and account calls once for the class. Each test sets static switches on
 * the channel's classes, starts the channel, and checks the codes heard for login, payment and
 * logout. It also checks what the channel class or the Go server received: amounts in fen, config
 * values and signed session ids. Three private helpers cover other paths: a logout begun in the
 * channel's own menu, a second instance of the started channel made from a chosen context, and
 * opening a channel screen that Robolectric only records as a started intent.
 */
package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.UCGameSDK;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;

import com.bbk.payment.PaymentActivity;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.vivo.account.base.accounts.VivoLoginActivity;
import com.xmwsdk.control.XmwMatrix;
import com.youku.gamesdk.act.YKInit;
import com.youku.gamesdk.act.YKPlatform;
import com.yyh.sdk.YYHSDKAPI;
import com.zenvenor.library.AFSDK;
import com.zenvenor.test.Wait;
import com.zhuoyou.pay.sdk.ZYGameManager;

import net.ouwan.umipay.android.api.UmipayFloatMenu;
import net.ouwan.umipay.android.api.UmipaySDKManager;

import standin.server.GoServer;
import standin.server.VivoPayServer;
import standin.server.XmwServer;

/**
 * Channels D through GoGameSDK: login (and role report), a paid payment of 19.99, logout, Youku's switch, and what
 * the listeners hear when the channel's init, login or payment fails or the player logs out in the channel's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsDTest extends ChannelTest {

	/**
	 * These start once for the class, because the vivo and xmw tests register their apps on these
	 * servers before the channel starts.
	 */
	@BeforeClass
	public static void servers() {
		VivoPayServer.start();
		XmwServer.start();
	}

	@Test
	public void uc() {
		start("4", "cpId", "1", "gameId", "2", "serverSeqNum", "3");
		login();
		UCGameSDK.setPaid(false);
		pay(19.99, null, 2001, 2004); // the pay page closed (-500)
		UCGameSDK.setPaid(true);
		pay(19.99, null, 2001, 2002); // the order, then UC's own paid code
		logout(null); // exit (-702)
		// made with the activity and asked to log in before its init has answered: the login starts when it answers
		results.clear();
		// channel builds an instance apart from the one start made, so its init has not yet
		// answered when login is called.
		channel(activity).login(activity, recorder());
		signedIn(1);
		// made with the application, offline: the network dialog is shown on the activity
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		channel(activity.getApplication()).login(activity, recorder());
		// The dialog's context wraps the activity passed to login, not the application the
		// instance was made with.
		assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void wandoujia() {
		start("8", "appid", "80001", "appkey", "wdj-key");
		login();
		WandouGamesApi.setPaid(false);
		pay(19.99, null, 2001, 2004); // not paid
		WandouGamesApi.setPaid(true);
		pay(19.99, null, 2001, 2002); // 2002 once the payment succeeded
		assertEquals(1999, WandouGamesApi.getLastPrice()); // 19.99 yuan in fen, rounded
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void youku() {
		YKPlatform.setPaid(true);
		start("17");
		// failNextInit fails only one init, so the login inside loginPayLogout succeeds.
		YKInit.failNextInit();
		loginFails(null, 1000); // the listener hears of the failed init
		loginPayLogout(19.99, null, 2001, 2000);
		assertEquals("1999", YKPlatform.getLastAmount()); // 19.99 yuan in fen, rounded
		login();
		switchAccount(YKPlatform::userSwitchesAccount);
	}

	@Test
	public void vivo() {
		PaymentActivity.setPaid(true);
		// This registers the same app id and key that start passes as appid and appkey.
		VivoPayServer.addApp("vivo-app", "vivo-key");
		start("18", "appid", "vivo-app", "appkey", "vivo-key", "appSecret", "vivo-cp");
		VivoLoginActivity.cancelNext();
		// Login opens vivo's screen through an intent, and openScreen builds that activity so the
		// channel can answer, here by cancelling.
		loginFails(() -> openScreen("cn.welleno.sdk.multisdk.vivo.loginActivity"), 1001); // the player backs out
		login(() -> openScreen("cn.welleno.sdk.multisdk.vivo.loginActivity"));
		VivoPayServer.refuseNext();
		pay(19.99, null, 2001, 2004); // vivo refuses the order
		// A one-slot array lets the lambda hand the pay screen's intent back out of pay.
		Intent[] payScreen = new Intent[1];
		pay(19.99, () -> payScreen[0] = openScreen("cn.welleno.sdk.multisdk.vivo.payActivity"), 2001, 2000);
		// The order's transNo travels in the pay screen's payment_params bundle and is the key to
		// the vivo server's record.
		String transNo = payScreen[0].getBundleExtra("payment_params").getString("transNo");
		assertEquals("1999", VivoPayServer.order(transNo).get("orderAmount")); // signed and accepted, in fen
		logout(this::pressLogoutAgain); // the second press within 2 s
	}

	@Test
	public void appchina() {
		YYHSDKAPI.setPaid(true);
		start("22", "appid", "yyh-app", "appkey", "yyh-key", "products", "p1,p2");
		YYHSDKAPI.failNextInit();
		loginFails(null, 1000); // the listener hears of the failed init; the next login inits again
		YYHSDKAPI.failNextLogin();
		loginFails(null, 1000); // a login error
		loginPayLogout(19.99, this::confirmLogoutDialog, 2001, 2000);
		assertEquals(1999, YYHSDKAPI.getLastPrice()); // 19.99 yuan in fen, rounded
		login();
		sdkLogout(YYHSDKAPI::userLogsOut);
	}

	@Test
	public void umi() {
		start("25", "appid", "umi-app", "appkey", "umi-key", "debug", "false");
		UmipaySDKManager.failNextInit();
		loginFails(null, 1000); // the listener hears of the failed init
		UmipaySDKManager.failNextLogin();
		loginFails(null, 1000); // and of the failed login
		login();
		assertFalse(UmipaySDKManager.getParamInfo().isTestMode()); // debug=false: no test mode
		assertEquals(activity, UmipayFloatMenu.getInstance().getActivity()); // the menu is on the game's activity
		assertTrue(String.valueOf(GoServer.lastRequest("IOtherGame.IGameActivation").get("sessionId"))
				.startsWith("umi_sign_")); // the SDK's signature goes with the open id
		UmipaySDKManager.setPaid(false);
		pay(19.99, null, 2001, 2004);
		UmipaySDKManager.setPaid(true);
		// A whole amount is paid here so that getPayMoney can be compared with 6.
		pay(6, null, 2001, 2000);
		assertEquals("订单完成", ShadowToast.getTextOfLatestToast());
		assertEquals(6, UmipaySDKManager.getPaymentInfo().getPayMoney()); // the price, not 1
		assertTrue(UmipaySDKManager.getPaymentInfo().getCustomInfo().matches("[0-9]+")); // the Go order number
		logout(null);
		login();
		sdkLogout(UmipaySDKManager::userLogsOut);
	}

	@Test
	public void sogou() {
		start("29", "gameName", "Gems", "gameId", "2901", "appkey", "sg-key", "debug", "false");
		SogouGamePlatform.failNextInit();
		loginFails(null, 1000); // the listener hears of the failed init
		login();
		SogouGameConfig config = SogouGamePlatform.getInstance().getConfig(); // the channel's settings
		// The settings from start arrive typed: gameId as the number 2901, and debug "false" as
		// devMode false.
		assertEquals(Arrays.asList(2901, "sg-key", "Gems", false),
				Arrays.asList(config.gid, config.appKey, config.gameName, config.devMode));
		SogouGamePlatform.setPaid(false);
		pay(19.99, null, 2001, 2004); // not paid
		SogouGamePlatform.setPaid(true);
		pay(19.99, null, 2001, 2000);
		logout(null);
	}

	@Test
	public void zhuoyi() {
		ZYGameManager.setPaid(true);
		start("35");
		ZYGameManager.failNextInit();
		loginFails(null, 1000); // the listener hears of the failed init
		ZYGameManager.failNextLoginCheck();
		loginFails(null, 1000); // and of the failed login check
		login();
		pay(19.99, null, 2001, 2000);
		game.pause().resume().pause().resume();
		assertEquals(Arrays.asList(2001, 2000), results); // a resume after the payment reports no failure
		resumeBeforeAnswer(ZYGameManager::holdNextPay, ZYGameManager::answerHeldPay, 2001, 2000); // paid after the resume
		ZYGameManager.setPaid(false);
		resumeBeforeAnswer(ZYGameManager::holdNextPay, ZYGameManager::answerHeldPay, 2001, 2004); // failed after it
		sdkLogout(ZYGameManager::userLogsOut); // before any logout of the game
		login();
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void xmw() {
		XmwServer.addApp("xmw-app", "xmw-secret");
		start("37", "appid", "xmw-app", "appkey", "xmw-secret");
		// cancelNextLogin leads to the cancel code 1001, not the 1000 of a failed login.
		XmwMatrix.cancelNextLogin();
		loginFails(null, 1001); // the player backs out
		login(); // authorization code → access token → users/me on open.xmwan.com, then the Go server
		XmwMatrix.setPaid(false);
		pay(19.99, null, 2001, 2004); // not paid
		pay(0.5, null, 2001, 2004); // open.xmwan.com refuses the purchase (amount 0)
		XmwMatrix.setPaid(true);
		pay(19.99, null, 2001, 2000); // the purchase is made on open.xmwan.com
		sdk.logout(activity, user, recorder()); // the SDK's exit dialog: the player exits
		assertTrue(activity.isFinishing());
	}

	/** The player logs out in the channel's own menu: the game's callback gets 2007, and the Go user is logged out. */
	private void sdkLogout(Runnable userLogsOut) {
		// Go logouts are counted before the trigger, so the wait below detects a new one rather
		// than an earlier one.
		int logouts = GoServer.logouts().size();
		results.clear();
		// This listener records only the code, so results hold nothing but this logout's answers.
		sdk.setCallBackListener((code, msg) -> results.add(code));
		userLogsOut.run();
		// The 2007 answer must already be there when userLogsOut.run returns, while the Go logout
		// is only waited for.
		assertEquals(Arrays.asList(2007), results);
		Wait.until("Go logout", () -> GoServer.logouts().size() > logouts);
	}

	/** A new instance of the started channel, made with context as the game's start makes it. */
	private MultiSDKInterface channel(Context context) {
		// The app id and key come from the library's Custom_Appid and Custom_Appkey values and are
		// passed with context to initSdk of the started channel's SDK.
		AFSDK values = AFSDK.getInstance();
		return sdk.getSdk().initSdk(context, values.getValue("Custom_Appid"), values.getValue("Custom_Appkey"));
	}

	/** Android's part: the activity the manifest names for the started action is created with the intent. */
	private Intent openScreen(String action) {
		Intent[] started = new Intent[1];
		// Started intents are pulled until one carries the action; earlier ones with other actions
		// are consumed and dropped.
		Wait.until(action, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& action.equals(started[0].getAction()));
		// The manifest's filters decide which activity class handles the action; that class is
		// loaded by name and built with the intent, and setup takes it through its lifecycle up to
		// resumed.
		ResolveInfo screen = activity.getPackageManager().resolveActivity(started[0], 0);
		try {
			Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), started[0])
					.setup();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded fails the test instead of letting the step pass.
			throw new AssertionError(e);
		}
		return started[0];
	}
}
