/*
 * Checks how the game reports launches to the local counter server and what it records in the
 * app's files directory: "launched" after any attempt to reach the server, and "pp2_available"
 * only when the server answers "1". Each test that starts a LaunchCounter leaves it to the @After
 * method to stop it, so port 80 is free for the next test.
 */
package com.fennomex.pewpew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LaunchReportTest {
	private LaunchCounter counter;

	@Before
	public void giveTheMusicItsLength() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopTheCounter() {
		// The counter is still null if a test fails before creating one.
		if (counter != null) {
			counter.stop();
		}
	}

	private static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void startingTheGameReportsItsActivation() throws Exception {
		counter = new LaunchCounter("1");
		Robolectric.buildActivity(PewPew.class).setup();
		// The report is made off the test thread during setup, so this waits up to 100 × 50 ms = 5
		// s for the file to appear.
		for (int i = 0; i < 100 && !file("pp2_available").exists(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, counter.activations);
		// The query must carry two signed integers, a 40-character lowercase hex h and a non-blank
		// model. The query itself is the failure message.
		assertTrue(counter.lastQuery, counter.lastQuery.matches("hwClass=android&r1=-?\\d+&r2=-?\\d+&h=[0-9a-f]{40}&hwModel=\\S+"));
		assertTrue(file("launched").exists());
		assertTrue(file("pp2_available").exists());
	}

	@Test
	public void anUnreachableServerIsSurvivedAndALaterLaunchAnswered0MakesNoSecondGame() throws Exception {
		MiscAndroidStuff stuff = new MiscAndroidStuff(RuntimeEnvironment.getApplication());
		// No server is listening here, so the connection fails; the call still writes "launched"
		// and returns before the asserts.
		stuff.contactServer();
		assertTrue(file("launched").exists());
		assertFalse(file("pp2_available").exists());

		counter = new LaunchCounter("0");
		// Because "launched" now exists, this call goes to /Launch instead of /Activation.
		stuff.contactServer();
		assertEquals(1, counter.launches);
		assertEquals(0, counter.activations);
		assertFalse(file("pp2_available").exists());
	}

	@Test
	public void olderStuffReportsUnderTheOtherName() throws Exception {
		counter = new LaunchCounter("1");
		// Stuff reads its context from this static field, so it must be set before contactServer.
		Stuff.context = RuntimeEnvironment.getApplication();
		Stuff.contactServer();
		assertEquals(1, counter.activations);
		assertTrue(file("pp2_available").exists());
	}
}
