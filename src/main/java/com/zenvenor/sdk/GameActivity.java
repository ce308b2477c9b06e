/*
 * Unity's player Activity, which forwards every lifecycle callback to the AFSDK singleton after
 * the superclass call. While it exists, it also keeps SupportClass.TheBattery current from battery
 * broadcasts. On each onCreate it probes the GPU's extension string and stores it in shared
 * preferences. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.zenvenor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.SupportClass;

/**
 * 游戏主界面：把Activity的生命周期交给AFSDK；电量写入 SupportClass.TheBattery，GPU 扩展写入 "GPUinfo"/"EXTENSIONS"
 */
public class GameActivity extends UnityPlayerActivity {

	/**
	 * TheBattery holds a fraction from 0 to 1: level 45 over scale 100 gives 0.45. The cast to
	 * float before dividing keeps it from truncating to 0, and a missing level gives 0.
	 */
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SupportClass.TheBattery = (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
					/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once
		// rather than waiting for the next change.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The GL probe runs on the main thread on every creation; apply() then writes the
		// preference in the background.
		getSharedPreferences("GPUinfo", MODE_PRIVATE).edit().putString("EXTENSIONS", readGlExtensions()).apply();
		AFSDK.getInstance().Android_OnCreate(this);
	}

	/** GL_EXTENSIONS, read in an OpenGL ES 2 context made on a 1x1 pbuffer for this. */
	private static String readGlExtensions() {
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		EGL14.eglInitialize(display, new int[1], 0, new int[1], 0);
		EGLConfig[] configs = new EGLConfig[1];
		EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE }, 0, configs, 0, 1, new int[1], 0);
		EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
				new int[] { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE }, 0);
		// glGetString only answers while a context is current. Afterwards the context is unbound
		// and the surface, context and display are released in reverse order, leaving no EGL state
		// on this thread.
		EGL14.eglMakeCurrent(display, surface, surface, context);
		String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(display, surface);
		EGL14.eglDestroyContext(display, context);
		EGL14.eglTerminate(display);
		return extensions;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AFSDK.getInstance().Android_OnStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AFSDK.getInstance().Android_OnRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AFSDK.getInstance().Android_OnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AFSDK.getInstance().Android_OnPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AFSDK.getInstance().Android_OnStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
		AFSDK.getInstance().Android_OnDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AFSDK.getInstance().Android_OnNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AFSDK.getInstance().Android_OnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AFSDK.getInstance().Android_OnConfigurationChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Both gaining and losing focus reach AFSDK, as separate calls.
		if (hasFocus) {
			AFSDK.getInstance().Android_GetFocus();
		} else {
			AFSDK.getInstance().Android_LostFocus();
		}
	}
}
