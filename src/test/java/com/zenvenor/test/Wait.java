/*
 * Polls test conditions while draining the Robolectric main looper, where callbacks posted by
 * background requests run only when the test idles it.
 */
package com.zenvenor.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import com.unity3d.player.UnityPlayer;

/** Runs the main looper until the background requests and posted callbacks give what a test waits for. */
public final class Wait {

	private Wait() {
	}

	public static void until(String what, Callable<Boolean> condition) {
		// A wall-clock limit of 15 s; when it expires, the test fails and names what it was
		// waiting for.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				// The sleep gives background threads time to work between polls.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once, labelled with what.
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets posted and delayed work run for the given time. */
	public static void idleFor(long millis) {
		// Moves the looper clock forward, so delayed posts due within millis run as well, which
		// idle() alone would leave pending.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** What the game's C# received: "AF_Recieve.U3D_LoginResult(gogame_1)" and so on. */
	public static List<String> unityMessages() {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			list.add(item.msg);
		}
		return list;
	}

	public static void untilUnity(final String message) {
		until(message, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unityMessages().contains(message);
			}
		});
	}
}
