package com.renbetia.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The program's start as its users start it (not a test): the stub server on this machine, then
 * the manifest's launcher activity under Robolectric with native graphics. It waits until the first
 * screen's replies are in, saves a picture of the screen as target/start-screen.png and prints the
 * texts the screen shows. Run it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends ServerTestCase {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Stub server: " + server.url() + "  (member 13800000000, password 123456)");

		// The home tab's three lists, and the device log sent after the first location fix.
		waitFor(() -> filled(activity, R.id.screen_content) && filled(activity, R.id.mGridViewNBLanguage)
				&& filled(activity, R.id.mListViewHighQualityMerchants) && !server.rows("login_logs").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target/start-screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + launcher.getSimpleName() + " saved as " + png.getAbsolutePath());
		System.out.println("Texts on the screen:");
		printTexts(screen);
	}

	private static boolean filled(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view instanceof AdapterView) {
			return ((AdapterView<?>) view).getCount() > 0;
		}
		return ((android.support.v4.view.ViewPager) view).getAdapter().getCount() > 0;
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
