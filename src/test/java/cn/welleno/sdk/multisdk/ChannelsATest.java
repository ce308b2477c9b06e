package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.baidu.InitBDActivity;

import com.android.qikupaysdk.QiKuPay;
import com.baidu.gamesdk.BDGameSDK;
import com.future.playgame.coin.manager.PlayGCManager;
import com.jolo.sdk.JoloSDK;
import com.lion.ccpay.CCPaySdk;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Wait;

import standin.server.GioneeServer;
import standin.server.GoServer;

/** Channels A through GoGameSDK: login, a paid payment (Key 2001, then the channel's paid code), logout. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsATest {

	private Activity activity;
	private GoGameSDK sdk;
	private UserInfo user;
	private final List<Object> results = new CopyOnWriteArrayList<Object>();

	@BeforeClass
	public static void servers() {
		GoServer.start();
		GioneeServer.start();
	}

	@After
	public void restore() {
		Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties").setProperty("usesdk", "1");
	}

	@Test
	public void baidu() {
		Activity init = Robolectric.buildActivity(InitBDActivity.class).setup().get();
		Intent next = shadowOf(init).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), init.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		BDGameSDK.setPaid(true);
		start("2");
		sdk.login(activity, recorder()); // the first login only sets the Baidu listeners up
		login(null);
		pay(6.0, 2001); // Baidu's pay result is only logged
		logout(1);
		results.clear();
		sdk.setCallBackListener((code, msg) -> results.add(code));
		BDGameSDK.userSwitchAccount();
		assertEquals(Arrays.<Object>asList(2006), results);
	}

	@Test
	public void qihoo360() {
		Matrix.setPaid(true);
		start("3", "gameName", "360 game");
		login(null);
		pay(19.99, 2001, 2002);
		assertTrue(ShadowLog.getLogsForTag("GameSDK_360").stream().anyMatch(l -> l.msg.contains("moneyAmount=1999,")));
		logout(0); // the 360 quit screen answers "log out"
	}

	@Test
	public void coolcloud() {
		QiKuPay.setPaid(true);
		start("11", "appid", "cp-app", "appSecret", "cp-key", "products", "p1,p2");
		login(null);
		pay(6.0, 2001, 2000);
		logout(1);
	}

	@Test
	public void amigo() throws Exception {
		KeyPair keys = rsa();
		GioneeServer.addApp("gn-api", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		GioneeServer.setPaid(true);
		start("16", "appid", "gn-api", "appSecret", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		login(null);
		pay(6.0, 2001, 2000);
		logout(2); // Amigo's own rule: press twice
	}

	@Test
	public void ccpay() {
		CCPaySdk.setPaid(true);
		start("19", "products", "p1,p2", "gameName", "100");
		login(null);
		pay(6.0, 2001, 2000);
		logout(1);
	}

	@Test
	public void htc() throws Exception {
		JoloSDK.setPaid(true);
		start("21", "appid", "jolo-game", "gameName", "HTC game", "appkey", JoloSDK.publicKey(), "appSecret",
				Base64.getEncoder().encodeToString(rsa().getPrivate().getEncoded()));
		login(null);
		pay(6.0, 2001, 2000);
		logout(1);
	}

	@Test
	public void msdk() {
		UnipayPlugAPI.setPaid(true);
		start("27", "appid", "qq-app", "appkey", "qq-key", "appSecret", "wx-app", "products", "msdk-key");
		login(() -> click(DialogInterface.BUTTON_POSITIVE)); // QQ
		String qqUser = user.getUserId();
		Dialog selectLogin = ShadowDialog.getLatestDialog();
		results.clear();
		sdk.onIntent(new Intent().putExtra("openid", "qq_20002")); // woken by another account: take it
		Wait.until("diff account dialog", () -> ShadowDialog.getLatestDialog() != selectLogin);
		click(DialogInterface.BUTTON_NEUTRAL);
		Wait.until("login of the woken account", () -> !results.isEmpty());
		assertNotEquals(qqUser, results.get(0));
		pay(6.0, 2001, 2000);
		logout(1);
	}

	@Test
	public void aimei() {
		PlayGCManager.setPaid(true);
		start("33", "appid", "am-app", "appkey", "am-key", "gameName", "Aimei game");
		login(null);
		pay(6.0, 2001); // the PlayGC result is only shown as a toast
		logout(1);
	}

	private void start(String usesdk, String... settings) {
		Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties").setProperty("usesdk", usesdk);
		for (int i = 0; i < settings.length; i += 2) {
			Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties").setProperty(settings[i],
					settings[i + 1]);
		}
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		sdk = GoGameSDK.getGoGameSDK();
	}

	/** Signs in (userChoice answers the channel's own screen) and reports the role. */
	private void login(Runnable userChoice) {
		results.clear();
		sdk.login(activity, recorder());
		if (userChoice != null) {
			userChoice.run();
		}
		Wait.until("login", () -> !results.isEmpty());
		assertTrue("login: " + results, results.get(0) instanceof String);
		user = new UserInfo();
		user.setUserId((String) results.get(0));
		user.setNickName("Hero");
		user.setZoneId(3);
		sdk.submitRoleData(activity, user);
	}

	private void pay(double amount, Object... keys) {
		results.clear();
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("p2");
		pay.setProductName("Gems");
		pay.setProductMsg("60 gems");
		pay.setAmount(amount);
		pay.setParamStr("cp_" + user.getUserId());
		sdk.pay(activity, pay, recorder());
		Wait.until("pay", () -> results.size() >= keys.length);
		Wait.idleFor(200);
		assertEquals(Arrays.asList(keys), results);
	}

	/** Logs out: presses 0 (the channel's screen answers), 1 (confirm the logout dialog) or 2 (the second press). */
	private void logout(int presses) {
		results.clear();
		sdk.logout(activity, user, recorder());
		if (presses == 1) {
			assertTrue(ShadowDialog.getLatestDialog() instanceof ShowLogoutDialog);
			click(DialogInterface.BUTTON_POSITIVE);
		} else if (presses == 2) {
			sdk.logout(activity, user, recorder());
		}
		Wait.until("logged out", () -> !results.isEmpty());
		assertEquals(Arrays.<Object>asList("logged out"), results);
	}

	private static void click(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AlertDialog) dialog).getButton(button).performClick();
	}

	private static KeyPair rsa() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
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
}
