/*
 * Stand-in for libpewpew, the native game library that PewPew loads and that this project does not
 * hold (a game engine and renderer are not rebuilt). Robolectric shadows implement its native
 * methods: they keep what they are handed, where tests can read it, and log each call.
 * Its one rule: updateAndRender answers 2 on its first frame (the game starts its music), 1 on the
 * first frame after a back press (the game stops its music), else 0.
 */
package com.fennomex.pewpew;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class NativeGame {
	public static String path, model;
	public static int multitouch, width, height, pauses, backPresses, frames, reloads;
	public static int[] press = {-1, -1, -1, -1};
	private static boolean backPressedSinceLastFrame;

	/** A new game, as a new process would load it; tests call it first. */
	public static void reset() {
		path = model = null;
		multitouch = width = height = pauses = backPresses = frames = reloads = 0;
		press = new int[] {-1, -1, -1, -1};
		backPressedSinceLastFrame = false;
	}

	private static void log(String call) {
		Log.i("pewpew native stand-in", call);
	}

	@Implements(PewPew.class)
	public static class ShadowPewPew extends ShadowActivity {
		@Implementation
		protected static void setPause() {
			pauses++;
			log("setPause");
		}

		@Implementation
		protected static void setBackButtonIsPressed() {
			backPresses++;
			backPressedSinceLastFrame = true;
			log("setBackButtonIsPressed");
		}

		@Implementation
		protected static void setPress(int touch1x, int touch1y, int touch2x, int touch2y) {
			press = new int[] {touch1x, touch1y, touch2x, touch2y};
			log("setPress " + touch1x + "," + touch1y + " " + touch2x + "," + touch2y);
		}
	}

	@Implements(MiscAndroidStuff.class)
	public static class ShadowMiscAndroidStuff {
		@Implementation
		protected static void setPathToStorageAndModelString(String path, String model, int distinctMultitouch) {
			NativeGame.path = path;
			NativeGame.model = model;
			multitouch = distinctMultitouch;
			log("setPathToStorageAndModelString " + path + " model=" + model + " multitouch=" + distinctMultitouch);
		}
	}

	@Implements(PewPewRenderer.class)
	public static class ShadowPewPewRenderer {
		@Implementation
		protected static void reloadGraphics() {
			reloads++;
			log("reloadGraphics");
		}

		@Implementation
		protected void setWindowSize(int width, int height) {
			NativeGame.width = width;
			NativeGame.height = height;
			log("setWindowSize " + width + "x" + height);
		}

		@Implementation
		protected int updateAndRender() {
			int answer = frames++ == 0 ? 2 : backPressedSinceLastFrame ? 1 : 0;
			backPressedSinceLastFrame = false;
			log("updateAndRender frame " + frames + " answers " + answer);
			return answer;
		}
	}
}
