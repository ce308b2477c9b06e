/*
 * Shared base for channel tests. GoServer starts once per class, and sdk.properties is snapshotted
 * before each test and restored after it, so settings written by one test never leak into the
 * next. A subclass calls start with a channel number and settings, then uses the login, pay and
 * logout helpers. Each helper clears results, calls GoGameSDK with a recorder, runs an optional
 * Runnable that plays the user's part on the channel's screen, waits, and asserts the exact
 * sequence recorded. The login helpers set user, which pay and logout rely on.
 */
package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.Utils;

import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Wait;

import standin.server.GoServer;

/**
 * What the channel tests share: the game started with a channel (usesdk and its settings in sdk.properties, put back
 * after each test), and login, role report, pay and logout through GoGameSDK as the game calls them, with what the
 * listeners got in {@link #results}.
 */
public abstract class ChannelTest {

	protected Activity activity;
	protected ActivityController<GameActivity> game;
	protected GoGameSDK sdk;
	/** The game's role for the Go user id that the last login gave. */
	protected UserInfo user;
	/** What the {@link #recorder()} listeners and the switch callback got, in order. */
	protected final List<Object> results = new CopyOnWriteArrayList<Object>();
	private Properties saved;

	@BeforeClass
	public static void goServer() {
		GoServer.start();
	}

	@Before
	public void saveSettings() {
		// A shallow clone is enough because every entry is a String.
		saved = (Properties) props().clone();
	}

	@After
	public void restoreSettings() {
		// The contents are restored in place because props() always returns the one cached object
		// that ConfigInfo reads; replacing it would not reach the SDK.
		props().clear();
		props().putAll(saved);
	}

	/** The cached sdk.properties that ConfigInfo reads. */
	protected static Properties props() {
		return Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties");
	}

