/*
 * Plays one session on channel 1 through the AFSDK calls Unity would make: init, login, session
 * check, role report, a charge, an account switch and the quit dialog, with taps on each screen
 * through Screens. Each step waits for a condition the step produces, then prints the Unity
 * messages that arrived since the previous step, using shown as a cursor into Wait.unityMessages.
 * The order matters, because each call relies on the login and the values set before it.
 */
package com.zenvenor.example;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

import com.zenvenor.library.AFSDK;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Screens;
import com.zenvenor.test.Wait;

import standin.server.GoServer;

/**
 * The example: Unity's part on channel 1 (the Go platform), with the player's taps on the screens that appear.
 * Run: mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Index of the first Unity message not yet printed; only step advances it.
	 */
	private int shown;

	/** Waits for what the step leads to, then prints the step and every Unity message that came since. */
	private void step(String what, java.util.concurrent.Callable<Boolean> done) {
		Wait.until(what, done);
		System.out.println("== " + what);
		List<String> messages = Wait.unityMessages();
		for (; shown < messages.size(); shown++) {
			System.out.println("   UnitySendMessage " + messages.get(shown));
		}
	}

	private int logins() {
		int n = 0;
		for (String m : Wait.unityMessages()) {
			// Counts every login result sent so far, so each login step waits for the total to
			// reach its own number rather than for any new message.
			n += m.contains("U3D_LoginResult") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void play() {
		GoServer.start();
		GoServer.setPaid(true);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		AFSDK.globalInit("android", 1);
		// Init counts as done once the library's values contain the Fun_Login key.
		step("globalInit: Platform=" + AFSDK.globalGetValue("Platform") + ", Channel=" + AFSDK.globalGetValue("Channel"),
				() -> AFSDK.getInstance().containsKey("Fun_Login"));

		AFSDK.AF_Login();
		Screens.login(Screens.started(game, LoginView.class), "player1", "secret");
		step("AF_Login, signed in as player1 on the login screen", () -> logins() == 1);
		System.out.println("   Game_Used_Uid = " + AFSDK.globalGetValue("Game_Used_Uid"));

		AFSDK.AF_CheckSessionValid();
		// Waits for any new Unity message, which is the answer to the session check.
		step("AF_CheckSessionValid", () -> Wait.unityMessages().size() > shown);

		AFSDK.globalSetValue("Game_Server_Id", "1");
		AFSDK.globalSetValue("Game_Server_Name", "S1");
		AFSDK.globalSetValue("Game_Role_Name", "Hero");
		AFSDK.globalSetValue("Game_Role_Level", "12");
		AFSDK.AF_OnEnterGame();
		step("AF_OnEnterGame, role reported to the Go server",
				() -> GoServer.count("IGoGame.IGameCenter") > 0 && GoServer.count("IGoGame.ISaveGameInfo") > 0);

		// The charge is in fen, as the later step says: 600 fen is 6 yuan.
		AFSDK.globalSetValue("Game_Charge_Money", "600");
		AFSDK.AF_Charge();
		PayView pay = Screens.started(game, PayView.class);
		// The pay button is enabled only after the order number arrives, which is why this wait is
		// named for it.
		Wait.until("order number", () -> Screens.button(pay, "支付").isEnabled());
		Screens.button(pay, "支付").performClick();
		step("AF_Charge, 600 fen paid on the pay screen", () -> pay.isFinishing());
		for (TextView text : Screens.views(pay.getWindow().getDecorView(), TextView.class)) {
			// Buttons are TextViews as well, so they are skipped and only the screen's text is
			// printed.
			if (!(text instanceof Button)) {
				System.out.println("   pay screen: " + text.getText());
			}
		}

		AFSDK.AF_SwitchAccount();
		Screens.login(Screens.started(game, LoginView.class), "player2", "secret");
		step("AF_SwitchAccount, signed in again as player2", () -> logins() == 2);

		AFSDK.AF_QuitDialog();
		Wait.until("logout dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof ShowLogoutDialog);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("   dialog: " + shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		step("AF_QuitDialog confirmed, the game's activity finishes", () -> game.isFinishing());
		System.out.println("   Go server logouts: " + GoServer.logouts());
	}
}
