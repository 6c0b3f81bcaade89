package pl.torberia.ClassicDicePoker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, as Android plays it: launches the manifest's launcher activity, lets the intro
 * pass into the menu, prints the buttons' labels and saves the screen to target/menu.png.
 * Not part of the test run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("pl.torberia.ClassicDicePoker");
		Class<? extends Activity> launcher = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name).asSubclass(Activity.class);
		Menu menu = (Menu) Robolectric.buildActivity(launcher, launch).setup().get();
		long end = System.currentTimeMillis() + 5000;
		while (menu.findViewById(R.id.menuExit) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The menu's buttons fade in over a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		printButtons(menu.getWindow().getDecorView());
		View decor = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// A device's renderer stamps each frame with its time; Robolectric's doesn't, so the host
		// does before it draws, twice: the first draw ends the menu's fade-in.
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		for (int i = 0; i < 2; i++) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(bitmap));
		}
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/menu.png");
	}

	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
