package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.main.activity.MainActivity;
import com.cytevel.main.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The README's start command: Robolectric stands host for the app. It starts the stand-in
 * server, launches StartActivity, lets the splash hand over to MainActivity, builds the default
 * tab's content from its tab spec as a TabActivity host would, prints the visible texts of each
 * screen and writes a screenshot of the last one to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestCase {

	@Test
	public void start() throws Exception {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		print("StartActivity", splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = startNext(MainActivity.class);
		print("MainActivity", main);
		TabHost tabs = main.getTabHost();
		Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
		View loading = tab.findViewById(com.cytevel.onsale.R.id.loading);
		await(() -> loading == null || loading.getVisibility() == View.GONE);
		settle();
		print(tab.getClass().getSimpleName() + " (tab " + tabs.getCurrentTabTag() + ")", tab);

		View screen = tab.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void print(String name, Activity activity) {
		System.out.println("== " + name);
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
