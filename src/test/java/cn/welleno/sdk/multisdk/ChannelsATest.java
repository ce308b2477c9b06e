/*
 * Each test sets a channel library's switches (paid, fail, cancel, hold or result code), starts
 * the game with that channel number and settings, and runs the shared helpers, asserting exact
 * listener sequences. The codes follow one pattern: 2001 when the Go order is made, then the
 * channel's success code, or 2004 when it reports unpaid. A failed login gives 1000 and a
 * cancelled one 1001. GioneeServer starts once for the class, next to GoServer.
 */
package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Base64;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.welleno.sdk.multisdk.baidu.InitBDActivity;

import com.android.qikupaysdk.QiKuPay;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.coolcloud.uac.android.api.Coolcloud;
import com.future.playgame.coin.manager.PlayGCManager;
import com.gionee.gamesdk.GamePlatform;
import com.jolo.sdk.JoloSDK;
import com.lion.ccpay.CCPaySdk;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.request.UnipayGameRequest;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Wait;

import standin.server.GioneeServer;
import standin.server.GoServer;

/** Channels A through GoGameSDK: login, a paid payment (Key 2001, then the channel's paid code), logout. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsATest extends ChannelTest {

	@BeforeClass
	public static void servers() {
		GioneeServer.start();
	}

	@Test
	public void baidu() {
		Activity init = Robolectric.buildActivity(InitBDActivity.class).setup().get();
		Intent next = shadowOf(init).getNextStartedActivity();
		// The init Activity's next Intent must resolve to GameActivity, so the launch chain ends
		// in the game.
		assertEquals(GameActivity.class.getName(), init.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		BDGameSDK.setPaid(true);
		start("2");
		ActivityAdPage.userCloses();
		assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());
		login();
		BDGameSDK.setCancel(true);
		loginFails(null, 1001);
		BDGameSDK.setCancel(false);
		// With paid on, this channel reports nothing after 2001; with it off, 2004 follows.
		pay(6.0, null, 2001); // paid: nothing after the order
		BDGameSDK.setPaid(false);
		pay(6.0, null, 2001, 2004);
		logout(this::confirmLogoutDialog);
		switchAccount(BDGameSDK::userSwitchAccount);
	}

	@Test
	public void qihoo360() {
		Matrix.setPaid(true);
		start("3", "gameName", "360 game");
		login();
		pay(19.99, null, 2001, 2002);
		// 19.99 yuan is sent as moneyAmount=1999, in hundredths, which the test reads from that
		// tag's log.
		assertTrue(ShadowLog.getLogsForTag("GameSDK_360").stream().anyMatch(l -> l.msg.contains("moneyAmount=1999,")));
		logout(null); // the 360 quit screen answers "log out"
		String player = user.getUserId();
		login(); // the same player again: the same Go user
		assertEquals(player, user.getUserId());
	}

	@Test
	public void coolcloud() {
		QiKuPay.setPaid(true);
		start("11", "appid", "cp-app", "appSecret", "cp-key", "products", "p1,p2");
		Coolcloud.setFail(true);
		loginFails(null, 1000);
		Coolcloud.setFail(false);
		login();
		pay(6.5, null, 2001, 2000);
		// The same hundredths rule applies here: 6.5 yuan is logged as price 650.
		assertTrue(ShadowLog.getLogsForTag("coolpay").stream().anyMatch(l -> l.msg.endsWith("price： 650")));
		QiKuPay.setPaid(false);
		pay(6.0, null, 2001, 2004);
		logout(this::confirmLogoutDialog);
		String player = user.getUserId();
		login(); // the same player again: the same Go user
		assertEquals(player, user.getUserId());
	}

	@Test
	public void amigo() throws Exception {
		KeyPair keys = rsa();
		// The private key becomes appSecret and its public half is registered on GioneeServer
		// under the same app id, so the signatures the channel code makes check on the server.
		GioneeServer.addApp("gn-api", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		GioneeServer.setPaid(true);
		start("16", "appid", "gn-api", "appSecret", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		GamePlatform.setFail(true);
		loginFails(null, 1000);
		GamePlatform.setFail(false);
		loginPayLogout(6.0, this::pressLogoutAgain, 2001, 2000); // Amigo's own rule: press twice
	}

	@Test
	public void ccpay() {
		CCPaySdk.setPaid(true);
		start("19", "products", "p1,p2", "gameName", "100");
		CCPaySdk.setFail(true);
		loginFails(null, 1000);
		CCPaySdk.setFail(false);
		login();
		pay(6.0, null, 2001, 2000);
		backToGameTwice(2001, 2000); // no failure after a payment
		// The held answer arrives only after pause and resume; the result must still be the one
		// the channel gives, with no failure raised by the resume.
		resumeBeforeAnswer(CCPaySdk::holdNextPay, CCPaySdk::answerHeldPay, 2001, 2000); // paid after the resume
		CCPaySdk.setPaid(false);
		pay(6.0, null, 2001);
		// Two returns to the game after an unpaid payment add exactly one 2004, not one per
		// resume.
		backToGameTwice(2001, 2004); // back without paying: one failure
		resumeBeforeAnswer(CCPaySdk::holdNextPay, CCPaySdk::answerHeldPay, 2001, 2004); // not paid, after the resume
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void htc() throws Exception {
		JoloSDK.setPaid(true);
		start("21", "appid", "jolo-game", "gameName", "HTC game", "appkey", JoloSDK.publicKey(), "appSecret",
				Base64.getEncoder().encodeToString(rsa().getPrivate().getEncoded()));
		login();
		// The session id sent with the Go activation comes from the channel's login answer.
		assertEquals("session_2001", GoServer.lastRequest("IOtherGame.IGameActivation").get("sessionId"));
		pay(6.0, null, 2001, 2000);
		backToGameTwice(2001, 2000); // no failure after a payment
		resumeBeforeAnswer(JoloSDK::holdNextPay, JoloSDK::answerHeldPay, 2001, 2000); // paid after the resume
		// A signed 402 result adds nothing right away; the 2004 only appears on the return to the
		// game that follows.
		JoloSDK.setResultCode(402);
		pay(6.0, null, 2001); // a signed result that declines
		JoloSDK.setResultCode(200);
		backToGameTwice(2001, 2004);
		JoloSDK.setPaid(false);
		resumeBeforeAnswer(JoloSDK::holdNextPay, JoloSDK::answerHeldPay, 2001, 2004); // cancelled after the resume
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void htcOtherPlatformKey() throws Exception {
		// This appkey is a new public key that does not match the one JoloSDK signs with, so the
		// account check fails and login gives 1000.
		start("21", "appid", "jolo-game", "gameName", "HTC game", "appkey",
				Base64.getEncoder().encodeToString(rsa().getPublic().getEncoded()));
		loginFails(null, 1000); // the account's signature does not check
	}

	@Test
	public void msdk() {
		UnipayPlugAPI.setPaid(true);
		start("27", "appid", "qq-app", "appkey", "qq-key", "appSecret", "wx-app", "products", "msdk-key", "debug",
				"false");
		WGPlatform.setCancel(true);
		// Cancelling after choosing from the channel's login dialog is reported as 1000, not 1001.
		loginFails(() -> click(DialogInterface.BUTTON_POSITIVE), 1000);
		WGPlatform.setCancel(false);
		login(() -> click(DialogInterface.BUTTON_POSITIVE)); // QQ
		assertEquals("token_qq_10001", GoServer.lastRequest("IOtherGame.IGameActivation").get("sessionId"));
		String qqUser = user.getUserId();
		Dialog selectLogin = ShadowDialog.getLatestDialog();
		results.clear();
		// A new Intent carrying another openid while signed in brings up a different-account
		// dialog. The neutral button takes the new account, whose login gives another Go user id.
		game.newIntent(new Intent().putExtra("openid", "qq_20002")); // woken by another account: take it
		Wait.until("diff account dialog", () -> ShadowDialog.getLatestDialog() != selectLogin);
		click(DialogInterface.BUTTON_NEUTRAL);
		Wait.until("login of the woken account", () -> !results.isEmpty());
		assertNotEquals(qqUser, results.get(0));
		pay(6.5, null, 2001, 2000);
		UnipayGameRequest request = UnipayPlugAPI.lastRequest();
		assertEquals("65 3", request.saveValue + " " + request.zoneId); // 0.1 yuan units, the role's zone
		// The "debug" setting of "false" puts the pay plugin in release mode and off its test URL.
		assertEquals("release false", UnipayPlugAPI.env() + " " + UnipayPlugTools.urlForTest());
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void aimei() {
		PlayGCManager.setPaid(true);
		start("33", "appid", "am-app", "appkey", "am-key", "gameName", "Aimei game");
		PlayGCManager.setInitFail(true);
		loginFails(null, 1000);
		PlayGCManager.setInitFail(false);
		login();
		String player = user.getUserId();
		login(); // PlayGC was initialised before: the same player again
		assertEquals(player, user.getUserId());
		pay(6.0, null, 2001); // the PlayGC result is only shown as a toast
		logout(this::confirmLogoutDialog);
	}

	/** The player leaves the game and comes back, twice: the pay listener has got keys and no more. */
	private void backToGameTwice(Object... keys) {
		// Idling after each pause/resume lets any callback posted by the resume run before the
		// final check.
		for (int i = 0; i < 2; i++) {
			game.pause().resume();
			Wait.idleFor(200);
		}
		assertEquals(Arrays.asList(keys), results);
	}
}
