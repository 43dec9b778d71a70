package com.fennomex.pewpew;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native game once per frame on the GL thread. Surface size changes are passed to
 * native code. Each frame either performs a single requested graphics reload or updates and
 * renders, and native return codes 1 and 2 pause or resume the music.
 */
public class PewPewRenderer implements GLSurfaceView.Renderer {
	private boolean mustReloadGraphics = false;
    private Context context;
    
    public static native void reloadGraphics();
    private native int render();
    private native void setWindowSize(int width, int height);
    private native int updateAndRender();
    
    public PewPewRenderer(Context context) {
    		this.context = context;
    }
    
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
		setWindowSize( width, height );
    }

    public void onDrawFrame(GL10 unused) {
		// A reload frame skips update and render. The flag is set by reloadGraphicsASAP outside
		// the render thread and cleared here.
		if(mustReloadGraphics){
			reloadGraphics();
			mustReloadGraphics = false;
		} else {
			int jniReturnValue = updateAndRender();
			// Any other return value, such as 0, leaves the music unchanged.
			switch(jniReturnValue){
			case 1: //native code requested music pause
				Log.i("pewpew java", "pausing the music");
				MusicHandler.pause();
				break;
			case 2: //native code requested music to start
				Log.i("pewpew java", "resuming/starting the music");
				MusicHandler.resume();
				break;
			}
		}
    }
    
    public void reloadGraphicsASAP(){
    		mustReloadGraphics = true;
    }
}