	/** Starts the game with channel usesdk and its settings (name, value, name, value, ...). */
	protected void start(String usesdk, String... settings) {
		props().setProperty("usesdk", usesdk);
		// Settings come in name/value pairs: start("11", "appid", "cp-app") sets usesdk=11 and
		// appid=cp-app, and an odd count would index past the end.
		for (int i = 0; i < settings.length; i += 2) {
			props().setProperty(settings[i], settings[i + 1]);
		}
		game = Robolectric.buildActivity(GameActivity.class).setup();
		activity = game.get();
		sdk = GoGameSDK.getGoGameSDK();
		// Idling runs whatever the game posted while it was set up, before any helper calls the
		// SDK.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in, pays amount (keys: what the pay listener gets) and logs out (userQuits answers the quit). */
	protected void loginPayLogout(double amount, Runnable userQuits, Object... keys) {
		login();
		pay(amount, null, keys);
		logout(userQuits);
	}

	protected void login() {
		login(null);
	}

	/** Signs in (userChoice, if any, answers the channel's own screen) and reports the role. */
	protected void login(Runnable userChoice) {
		results.clear();
		sdk.login(activity, recorder());
		if (userChoice != null) {
			userChoice.run();
		}
		signedIn(1);
	}

	/** A login that signs no one in (userChoice, if any, answers the channel's screen): the listener gets keys. */
	protected void loginFails(Runnable userChoice, Object... keys) {
		results.clear();
		sdk.login(activity, recorder());
		if (userChoice != null) {
			userChoice.run();
		}
		// After the expected count arrives, the extra idle lets any unexpected later result show
		// up and fail the equality check.
		Wait.until("login result", () -> results.size() >= keys.length);
		Wait.idleFor(200);
		assertEquals(Arrays.asList(keys), results);
	}

	/** Waits for the sign-ins (all of the same Go user) and reports the role. */
	protected void signedIn(int logins) {
		Wait.until("login", () -> results.size() >= logins);
		assertTrue("login: " + results, results.get(0) instanceof String);
		// Every entry must be the same Go user id, for example nCopies(2, id) when a channel
		// reports the login twice.
		assertEquals(Collections.nCopies(logins, results.get(0)), results);
		// The role fields are fixed so tests can check values derived from them, such as zone 3 in
		// a channel's pay request.
		user = new UserInfo();
		user.setUserId((String) results.get(0));
		user.setNickName("Hero");
		user.setGame_grade(12);
		user.setZoneId(3);
		user.setZoneName("Zone 3");
		sdk.submitRoleData(activity, user);
	}

	/**
	 * Pays amount for p2 (10 gems a yuan); userPays (if any) acts on the channel's screen once the order (2001) is
	 * there. keys: what the pay listener gets, and nothing more.
	 */
	protected void pay(double amount, Runnable userPays, Object... keys) {
		results.clear();
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("p2");
		pay.setProductName("Gems");
		// The message follows the rate: 6.5 yuan rounds to "65 gems".
		pay.setProductMsg(Math.round(amount * 10) + " gems");
		pay.setAmount(amount);
		pay.setParamStr("cp_" + user.getUserId());
		sdk.pay(activity, pay, recorder());
		if (userPays != null) {
			// userPays runs only once the order exists, which is the first result.
			Wait.until("order", () -> !results.isEmpty());
			userPays.run();
		}
		Wait.until("paid", () -> results.size() >= keys.length);
		Wait.idleFor(200);
		assertEquals(Arrays.asList(keys), results);
	}

	/**
	 * Pays 6 yuan with the channel's answer held (hold) until the player is back in the game, then answer gives it.
	 * keys: what the pay listener gets, and nothing more.
	 */
	protected void resumeBeforeAnswer(Runnable hold, Runnable answer, Object... keys) {
		hold.run();
		pay(6.0, null, 2001);
		// pause().resume() puts the player back in the game while the channel's answer is still
		// held, so the assertion shows whether the resume alone added a result before answer
		// delivered the real one.
		game.pause().resume();
		answer.run();
		Wait.idleFor(200);
		assertEquals(Arrays.asList(keys), results);
	}

	/** The channel's quit (userQuits, if any, answers it), then the Go logout of the user. */
	protected void logout(Runnable userQuits) {
		results.clear();
		sdk.logout(activity, user, recorder());
		if (userQuits != null) {
			userQuits.run();
		}
		// A success with a null Bundle is recorded as "logged out"; the last logout GoServer saw
		// must also be this user's.
		Wait.until("logged out", () -> !results.isEmpty());
		assertEquals(Arrays.<Object>asList("logged out"), results);
		assertEquals(user.getUserId(), GoServer.logouts().get(GoServer.logouts().size() - 1));
	}

	/** The user presses back again (within 2 s), as channels that quit on the second press want. */
	protected void pressLogoutAgain() {
		sdk.logout(activity, user, recorder());
	}

	/** The Go platform's logout dialog is showing: the user confirms. */
	protected void confirmLogoutDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof ShowLogoutDialog);
		assertTrue(dialog.isShowing());
		click(DialogInterface.BUTTON_POSITIVE);
	}

	/** Presses the button of the dialog shown last. */
	protected void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** The user switches account in the channel's own menu: the game gets 2006. */
	protected void switchAccount(Runnable userSwitches) {
		results.clear();
		// The switch callback records only the code, and the check runs right after userSwitches,
		// so the 2006 must arrive synchronously.
		sdk.setCallBackListener((code, msg) -> results.add(code));
		userSwitches.run();
		assertEquals(Arrays.<Object>asList(2006), results);
	}

	/** Login gives the Go user id, pay the Key of each Bundle, logout "logged out"; failures their code. */
	protected ResultListener recorder() {
		return new ResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				// A null Bundle maps to "logged out", a Bundle with Key to its Integer, and
				// anything else to the UserId String. That is why login entries are Strings and
				// pay entries are Integers, which signedIn checks with instanceof.
				results.add(bundle == null ? "logged out"
						: bundle.containsKey("Key") ? (Object) bundle.getInt("Key") : bundle.getString("UserId"));
			}

			@Override
			public void onFailture(int code, String msg) {
				results.add(code);
			}
		};
	}

	/**
	 * Each call makes a new 1024-bit RSA pair, so a public key from one call never matches the
	 * private key of another.
	 */
	protected static KeyPair rsa() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}
}
