/*
 * Drives the PewPew activity under Robolectric while shadows record every native call into
 * NativeGame's static fields. The @Before method resets those fields so that each count starts
 * from zero, and it gives the media player a 60000 ms music length so the music can be prepared.
 * The helpers reach the GL view through the first child of the content frame, and reach the music
 * player through MusicHandler's private fields.
 */
package com.fennomex.pewpew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PewPewTest {
	@Before
	public void startANewGameAndGiveTheMusicItsLength() {
		NativeGame.reset();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private static View content(PewPew game) {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static PewPewRenderer renderer(PewPew game) {
		return ((PewPewGLSurfaceView) content(game)).mRenderer;
	}

	private static MediaPlayer music() {
		// This reads the private static "instance" and then its "mediaPlayer" field by name, so
		// renaming either field breaks every music assert.
		return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MusicHandler.class, "instance"), "mediaPlayer");
	}

	@Test
	public void startHandsStorageAndMultitouchFlagToNativeCodeAndShowsTheGLView() {
		PewPew game = Robolectric.buildActivity(PewPew.class).setup().get();
		// The path is handed over with a trailing slash.
		assertEquals(game.getFilesDir().getAbsolutePath() + "/", NativeGame.path);
		assertEquals(0, NativeGame.multitouch);
		assertTrue(content(game) instanceof PewPewGLSurfaceView);

		// Declaring distinct multitouch and building a second activity reruns onCreate, which then
		// hands over 2 instead of 0.
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
		Robolectric.buildActivity(PewPew.class).setup();
		assertEquals(2, NativeGame.multitouch);
	}

	@Test
	public void framesReachNativeCodeWhoseAnswersStartAndPauseTheMusic() {
		PewPew game = Robolectric.buildActivity(PewPew.class).setup().get();
		// Null GL objects are accepted because the shadows replace the native calls that would use
		// them.
		renderer(game).onSurfaceChanged(null, 800, 480);
		assertEquals(800, NativeGame.width);
		assertEquals(480, NativeGame.height);
		// The first frame answers 2, which starts the music and sets the state to 1. After a back
		// press, the next frame answers 1, which stops the music and sets the state to 0.
		renderer(game).onDrawFrame(null);
		assertEquals(1, MusicHandler.state);
		assertTrue(music().isPlaying());
		game.onBackPressed();
		renderer(game).onDrawFrame(null);
		assertEquals(0, MusicHandler.state);
		assertFalse(music().isPlaying());
	}

	@Test
	public void touchesFillTheTwoSlotsHandedToNativeCode() {
		PewPew game = Robolectric.buildActivity(PewPew.class).setup().get();
		// A single pointer fills only the first slot. The second slot stays -1, -1.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 20, 0));
		assertArrayEquals(new int[] {10, 20, -1, -1}, NativeGame.press);

		PointerProperties[] ids = {new PointerProperties(), new PointerProperties()};
		ids[1].id = 1;
		PointerCoords[] at = {new PointerCoords(), new PointerCoords()};
		at[0].x = 10;
		at[0].y = 20;
		at[1].x = 30;
		at[1].y = 40;
		// Two pointers with ids 0 and 1 fill both slots in order.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertArrayEquals(new int[] {10, 20, 30, 40}, NativeGame.press);

		// ACTION_UP clears both slots back to -1.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		assertArrayEquals(new int[] {-1, -1, -1, -1}, NativeGame.press);
	}

	@Test
	public void pauseKeepsTheMusicStateAndALaterResumeRestoresItAndReloadsGraphicsOnce() {
		ActivityController<PewPew> controller = Robolectric.buildActivity(PewPew.class).setup();
		PewPewRenderer renderer = renderer(controller.get());
		renderer.onDrawFrame(null);
		// Pausing calls setPause once and stops the player, but keeps the state at 1 so that
		// resume can restart the music.
		controller.pause();
		assertEquals(1, NativeGame.pauses);
		assertEquals(1, MusicHandler.state);
		assertFalse(music().isPlaying());

		controller.resume();
		assertTrue(music().isPlaying());
		// The first frame after resume only reloads graphics, so the frame count stays at 1. The
		// following frame updates again without a second reload.
		renderer.onDrawFrame(null);
		assertEquals(1, NativeGame.reloads);
		assertEquals(1, NativeGame.frames);
		renderer.onDrawFrame(null);
		assertEquals(1, NativeGame.reloads);
		assertEquals(2, NativeGame.frames);
	}

	@Test
	public void backReachesNativeCodeAndSearchAndOptionsMenuDoNothing() {
		PewPew game = Robolectric.buildActivity(PewPew.class).setup().get();
		// Back is handed to native code and does not finish the activity.
		game.onBackPressed();
		assertEquals(1, NativeGame.backPresses);
		assertFalse(game.isFinishing());
		assertFalse(game.onSearchRequested());
		assertFalse(game.onPrepareOptionsMenu(null));
	}

	@Test
	public void bytesToHexIsLowercaseTwoCharactersAByte() {
		// -1 is the byte 0xff and 10 pads to "0a", which gives "ff0a". An empty array gives "".
		assertEquals("ff0a", MiscAndroidStuff.bytesToHex(new byte[] {-1, 10}));
		assertEquals("", MiscAndroidStuff.bytesToHex(new byte[0]));
		assertEquals("ff0a", Stuff.bytesToHex(new byte[] {-1, 10}));
		assertEquals("", Stuff.bytesToHex(new byte[0]));
	}

	@Test
	public void olderStuffHandsThePathAndAMaybeFlagToNativeCode() {
		Stuff.context = RuntimeEnvironment.getApplication();
		Stuff.setPathToInternalStorage();
		assertEquals(Stuff.context.getFilesDir().getAbsolutePath() + "/", NativeGame.path);
		// With no multitouch feature declared, the older Stuff still hands over 1, where
		// MiscAndroidStuff hands over 0.
		assertEquals(1, NativeGame.multitouch);
	}
}
