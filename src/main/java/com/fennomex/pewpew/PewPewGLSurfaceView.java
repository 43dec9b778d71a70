package com.fennomex.pewpew;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * GLSurfaceView that installs PewPewRenderer and keeps the screen on while it is shown.
 * reloadGraphicsASAP forwards to the renderer so that graphics reload on the next frame.
 */
public class PewPewGLSurfaceView extends GLSurfaceView {
	PewPewRenderer mRenderer;
	
    public PewPewGLSurfaceView(Context context) {
        super(context);

    		Log.i("pewpew java", "pewpewGLsurfaceview constructor called (not bad)");
    		
        // Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new PewPewRenderer(context);
        setRenderer(mRenderer);

        setKeepScreenOn(true);
    }
    
    public void reloadGraphicsASAP() {
    		mRenderer.reloadGraphicsASAP();
    }
}
