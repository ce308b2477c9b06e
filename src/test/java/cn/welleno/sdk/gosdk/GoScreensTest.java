/*
 * Drives the Go platform's own screens end to end under Robolectric. setUp starts GoServer, clears
 * its paid flag and selects channel 1 in the cached sdk.properties before GameActivity is built,
 * then runs AFSDK.globalInit and idles. Some tests call GoGameSDK directly with recorder, which
 * stores success Bundles and "code:msg" strings in order. Others go through AFSDK's Unity-facing
 * calls and read the messages sent back to Unity. Screens finds the started Activity or views and
 * presses their buttons.
 */
package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

import com.zenvenor.library.AFSDK;
import com.zenvenor.sdk.GameActivity;
import com.zenvenor.test.Screens;
import com.zenvenor.test.Wait;

import standin.server.GoServer;

/** The Go platform's own screens (channel 1): login, pay, float button and notice, switch account, quit. */
@RunWith(RobolectricTestRunner.class)
public class GoScreensTest {

	private Activity game;
	private final List<Object> results = new ArrayList<Object>();
	private final ResultListener recorder = new ResultListener() {
		@Override
		public void onSuccess(Bundle bundle) {
			results.add(bundle);
		}

		@Override
		public void onFailture(int code, String msg) {
			results.add(code + ":" + msg);
		}
	};

	@Before
	public void setUp() {
		GoServer.start();
		GoServer.setPaid(false);
		// This must come before buildActivity, because the channel is read from this cached
		// properties object when the game starts.
		Utils.getProperties(RuntimeEnvironment.getApplication(), "sdk.properties").setProperty("usesdk", "1");
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		AFSDK.globalInit("gogame", 1);
		Wait.idleFor(10);
	}

	private void waitResults(final int n) {
		Wait.until(n + " results", () -> results.size() >= n);
	}

	/** Logs in through AF_Login and the login screen; returns the Go user id. */
	private String loginThroughUnity(String account) {
		AFSDK.AF_Login();
		Screens.login(Screens.started(game, LoginView.class), account, "pw");
		// The login counts as done only once a U3D_LoginResult message with the gogame prefix has
		// reached Unity; Game_Sdk_Uid is read after that.
		Wait.until("login result", () -> Wait.unityMessages().toString().contains("U3D_LoginResult(gogame_"));
		return AFSDK.getInstance().getValue("Game_Sdk_Uid");
	}

	@Test
	public void loginOnTheScreen() {
		int requests = GoServer.count("IGoUser.IUserLogin");
		GoGameSDK.getGoGameSDK().login(game, recorder);
		LoginView screen = Screens.started(game, LoginView.class);
		// An empty password is refused on the screen itself: a toast appears, no request reaches
		// GoServer, no result is recorded and the screen stays open.
		Screens.login(screen, "alice", "");
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, GoServer.count("IGoUser.IUserLogin"));
		assertTrue(results.isEmpty());
		assertFalse(screen.isFinishing());

		Screens.login(screen, "alice", "secret");
		waitResults(1);
		Bundle user = (Bundle) results.get(0);
		assertEquals("alice", user.getString("Account"));
		assertNotNull(user.getString("UserId"));
		// A successful login also stores LogTime under INSTALLATION and finishes the login screen.
		assertNotNull(SPUtil.getSysShare(game, "INSTALLATION").getString("LogTime", null));
		assertTrue(screen.isFinishing());

		GoGameSDK.getGoGameSDK().login(game, recorder);
		Screens.login(Screens.started(game, LoginView.class), "alice", "wrong");
		waitResults(2);
		// A wrong password gives code 1000 with the get_user_fail resource text.
		assertEquals("1000:" + ResUtil.getResStr(game, "get_user_fail"), results.get(1));

		GoGameSDK.getGoGameSDK().login(game, recorder);
		// Pressing back reports the cancel synchronously, so results.get(2) can be read with no
		// wait.
		Screens.started(game, LoginView.class).onBackPressed();
		assertEquals("1001:用户取消登录", results.get(2));
	}

	private PayView payScreen(String userId) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(userId);
		PayInfo payInfo = new PayInfo();
		payInfo.setUserInfo(userInfo);
		payInfo.setProductId("60");
		payInfo.setProductName("元宝");
		payInfo.setAmount(6.0);
		payInfo.setParamStr("1_" + userId);
		// Clearing first makes the 2001 order Bundle entry 0. The method waits for it and checks
		// that the screen shows the product before returning the screen.
		results.clear();
		GoGameSDK.getGoGameSDK().pay(game, payInfo, recorder);
		PayView screen = Screens.started(game, PayView.class);
		waitResults(1);
		assertEquals(2001, ((Bundle) results.get(0)).getInt("Key"));
		assertNotNull(((Bundle) results.get(0)).getString("UserOrder"));
		StringBuilder shown = new StringBuilder();
		for (TextView text : Screens.views(screen.getWindow().getDecorView(), TextView.class)) {
			shown.append(text.getText()).append('\n');
		}
		assertTrue(shown.toString(), shown.toString().contains("商品：元宝"));
		return screen;
	}

	@Test
	public void payPaidOrBack() {
		String userId = loginThroughUnity("payer");

		GoServer.setPaid(true);
		PayView screen = payScreen(userId);
		String order = ((Bundle) results.get(0)).getString("UserOrder");
		// With the paid flag on, the pay button leads to 2000 for the same UserOrder that the 2001
		// Bundle announced.
		Screens.button(screen, "支付").performClick();
		waitResults(2);
		assertEquals(2000, ((Bundle) results.get(1)).getInt("Key"));
		assertEquals(order, ((Bundle) results.get(1)).getString("UserOrder"));

		// The second payScreen call clears results, so the back press's 2003 failure lands at
		// index 1, after the new 2001.
		payScreen(userId).onBackPressed();
		assertEquals("2003:用户未完成支付操作", results.get(1));
	}

	@Test
	public void roleReportShowsFloatAndNotice() {
		loginThroughUnity("roleplayer");
		AFSDK.AF_OnEnterGame();
		// The float button is added to the WindowManager rather than the Activity's view tree, so
		// the shadow's window list is scanned for a view holding a "Go" button.
		final ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		final View[] floatView = new View[1];
		Wait.until("float button shown", () -> {
			for (View v : windows.getViews()) {
				if (Screens.button(v, "Go") != null) {
					floatView[0] = v;
				}
			}
			return floatView[0] != null;
		});
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice instanceof ShowInformDialog);
		assertTrue(notice.isShowing());
		WebView web = Screens.views(notice.getWindow().getDecorView(), WebView.class).get(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/go/notice.html"));
	}

	@Test
	public void quitThroughTheLogoutDialog() {
		String userId = loginThroughUnity("quitter");
		AFSDK.AF_QuitDialog();
		Wait.until("logout dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof ShowLogoutDialog);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog and the game keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.idleFor(10);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		AFSDK.AF_QuitDialog();
		// Waiting for a different instance is needed because the first dialog stays the latest one
		// until the second appears.
		Wait.until("second logout dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until("activity finished", () -> game.isFinishing());
		// Confirming finishes the Activity and sends the Go logout for this user.
		assertTrue(GoServer.logouts().contains(userId));
	}
}
