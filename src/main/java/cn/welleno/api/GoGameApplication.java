/*
 * Application subclass whose onCreate only runs the platform setup and writes one debug log line.
 */
package cn.welleno.api;

import android.app.Application;
import android.util.Log;

public class GoGameApplication extends Application {

	/**
	 * 若第三方自定义继承了Application类，则需要继承Gogame提供的GoGameApplication类
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("GogameSDK","继承了GoGameApplication");
	}

}
