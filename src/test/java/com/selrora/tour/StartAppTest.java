/*
 * Launches the app from its launcher activity, checks what App set up on the way, then follows the
 * launcher's handoff into MainAct and records the screen once the country list has loaded. Both
 * activities are built from the same started-activity intent chain, so MainAct gets exactly the
 * intent the launcher sent.
 */
package com.selrora.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selrora.tour.ui.FlyleafActivity;
import com.selrora.tour.ui.MainAct;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the launcher as the host starts it, until MainAct shows; prints its screen and writes target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void launcherFadesIntoMainScreenWithCountries() throws Exception {
		Host.startBackend();
		FlyleafActivity flyleaf = Robolectric.buildActivity(FlyleafActivity.class).setup().get();
		App app = App.getApp(); // what App.onCreate set up
		assertNotNull(app.getDaoSession());
		assertTrue(app.getDatabasePath("tour.db").exists());
		assertNotNull(app.getJobManager());
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
		assertNotNull(app.mLocationClient);
		assertTrue(!com.selrora.tour.util.LoginManager.getLoginStatusFromSP(app)); // logged out
		assertNotNull(io.rong.imkit.RongIM.getInstance());
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, because
		// getNextStartedActivity removes the intent from the queue and a second call would miss
		// it.
		Host.waitUntil("MainAct", () -> (next[0] = Shadows.shadowOf(flyleaf).getNextStartedActivity()) != null);
		assertEquals(MainAct.class.getName(), next[0].getComponent().getClassName());
		// The launcher must finish itself after handing off, so Back from MainAct does not return
		// to it.
		assertTrue(flyleaf.isFinishing());

		MainAct main = Robolectric.buildActivity(MainAct.class, next[0]).setup().get();
		// The countries arrive asynchronously, so the test polls until "JAPAN" shows before it
		// reads the screen.
		Host.waitUntil("countries", () -> Host.screenText(main).contains("JAPAN"));
		String screen = Host.screenText(main);
		System.out.println("---- screen ----\n" + screen + "----------------");

		View root = main.getWindow().getDecorView();
		// The width and height come from the layout pass that setup ran, so the bitmap matches the
		// laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws FileNotFoundException if target/ does not exist under the
		// working directory.
		try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
