/*
 * An Activity that reads the result listener and ConfigInfo from MySession in onCreate, so both
 * must be stored there before it starts. Login builds a signed base request from the config, adds
 * the typed account and password, and posts it to the Go server. A reply with code 1 and a valid
 * parsed user reports Account and UserId through onSuccess; anything else reports 1000. Back or
 * Cancel cancels a running request and reports 1001. Every path that reports a result then
 * finishes the Activity.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkBaseInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.common.task.BaseTask;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * Go平台账号登录：账号 + 密码 → Go服务器(IUserLogin，新账号即注册) → Listener.onSuccess({Account, UserId})
 */
public class LoginView extends Activity {

	private static final String TAG = "GoGameSDK";
	private ResultListener listener;
	private ConfigInfo configInfo;
	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;
	/**
	 * The request in flight, or null; it is cleared when the answer arrives, so Back does not
	 * cancel a task that has finished.
	 */
	private HttpTask loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listener = (ResultListener) MySession.getSession().get("Listener");
		configInfo = (ConfigInfo) MySession.getSession().get("ConfigBean");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(60, 60, 60, 60);
		TextView title = new TextView(this);
		title.setText("账号登录");
		title.setTextColor(Color.BLACK);
		title.setTextSize(22);
		layout.addView(title);
		accountEdit = new EditText(this);
		accountEdit.setHint("账号");
		accountEdit.setSingleLine();
		layout.addView(accountEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		passwordEdit = new EditText(this);
		passwordEdit.setHint("密码");
		passwordEdit.setSingleLine();
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(passwordEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loginButton = new Button(this);
		loginButton.setText("登录");
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		layout.addView(loginButton);
		Button cancelButton = new Button(this);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		layout.addView(cancelButton);
		setContentView(layout);
	}

	private void login() {
		// The account is trimmed, but the password is sent exactly as typed, spaces included.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Utils.showMsg(this, "账号和密码不能为空");
			return;
		}
		SdkBaseInfo info = new SdkBaseInfo(configInfo.getGoAppid(), configInfo.getChannelId(),
				String.valueOf(configInfo.getUsesdk()));
		info.MD5("Login", configInfo.getGoAppKey());
		JSONObject json = info.toJson();
		try {
			json.put("account", account);
			json.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Disabled so a second tap cannot start another request while this one runs; it is never
		// enabled again because the Activity finishes on every answer.
		loginButton.setEnabled(false);
		loginTask = new HttpTask(this);
		loginTask.doPost(BaseTask.GO_URL + "?c=IGoUser&m=IUserLogin", json.toString(), new HttpListener() {

			@Override
			public void onResponse(String result) {
				loginTask = null;
				SdkUserInfo user = null;
				try {
					JSONObject answer = new JSONObject(result);
					// Only code 1 is parsed into a user; any other code, text that is not JSON, or
					// a parse error leaves user null and ends in failure 1000.
					if (answer.optInt("code") == 1) {
						user = SdkUserInfo.parse(answer, json.toString());
					}
				} catch (Exception e) {
					Utils.showLog(Utils.ERROE, TAG, "login answer:" + result);
				}
				if (user != null && user.isValid()) {
					// The login time is saved in the INSTALLATION preferences under LogTime before
					// the game is told of the success.
					SPUtil.saveSysMap(LoginView.this, "INSTALLATION", "LogTime", user.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", user.getGoUserAccount());
					bundle.putString("UserId", user.getGoUserId());
					listener.onSuccess(bundle);
				} else {
					// The error text comes from the get_user_fail string resource, or is the name
					// itself when the app has no such resource.
					listener.onFailture(1000, ResUtil.getResStr(LoginView.this, "get_user_fail"));
				}
				finish();
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A request that is still running is cancelled before the failure is reported.
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
		listener.onFailture(1001, "用户取消登录");
		finish();
	}
}
