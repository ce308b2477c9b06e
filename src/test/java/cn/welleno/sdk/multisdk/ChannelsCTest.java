/*
 * Runs each C channel through GoGameSDK with ChannelTest's helpers. Before each step the test
 * steers the channel's SDK classes through static switches: which login fails and how, whether the
 * payment is paid, and when the player quits or switches. A failed login is checked as 1000 and a
 * cancelled one as 1001. A payment is checked as 2001 and then 2000 (or the channel's own 2002)
 * when paid, or 2004 when not. The anzhi and m4399 tests also call sdk.logout and
 * sdk.switchAccount directly with the recorder, so the order of the recorded codes and messages
 * can be checked.
 */
package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.fgwansdk.FGwan;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;
import com.nearme.game.sdk.GameCenterSDK;
import com.pptv.vassdk.agent.PptvVasAgent;
import com.snailgame.mobilesdk.SnailCommplatform;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.yuecheng.sdk.Manager;
import com.zenvenor.test.Wait;

/** Channels C through GoGameSDK: login (and failed or cancelled ones), role report, a paid payment of 19.99, logout, and the switches where the channel has them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsCTest extends ChannelTest {

	@Test
	public void oppo() {
		GameCenterSDK.setPaid(true);
		start("5", "appkey", "oppo-key", "appSecret", "oppo-secret");
		// Both values of the switch fail the next login, and each is heard as 1000; a full run
		// succeeds only after both.
		GameCenterSDK.failNextLogin(false);
		loginFails(null, 1000);
		GameCenterSDK.failNextLogin(true);
		loginFails(null, 1000);
		loginPayLogout(19.99, null, 2001, 2000);
		assertEquals(1999, GameCenterSDK.getLastPay().getAmount()); // 19.99 yuan in fen, rounded
	}

	@Test
	public void anzhi() {
		AnzhiUserCenter.setPaid(true);
		start("7", "appid", "az-app", "appkey", "az-secret", "gameName", "Game");
		login();
		// Even 200 ms after login the results hold a single entry, so no second answer arrives.
		Wait.idleFor(200);
		assertEquals(1, results.size());
		pay(19.99, null, 2001, 2002);
		switchAccount(() -> { // the user stays in the game, then leaves the account in the float menu
			// continueNextQuit must come before sdk.logout so that this one quit is answered by
			// staying in the game.
			AnzhiUserCenter.continueNextQuit();
			sdk.logout(activity, user, recorder());
			AnzhiUserCenter.userLogsOut();
		});
		login();
		logout(null);
		switchAccount(AnzhiUserCenter::userLogsOut);
	}

	@Test
	public void fgwan() {
		FGwan.setPaid(true);
		start("9", "appid", "5g-app", "appkey", "5g-key");
		loginPayLogout(19.99, this::confirmLogoutDialog, 2001, 2000);
		switchAccount(FGwan::userSwitchesAccount);
	}

	@Test
	public void xiaomi() {
		MiCommplatform.setPaid(true);
		start("12", "appid", "mi-app", "appkey", "mi-key");
		MiCommplatform.setNextLoginCode(-1); // an error code that the class does not list
		loginFails(null, 1000);
		loginPayLogout(19.99, this::pressLogoutAgain, 2001, 2002); // the second press within 2 s
	}

	@Test
	public void pptv() {
		PptvVasAgent.setPaid(true);
		start("13", "appid", "pptv-app", "currencyName", "Gems", "currencyRate", "10");
		loginPayLogout(19.99, this::confirmLogoutDialog, 2001, 2000);
	}

	@Test
	public void mumayi() {
		PaymentCenterInstance.setPaid(true);
		start("24", "appkey", "mmy-key", "gameName", "Game", "debug", "false");
		// The error key chooses the code: "cancel_login" gives 1001, while "login_error" and no
		// key at all give 1000.
		PaymentCenterInstance.failNextLogin("cancel_login");
		loginFails(null, 1001);
		assertFalse(PaymentCenterInstance.testMode());
		PaymentCenterInstance.failNextLogin("login_error");
		loginFails(null, 1000);
		PaymentCenterInstance.failNextLogin(null); // no error key
		loginFails(null, 1000);
		login();
		pay(19.99, null, 2001, 2000);
		assertEquals("Zone 3/Hero/12", PaymentCenterInstance.role()); // the paying role
		// The held answer arrives after the game has resumed, and the result is still paid, so the
		// resume does not decide the payment.
		resumeBeforeAnswer(PaymentUsercenterContro::holdNextPay, PaymentUsercenterContro::answerHeldPay, 2001, 2000);
		PaymentCenterInstance.setPaid(false);
		resumeBeforeAnswer(PaymentUsercenterContro::holdNextPay, PaymentUsercenterContro::answerHeldPay, 2001, 2004);
		game.pause().resume();
		assertEquals(Arrays.asList(2001, 2004), results); // a later resume reports nothing
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void m4399() {
		OperateCenter.setPaid(true);
		start("26", "gameId", "4399-game");
		// cancelNext applies only to the next call, so the login straight after it succeeds.
		OperateCenter.cancelNext();
		loginFails(null, 1000);
		login();
		pay(19.99, null, 2001, 2000);
		// The list is cleared so that the switch's answers are the only recorded entries.
		results.clear();
		OperateCenter.cancelNext();
		sdk.switchAccount(activity, user, recorder());
		// Each switch produces two recorded answers, so the wait is for two entries, not just the
		// first.
		Wait.until("switch cancelled", () -> results.size() == 2);
		assertEquals(Arrays.<Object>asList(1000, "logged out"), results); // the switch, then the Go logout
		results.clear();
		sdk.switchAccount(activity, user, recorder());
		Wait.until("switched", () -> results.size() == 2);
		assertEquals(Arrays.<Object>asList("logged out", "logged out"), results); // the Go logout, then the switch
		login();
		logout(null);
		login(); // after the quit, the SDK starts again
		switchAccount(OperateCenter::userSwitchesAccount);
	}

	@Test
	public void snail() {
		SnailCommplatform.setPaid(true);
		start("31", "appid", "31", "appkey", "snail-key");
		SnailCommplatform.setNextLoginResult(-1); // neither success nor cancel
		loginFails(null, 1000);
		loginPayLogout(19.99, this::confirmLogoutDialog, 2001, 2000);
	}

	@Test
	public void shouyou19() {
		Manager.setPaid(true);
		start("34", "gameName", "Game", "channelId", "19");
		Manager.cancelNextLogin();
		loginFails(null, 1001);
		login();
		// The channelId setting "19" given to start is what the channel reports.
		assertEquals("19", Manager.reportedChannel());
		pay(19.99, null, 2001, 2000);
		assertEquals(3, Manager.paidZone()); // the zone of the role report
		logout(this::confirmLogoutDialog);
	}
}
