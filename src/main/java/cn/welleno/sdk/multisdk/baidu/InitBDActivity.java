/*
 * Initialises BDGameSDK with a fixed app id and key, the release domain and landscape orientation.
 * On result 0 it starts the activity registered under the loading intent action. Any other result
 * is only logged. The activity finishes itself ten seconds after onCreate, whatever result
 * arrived.
 */
package cn.welleno.sdk.multisdk.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.welleno.sdk.gosdk.util.Utils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public class InitBDActivity extends Activity {
	protected static final String TAG = "InitBaidu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BDGameSDKSetting mSetting = new BDGameSDKSetting();
		mSetting.setAppID(7212826); // 设置appID
		mSetting.setAppKey("YOUR_BAIDU_APP_KEY"); // 设置appKey
		mSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置环境
		mSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);	// 设置横屏

		BDGameSDK.init(InitBDActivity.this, mSetting, new IResponse<Void>() {
			@Override
			public void onResponse(int code, String msg, Void extra) {
				switch (code) {
					case 0:
						Utils.showLog(Utils.DEBUG, TAG, "初始化成功:" + msg);

						Intent intent = new Intent("com.fanren.jxy.chs.welleno.LoadingActivity");
						startActivity(intent);
						break;
					case -10:
						Utils.showLog(Utils.DEBUG, TAG, "初始化失败:" + msg);
						break;
					default:
						Utils.showLog(Utils.DEBUG, TAG, "初始化失败-default:" + msg);
						break;
				}
			}
		});
		// 设置启动页10s超时退出
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
				finish();
            }
        }, 10 * 1000);

	}
}
