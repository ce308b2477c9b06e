/*
 * Opens and drives the activities and views the SDK shows. started waits for and builds the
 * activity that another one launched, views collects matching views from a tree, and button and
 * login are built on views. Each started call takes the next launched intent off the shadow, so it
 * must follow the call that opens that screen and be made once per screen.
 */
package com.zenvenor.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** Drives the screens that the Go platform shows (login, pay, float button) as the player would. */
public final class Screens {

	private Screens() {
	}

	/** The activity of this type that `from` started next, built and shown. */
	public static <T extends Activity> T started(final Activity from, Class<T> type) {
		// A one-element array, so the lambda can store the intent it polls for.
		final Intent[] intent = new Intent[1];
		Wait.until(type.getSimpleName() + " started", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails if a different screen was launched next, for example PayView while LoginView is
		// expected.
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	/**
	 * Depth-first, with the root before its children; gives an empty list when nothing matches.
	 */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(root)) {
			list.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			list.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return list;
	}

	/** The button with this text under root, or null. */
	public static Button button(View root, String text) {
		// The first button in tree order whose text is exactly equal wins.
		for (Button b : views(root, Button.class)) {
			if (text.equals(b.getText().toString())) {
				return b;
			}
		}
		return null;
	}

	public static Button button(Activity screen, String text) {
		return button(screen.getWindow().getDecorView(), text);
	}

	/** Types account and password into the login screen and presses 登录. */
	public static void login(Activity screen, String account, String password) {
		// The first two EditTexts in tree order are taken as account and password.
		List<EditText> fields = views(screen.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		button(screen, "登录").performClick();
	}
}
