package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.UCGameSDK;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.Utils;

import com.bbk.payment.PaymentActivity;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.xmwsdk.control.XmwMatrix;
import com.youku.gamesdk.act.YKPlatform;
import com.yyh.sdk.YYHSDKAPI;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Wait;
import com.zhuoyou.pay.sdk.ZYGameManager;

import net.ouwan.umipay.android.api.UmipaySDKManager;

import standin.server.GoServer;
import standin.server.VivoPayServer;
import standin.server.XmwServer;

/** Channels D through GoGameSDK: login (and role report), a paid payment of 19.99, logout, Youku's switch. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsDTest {

	private Activity activity;
	private GoGameSDK sdk;
	private UserInfo user;
	private Properties saved;
	private final List<Object> results = new ArrayList<Object>();

	@BeforeClass
	public static void servers() {
		GoServer.start();
		VivoPayServer.start();
		XmwServer.start();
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
	public void uc() {
		UCGameSDK.setPaid(true);
		start("4", "cpId", "1", "gameId", "2", "serverSeqNum", "3");
		login();
		pay(null, 2001, 2002); // the order, then UC's own paid code
		logout(null); // exit (-702)
	}

	@Test
	public void wandoujia() {
		WandouGamesApi.setPaid(true);
		start("8", "appid", "80001", "appkey", "wdj-key");
		login();
		pay(null, 2001, 2002); // 2002 follows the pay call at once
		assertEquals(1999, WandouGamesApi.getLastPrice()); // 19.99 yuan in fen, rounded
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void youku() {
		YKPlatform.setPaid(true);
		start("17");
		loginPayLogout(null);
		login();
		results.clear();
		sdk.setCallBackListener((code, msg) -> results.add(code));
		YKPlatform.userSwitchesAccount();
		assertEquals(Arrays.<Object>asList(2006), results);
	}

	@Test
	public void vivo() {
		PaymentActivity.setPaid(true);
		VivoPayServer.addApp("vivo-app", "vivo-key");
		start("18", "appid", "vivo-app", "appkey", "vivo-key", "appSecret", "vivo-cp");
		results.clear();
		sdk.login(activity, recorder());
		openScreen("cn.welleno.sdk.multisdk.vivo.loginActivity");
		Wait.until("login", () -> results.size() == 1);
		user = role((String) results.get(0));
		Intent[] payScreen = new Intent[1];
		pay(() -> payScreen[0] = openScreen("cn.welleno.sdk.multisdk.vivo.payActivity"), 2001, 2000);
		String transNo = payScreen[0].getBundleExtra("payment_params").getString("transNo");
		assertEquals("1999", VivoPayServer.order(transNo).get("orderAmount")); // signed and accepted, in fen
		logout(() -> sdk.logout(activity, user, recorder())); // the second press within 2 s
	}

	@Test
	public void appchina() {
		YYHSDKAPI.setPaid(true);
		start("22", "appid", "yyh-app", "appkey", "yyh-key", "products", "p1,p2");
		loginPayLogout(this::confirmLogoutDialog);
	}

	@Test
	public void umi() {
		UmipaySDKManager.setPaid(true);
		start("25", "appid", "umi-app", "appkey", "umi-key");
		login();
		pay(null, 2001); // the channel's result is only a toast
		assertEquals("订单完成", ShadowToast.getTextOfLatestToast());
		logout(null);
	}

	@Test
	public void sogou() {
		SogouGamePlatform.setPaid(true);
		start("29", "gameName", "Gems");
		loginPayLogout(null);
	}

	@Test
	public void zhuoyi() {
		ZYGameManager.setPaid(true);
		start("35");
		loginPayLogout(this::confirmLogoutDialog);
	}

	@Test
	public void xmw() {
		XmwMatrix.setPaid(true);
		XmwServer.addApp("xmw-app", "xmw-secret");
		start("37", "appid", "xmw-app", "appkey", "xmw-secret");
		login(); // authorization code → access token → users/me on open.xmwan.com, then the Go server
		pay(null, 2001, 2000); // the purchase is made on open.xmwan.com
		// XMWGame.logout only closes the SDK and never calls back, so there is no logout to check.
	}

	private static Properties props() {
		return Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties");
	}

	private void start(String usesdk, String... settings) {
		props().setProperty("usesdk", usesdk);
		for (int i = 0; i < settings.length; i += 2) {
			props().setProperty(settings[i], settings[i + 1]);
		}
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		sdk = GoGameSDK.getGoGameSDK();
	}

	private void loginPayLogout(Runnable userQuits) {
		login();
		pay(null, 2001, 2000);
		logout(userQuits);
	}

	private void login() {
		results.clear();
		sdk.login(activity, recorder());
		Wait.until("login", () -> results.size() == 1);
		user = role((String) results.get(0));
	}

	/** The game's role for the Go user id that login gave (asserting it is one), reported to the channel. */
	private UserInfo role(String goUserId) {
		assertEquals(String.class, results.get(0).getClass());
		UserInfo role = new UserInfo();
		role.setUserId(goUserId);
		role.setNickName("Hero");
		role.setGame_grade(12);
		role.setZoneId(3);
		role.setZoneName("Zone 3");
		sdk.submitRoleData(activity, role);
		return role;
	}

	/** Pays 19.99 for p2; userPays (if any) acts on the channel's screen once the order (2001) is there. */
	private void pay(Runnable userPays, Object... keys) {
		results.clear();
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("p2");
		pay.setProductName("Gems");
		pay.setProductMsg("200 gems");
		pay.setAmount(19.99);
		pay.setParamStr("cp_" + user.getUserId());
		sdk.pay(activity, pay, recorder());
		if (userPays != null) {
			Wait.until("order", () -> !results.isEmpty());
			userPays.run();
		}
		Wait.until("paid", () -> results.size() >= keys.length);
		assertEquals(Arrays.asList(keys), results);
	}

	/** The channel's quit (2007; userQuits answers its dialog), then the Go logout of the user. */
	private void logout(Runnable userQuits) {
		results.clear();
		sdk.logout(activity, user, recorder());
		if (userQuits != null) {
			userQuits.run();
		}
		Wait.until("logged out", () -> !results.isEmpty());
		assertEquals(Arrays.<Object>asList("logged out"), results);
		assertEquals(user.getUserId(), GoServer.logouts().get(GoServer.logouts().size() - 1));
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

	/** Android's part: the activity the manifest names for the started action is created with the intent. */
	private Intent openScreen(String action) {
		Intent[] started = new Intent[1];
		Wait.until(action, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& action.equals(started[0].getAction()));
		ResolveInfo screen = activity.getPackageManager().resolveActivity(started[0], 0);
		try {
			Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), started[0])
					.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return started[0];
	}
}
