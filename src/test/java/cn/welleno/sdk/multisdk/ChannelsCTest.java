package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.operate.OperateCenter;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.Utils;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.fgwansdk.FGwan;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.nearme.game.sdk.GameCenterSDK;
import com.pptv.vassdk.agent.PptvVasAgent;
import com.snailgame.mobilesdk.SnailCommplatform;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.yuecheng.sdk.Manager;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Wait;

import standin.server.GoServer;

/** Channels C through GoGameSDK: login, role report, a paid payment of 19.99, logout, and the switches where the channel has them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsCTest {

	private Activity activity;
	private GoGameSDK sdk;
	private UserInfo user;
	private Properties saved;
	private final List<Object> results = new ArrayList<Object>();

	@BeforeClass
	public static void servers() {
		GoServer.start();
	}

	@Before
	public void save() {
		saved = (Properties) props().clone();
	}

	@After
	public void restore() {
		props().clear();
		props().putAll(saved);
	}

	@Test
	public void oppo() {
		GameCenterSDK.setPaid(true);
		start("5", "appkey", "oppo-key", "appSecret", "oppo-secret");
		loginPayLogout(2000, null);
		assertEquals(1999, GameCenterSDK.getLastPay().getAmount()); // 19.99 yuan in fen, rounded
	}

	@Test
	public void anzhi() {
		AnzhiUserCenter.setPaid(true);
		// NZGame signs in by itself once the SDK's init answers, and reports to the listener that only the game's
		// login sets; so here the game asks to log in while its activity is created, before that answer.
		ActivityController<GameActivity> game = create("7", "appid", "az-app", "appkey", "az-secret", "gameName", "Game");
		sdk.login(activity, recorder());
		game.start().postCreate(null).resume().visible().topActivityResumed(true);
		signedIn(2); // the game's sign-in and the SDK's own
		pay(2002);
		logout(null);
		switchCallback(AnzhiUserCenter::userLogsOut);
	}

	@Test
	public void fgwan() {
		FGwan.setPaid(true);
		start("9", "appid", "5g-app", "appkey", "5g-key");
		loginPayLogout(2001, this::confirmLogoutDialog);
		switchCallback(FGwan::userSwitchesAccount);
	}

	@Test
	public void xiaomi() {
		MiCommplatform.setPaid(true);
		start("12", "appid", "mi-app", "appkey", "mi-key");
		loginPayLogout(2002, () -> sdk.logout(activity, user, recorder())); // the second press within 2 s
	}

	@Test
	public void pptv() {
		PptvVasAgent.setPaid(true);
		start("13", "appid", "pptv-app", "currencyName", "Gems", "currencyRate", "10");
		loginPayLogout(2001, this::confirmLogoutDialog);
	}

	@Test
	public void mumayi() {
		PaymentCenterInstance.setPaid(true);
		start("24", "appkey", "mmy-key", "gameName", "Game");
		loginPayLogout(2001, this::confirmLogoutDialog); // the paid trade hands on the order's Bundle again
	}

	@Test
	public void m4399() {
		OperateCenter.setPaid(true);
		start("26", "gameId", "4399-game");
		login();
		pay(2000);
		results.clear();
		sdk.switchAccount(activity, user, recorder());
		Wait.until("switched", () -> results.size() == 2);
		assertEquals(Arrays.<Object>asList("logged out", "logged out"), results); // the Go logout, then the switch
		login();
		logout(null);
		switchCallback(OperateCenter::userSwitchesAccount);
	}

	@Test
	public void snail() {
		SnailCommplatform.setPaid(true);
		start("31", "appid", "31", "appkey", "snail-key");
		loginPayLogout(2000, this::confirmLogoutDialog);
	}

	@Test
	public void shouyou19() {
		Manager.setPaid(true);
		start("34", "gameName", "Game");
		loginPayLogout(2000, this::confirmLogoutDialog);
	}

	private static Properties props() {
		return Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties");
	}

	private void start(String usesdk, String... settings) {
		create(usesdk, settings).start().postCreate(null).resume().visible().topActivityResumed(true);
	}

	private ActivityController<GameActivity> create(String usesdk, String... settings) {
		props().setProperty("usesdk", usesdk);
		for (int i = 0; i < settings.length; i += 2) {
			props().setProperty(settings[i], settings[i + 1]);
		}
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create();
		activity = game.get();
		sdk = GoGameSDK.getGoGameSDK();
		return game;
	}

	/** Signs in, reports the role, pays (2001, then paidKey) and logs out. */
	private void loginPayLogout(int paidKey, Runnable userQuits) {
		login();
		pay(paidKey);
		logout(userQuits);
	}

	private void login() {
		results.clear();
		sdk.login(activity, recorder());
		signedIn(1);
	}

	/** Waits for the sign-ins (all of the same Go user) and reports the role. */
	private void signedIn(int logins) {
		Wait.until("login", () -> results.size() == logins);
		assertEquals(Collections.nCopies(logins, results.get(0)), results);
		user = new UserInfo();
		user.setUserId((String) results.get(0));
		user.setNickName("Hero");
		user.setGame_grade(12);
		user.setZoneId(3);
		user.setZoneName("Zone 3");
		sdk.submitRoleData(activity, user);
	}

	private void pay(int paidKey) {
		results.clear();
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("p2");
		pay.setProductName("Gems");
		pay.setProductMsg("200 gems");
		pay.setAmount(19.99);
		pay.setParamStr("cp_" + user.getUserId());
		sdk.pay(activity, pay, recorder());
		Wait.until("paid", () -> results.size() >= 2);
		assertEquals(Arrays.<Object>asList(2001, paidKey), results);
	}

	/** The channel's quit (2007; userQuits answers its dialog) and then the Go logout. */
	private void logout(Runnable userQuits) {
		results.clear();
		sdk.logout(activity, user, recorder());
		if (userQuits != null) {
			userQuits.run();
		}
		Wait.until("logged out", () -> !results.isEmpty());
		assertEquals(Arrays.<Object>asList("logged out"), results);
	}

	/** The user switches account in the channel's own menu: the game gets 2006. */
	private void switchCallback(Runnable userSwitches) {
		results.clear();
		sdk.setCallBackListener((code, msg) -> results.add(code));
		userSwitches.run();
		Wait.until("switch", () -> !results.isEmpty());
		assertEquals(Arrays.<Object>asList(2006), results);
	}

	/** Login gives the Go user id, pay the Key of each Bundle, logout "logged out"; failures their code. */
	private ResultListener recorder() {
		return new ResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				results.add(bundle == null ? "logged out"
						: bundle.containsKey("Key") ? (Object) bundle.getInt("Key") : bundle.getString("UserId"));
			}

			@Override
			public void onFailture(int code, String msg) {
				results.add(code);
			}
		};
	}

	private void confirmLogoutDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
