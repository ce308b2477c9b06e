package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.Utils;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.downjoy.Downjoy;
import com.flamingo.sdk.access.GPApiFactory;
import com.game.sdk.TTWSDKManager;
import com.kaopu.supersdk.api.KPSuperSDK;
import com.kugou.game.sdk.api.online.KGPlatform;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.mappn.sdk.pay.GfanPay;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Wait;

import standin.server.GoServer;

/** Channels B through GoGameSDK: login, a paid payment, logout, and the account switch where the channel has one. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsBTest {

	private Activity activity;
	private GoGameSDK sdk;
	private UserInfo user;
	private final List<Object> results = new ArrayList<Object>();

	@BeforeClass
	public static void servers() {
		GoServer.start();
	}

	@After
	public void restore() {
		props().setProperty("usesdk", "1");
	}

	@Test
	public void downjoy() {
		Downjoy.setPaid(true);
		loginPayLogout("6", "merchantId", "101", "appid", "dj-app", "serverSeqNum", "1", "appkey", "dj-key");
		switchAccount(Downjoy::userLogsOut);
	}

	@Test
	public void huawei() throws Exception {
		MobileSecurePayHelper.setPaid(true);
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(1024);
		String privateKey = Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded());
		loginPayLogout("10", "appid", "hw-app", "appkey", "hw-cp", "products", "p1,p2", "appSecret", privateKey);
	}

	@Test
	public void lenovo() {
		LenovoGameApi.setPaid(true);
		loginPayLogout("20", "appid", "lenovo-app", "appkey", "lenovo-key", "products", "p1,p2", "gameName", "100");
	}

	@Test
	public void gfan() {
		GfanPay.setPaid(true);
		loginPayLogout("23");
	}

	@Test
	public void kugou() {
		KGPlatform.setPaid(true);
		loginPayLogout("28");
		assertTrue(ShadowLog.getLogsForTag("KGPlatform").get(0).msg.endsWith("role Hero level 12 zone 3"));
		switchAccount(KGPlatform::userSwitchesAccount);
	}

	@Test
	public void kaopu() {
		KPSuperSDK.setPaid(true);
		loginPayLogout("30", "gameName", "Kaopu game");
		switchAccount(KPSuperSDK::userSwitchesAccount);
	}

	@Test
	public void liebao() {
		TTWSDKManager.setPaid(true);
		loginPayLogout("32");
	}

	@Test
	public void guopan() {
		GPApiFactory.setPaid(true);
		loginPayLogout("36", "appid", "gp-app", "appkey", "gp-key");
	}

	private static Properties props() {
		return Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties");
	}

	/** Starts the game with the channel, signs in, pays (2001 then 2000) and logs out. */
	private void loginPayLogout(String usesdk, String... settings) {
		props().setProperty("usesdk", usesdk);
		for (int i = 0; i < settings.length; i += 2) {
			props().setProperty(settings[i], settings[i + 1]);
		}
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		sdk = GoGameSDK.getGoGameSDK();

		sdk.login(activity, recorder());
		Wait.until("login", () -> !results.isEmpty());
		assertTrue("login: " + results, results.get(0) instanceof String);
		user = new UserInfo();
		user.setUserId((String) results.get(0));
		user.setNickName("Hero");
		user.setGame_grade(12);
		user.setZoneId(3);
		sdk.submitRoleData(activity, user);

		results.clear();
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("p2");
		pay.setProductName("Gems");
		pay.setProductMsg("60 gems");
		pay.setAmount(6.0);
		pay.setParamStr("cp_" + user.getUserId());
		sdk.pay(activity, pay, recorder());
		Wait.until("paid", () -> results.size() >= 2);
		assertEquals(Arrays.<Object>asList(2001, 2000), results);

		results.clear();
		sdk.logout(activity, user, recorder());
		confirmLogoutDialog();
		Wait.until("logged out", () -> !results.isEmpty());
		assertEquals(Arrays.<Object>asList("logged out"), results);
		assertTrue(GoServer.logouts().contains(user.getUserId()));
	}

	/** The user switches account in the channel's own menu: the game gets 2006. */
	private void switchAccount(Runnable userSwitches) {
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

	/** Channels that ask with the Go platform's logout dialog: the user confirms. */
	private static void confirmLogoutDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog instanceof ShowLogoutDialog && dialog.isShowing()) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}
}
