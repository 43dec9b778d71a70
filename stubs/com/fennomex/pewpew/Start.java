/*
 * The start: does the Android host's part, as a device would, and no more. Run it with
 *   mvn -q test -Dtest=Start -Drobolectric.logging=stdout
 * It brings up the launch counter stand-in, gives Robolectric's media player the music's length
 * (a device's decoder would), starts the PewPew activity, then does the GL thread's part on its
 * renderer. The game's own classes do the rest.
 */
package com.fennomex.pewpew;

import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		LaunchCounter counter = new LaunchCounter("1");
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		PewPew game = Robolectric.buildActivity(PewPew.class).setup().get();

		PewPewRenderer renderer = ((PewPewGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1280, 720);
		for (int i = 0; i < 3; i++) {
			renderer.onDrawFrame(null);
		}

		File available = new File(game.getFilesDir(), "pp2_available");
		for (int i = 0; i < 100 && !available.exists(); i++) {
			Thread.sleep(50);
		}
		System.out.println("launch report: " + counter.activations + " activation(s) received, pp2_available exists: " + available.exists());
		counter.stop();
	}
}
