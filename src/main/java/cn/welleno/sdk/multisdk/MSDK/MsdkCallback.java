/*
 * Holds the MSDKGame it was built with and calls back into it. A wake-up with flag Succ is handled
 * exactly like a login notice, while wake-up flags other than Succ and DiffAccount are only
 * logged.
 */
package cn.welleno.sdk.multisdk.MSDK;

import cn.welleno.sdk.gosdk.util.Utils;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.consts.CallbackFlag;

/**
 * Receives the MSDK login and wake-up notices and hands them to MSDKGame: a valid login goes to the Go server, a
 * failed one logs the user out, a wake-up by another account asks which account to use.
 */
public class MsdkCallback implements WGPlatformObserver {
	private MSDKGame game;

	public MsdkCallback(MSDKGame game) {
		this.game = game;
	}

	@Override
	public void OnLoginNotify(LoginRet ret) {
		Utils.showLog(Utils.DEBUG, MSDKGame.TAG, "OnLoginNotify flag:" + ret.flag + " platform:" + ret.platform);
		// Waiting ends on every login notice, before the flag is checked, so it also ends when the
		// login fails.
		game.stopWaiting();
		if (ret.flag == CallbackFlag.Succ) {
			MSDKGame.platform = ret.platform;
			game.letUserLogin(ret.open_id, ret.pf, ret.pf_key, ret.access_token, ret.session_id, ret.session_type);
		} else {
			game.letUserLogout();
		}
	}

	@Override
	public void OnWakeupNotify(LoginRet ret) {
		Utils.showLog(Utils.DEBUG, MSDKGame.TAG, "OnWakeupNotify flag:" + ret.flag);
		if (ret.flag == CallbackFlag.DiffAccount) {
			game.showDiffLogin();
		} else if (ret.flag == CallbackFlag.Succ) {
			OnLoginNotify(ret);
		}
	}
}
