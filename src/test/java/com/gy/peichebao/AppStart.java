/*
 * Opens the app's launcher activity under Robolectric and follows each activity it starts until
 * one starts nothing. It then prints that final screen's class and the text of its visible views
 * to standard output.
 */
package com.gy.peichebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动命令（README）：后端替身在127.0.0.1上启动，清单里的启动界面在Robolectric下打开，
 * 跟着它打开的界面走，打印到达的界面和上面的文字。
 */
public class AppStart extends ServerCase {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		while (intent != null) {
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			waitFor(() -> true);
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// followed once and the loop ends at the first screen that starts nothing.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
		texts(activity.getWindow().getDecorView(), screen);
		System.out.print(screen);
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden view hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their text is printed; empty texts are
		// left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
