/*
 * Drives each B channel through GoGameSDK with ChannelTest's helpers. Each test sets static
 * switches on the channel's SDK classes (paid, cancel, fail), starts the channel by its number and
 * settings, then runs login, payment, logout and switch steps and checks the result codes the game
 * hears. The switches are read when a step runs, so each flip must come before the step it should
 * change. The codes here are 1000 for a failed login, and 2001 for the order followed by 2000 when
 * paid or 2004 when not.
 */
package cn.welleno.sdk.multisdk;


import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.downjoy.Downjoy;
import com.flamingo.sdk.access.GPApiFactory;
import com.game.sdk.TTWSDKManager;
import com.huawei.opensdk.OpenSDK;
import com.kaopu.supersdk.api.KPSuperSDK;
import com.kugou.game.sdk.api.online.KGPlatform;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.mappn.sdk.pay.GfanPay;

/**
 * Channels B through GoGameSDK: login, payment, logout, and the account switch where the channel has one, with the
 * failed logins and unpaid payments that each channel hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsBTest extends ChannelTest {

	@Test
	public void downjoy() {
		Downjoy.setPaid(true);
		Downjoy.setCancel(true);
		// The first argument is the channel number, and the rest are name and value pairs, so
		// "merchantId" gets "101".
		start("6", "merchantId", "101", "appid", "dj-app", "serverSeqNum", "1", "appkey", "dj-key");
		login();
		pay(6.0, null, 2001, 2004); // the user cancels the payment dialog
		// Cancel stays set until it is cleared here, so only from here on does a payment run
		// through to paid.
		Downjoy.setCancel(false);
		pay(6.0, null, 2001, 2000);
		logout(null); // the channel's own quit answers, no Go logout dialog
		// The switch is started by the channel's own logout, not by a call from the game.
		switchAccount(Downjoy::userLogsOut);
	}

	@Test
	public void huawei() throws Exception {
		KeyPair keys = rsa();
		// The plugin gets the Base64 of the public half of a fresh RSA pair, and appSecret gets
		// the private half, so a sign made with appSecret can be checked by the plugin.
		MobileSecurePayHelper.setPublicKey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		MobileSecurePayHelper.setPaid(false);
		String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
		start("10", "appid", "hw-app", "appkey", "hw-cp", "products", "p1,p2", "appSecret", privateKey);
		OpenSDK.setFail(true);
		loginFails(null, 1000); // Huawei hands no user info
		OpenSDK.setFail(false);
		login();
		pay(6.0, null, 2001, 2004);
		game.pause().resume(); // back from the pay page: its result was already told
		// The result list still holds only that payment's two codes, because the resume adds none.
		assertEquals(Arrays.asList(2001, 2004), results);
		MobileSecurePayHelper.setPaid(true);
		pay(6.99, null, 2001, 2000); // the plugin checks the sign over what it is sent
		// The amount reaches the plugin as the text "6.99", with no rounding or scaling.
		assertEquals("6.99", MobileSecurePayHelper.amount());
		// the plugin answers after the player is back in the game: paid, not paid, a sign it refuses (-1)
		resumeBeforeAnswer(MobileSecurePayHelper::holdNextPay, MobileSecurePayHelper::answerHeldPay, 2001, 2000);
		MobileSecurePayHelper.setPaid(false);
		resumeBeforeAnswer(MobileSecurePayHelper::holdNextPay, MobileSecurePayHelper::answerHeldPay, 2001, 2004);
		// A public key from a new pair no longer matches the private key in appSecret, so the held
		// payment ends with 2004.
		MobileSecurePayHelper.setPublicKey(Base64.getEncoder().encodeToString(rsa().getPublic().getEncoded()));
		resumeBeforeAnswer(MobileSecurePayHelper::holdNextPay, MobileSecurePayHelper::answerHeldPay, 2001, 2004);
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void lenovo() {
		LenovoGameApi.setPaid(false);
		start("20", "appid", "lenovo-app", "appkey", "lenovo-key", "products", "p1,p2", "gameName", "100");
		login();
		pay(6.0, null, 2001, 2004); // cancelled
		LenovoGameApi.setPaid(true);
		pay(6.99, null, 2001, 2000);
		assertEquals(699, LenovoGameApi.price()); // in fen
		logout(null); // the channel's own quit answers, no Go logout dialog
	}

	@Test
	public void gfan() {
		GfanPay.setPaid(true);
		start("23");
		loginPayLogout(12.9, this::confirmLogoutDialog, 2001, 2000);
		assertEquals(129, GfanPay.order().getPrice()); // in tenths of a yuan
	}

	@Test
	public void kugou() {
		KGPlatform.setPaid(false);
		start("28");
		login();
		pay(6.0, null, 2001, 2004); // back from the recharge centre unpaid
		KGPlatform.setPaid(true);
		pay(6.0, null, 2001, 2000);
		logout(this::confirmLogoutDialog);
		switchAccount(KGPlatform::userSwitchesAccount);
	}

	@Test
	public void kaopu() {
		KPSuperSDK.setPaid(true);
		KPSuperSDK.setFail(true);
		start("30", "gameName", "Kaopu game");
		loginFails(null, 1000); // the game's auth fails
		KPSuperSDK.setFail(false);
		login();
		// While the fail switch is on, both the new login and the payment fail, and clearing it is
		// enough for the next payment to be paid.
		KPSuperSDK.setFail(true);
		loginFails(null, 1000);
		pay(6.0, null, 2001, 2004);
		KPSuperSDK.setFail(false);
		pay(6.0, null, 2001, 2000);
		logout(this::confirmLogoutDialog);
		switchAccount(KPSuperSDK::userSwitchesAccount);
		pay(6.0, null, 2001, 2004); // the Kaopu session ended with the switch
	}

	@Test
	public void liebao() {
		TTWSDKManager.setPaid(false);
		start("32");
		login();
		pay(6.0, null, 2001, 2004);
		TTWSDKManager.setPaid(true);
		pay(12.5, null, 2001, 2000);
		assertEquals("12.5", TTWSDKManager.money());
		logout(this::confirmLogoutDialog);
	}

	@Test
	public void guopan() {
		GPApiFactory.setPaid(true);
		start("36", "appid", "gp-app", "appkey", "gp-key");
		// Init failure and login failure are switched on one at a time, each answered with 1000,
		// and both must be cleared before the full run.
		GPApiFactory.setInitFail(true);
		loginFails(null, 1000); // the SDK's init fails
		GPApiFactory.setInitFail(false);
		GPApiFactory.setLoginFail(true);
		loginFails(null, 1000);
		GPApiFactory.setLoginFail(false);
		loginPayLogout(6.99, null, 2001, 2000); // the channel's own quit answers, no Go logout dialog
		assertEquals(6.99f, GPApiFactory.price(), 0f);
	}
}
