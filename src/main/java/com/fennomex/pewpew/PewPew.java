package com.fennomex.pewpew;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

public class PewPew extends Activity {
	
    private MusicHandler musicHandler;
    private PewPewGLSurfaceView pewpewGLView;
    
    private boolean hasStartedOnce = false; //necessaire pour savoir si on doit lancer ou resume, cf onResume()

    /**
     * Two slots: slot 0 is the first pointer and slot 1 the second. Coordinates of -1 mean no
     * touch.
     */
    public static Touch touches[] = new Touch[2];

    public static native void setPause();
    public static native void setBackButtonIsPressed();
    public static native void setPress(int touch1x, int touch1y, int touch2x, int touch2y);

    
	static {
			Log.i("pewpew java", "loading library");
	        try {
	        	System.loadLibrary("pewpew");
			} catch (UnsatisfiedLinkError e) {
	        	Log.i("pewpew java", "UnsatisfiedLinkError");
			} catch (SecurityException e) {
	        	Log.i("pewpew java", "SecurityException");
			}
			Log.i("pewpew java", "done loading library");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("pewpew java", "starting application");
		
		// Gives native code its storage path and multitouch flag before the GL view exists.
		MiscAndroidStuff miscAndroidStuff = new MiscAndroidStuff(getApplicationContext());
		miscAndroidStuff.setPathToInternalStorage();
		// Reports the launch off the main thread: contactServer blocks until the answer is handled.
		new Thread(new Runnable() {
			public void run() {
				miscAndroidStuff.contactServer();
			}
		}).start();
				
		for(int i = 0; i<2; i++){
			touches[i] = new Touch();//c'est plus tellement un touch
			touches[i].id = -1;
			touches[i].x = -1;
			touches[i].y = -1;
		}
		
	    // Window features must be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    pewpewGLView = new PewPewGLSurfaceView(this);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //c'est quand meme mieux en fullscreen...
	    
		setContentView(pewpewGLView);
		
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);	    
	    musicHandler = MusicHandler.getInstance(getApplicationContext());		
	}
	
	public boolean dispatchTouchEvent(MotionEvent event){
		//pour l'instant code vraiment ultra degeu et specifique a 2 point de touches
		//TODO rendre tout ca un minimum presentable ^^
    int pointerCount = event.getPointerCount();
		int action;
		// CANCEL, or UP with one pointer, clears both slots. Any other action with one pointer
		// tracks slot 0 and clears slot 1.
		if(pointerCount == 1 || event.getAction() == MotionEvent.ACTION_CANCEL){
			action = event.getAction();
			if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
				touches[0].x = -1;
				touches[0].y = -1;
				touches[1].x = -1;
				touches[1].y = -1;
			} else {
					touches[0].x = (int) event.getX();
					touches[0].y = (int) event.getY();
					touches[1].x = -1;
					touches[1].y = -1;
			}
		} else { //c'est l'enorme cas particulier
			// Only the first two pointers are read. Any further pointers are ignored.
			int id = event.getPointerId(0);
			touches[0].x = (int) event.getX(event.findPointerIndex(id));
			touches[0].y = (int) event.getY(event.findPointerIndex(id));
			id = event.getPointerId(1);
			touches[1].x = (int) event.getX(event.findPointerIndex(id));
			touches[1].y = (int) event.getY(event.findPointerIndex(id));
		}
		
		setPress(touches[0].x, touches[0].y, touches[1].x, touches[1].y);

		try {
			// Sleeps 10 ms on the UI thread for every event, which slows the event rate.
			Thread.sleep(10 /*milliseconds*/);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Returning false without calling super means no view receives the event.
		return false;
	}
	
	@Override
	protected void onPause() {
		setPause();
		super.onPause();
        pewpewGLView.onPause();

        // Store music's state
        int state = MusicHandler.state;
        MusicHandler.pause();
        MusicHandler.state = state;
	}
	
	@Override
	protected void onResume(){
        super.onResume();
        Log.i("pewpew java", "resume <3");
		// The first onResume follows onCreate, so there is nothing to restore. Later ones reload
		// graphics on the next frame.
		if (!hasStartedOnce) {
			hasStartedOnce = true;
		} else {
	        MusicHandler.restoreState();				
	        pewpewGLView.reloadGraphicsASAP();
		}
        pewpewGLView.onResume();
        
		File path = getFilesDir();
		Log.i("pewpew java", "path = " + path.getAbsolutePath());
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity. Native code decides what it
		// does.
		setBackButtonIsPressed();
	}
	
	@Override
	public boolean onSearchRequested() {
	    return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    return false;
	}
}
