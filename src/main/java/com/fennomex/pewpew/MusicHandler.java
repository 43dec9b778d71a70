/*
 * Lazily created singleton that wraps one looping MediaPlayer on the music stream. Static methods
 * control it and record state: -1 before creation, 0 paused, 1 playing. restoreState replays the
 * last recorded state, so a caller can save state, pause, and write the saved value back to resume
 * later.
 */
package com.fennomex.pewpew;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicHandler {
	private static MusicHandler instance = null;
	public static int state = -1; //0 = pause, 1 = playing, -1 = no music has been started yet
	private int[] musicID = new int[1];
	private int index = 0;
	private MediaPlayer mediaPlayer;
	
	private MusicHandler(Context context) {
                musicID[0] = R.raw.space_war;
		try {
			// If creation throws or returns null, mediaPlayer stays null, and resume and pause
			// then only log.
			mediaPlayer = MediaPlayer.create(context, musicID[index]);
		} catch (Exception e) {
			Log.i("pewpew java", "error while creating MediaPlayer from ressource id");				
		}

                if(mediaPlayer != null) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setLooping(true);
                }
		state = 0;
	}

	/**
	 * Unlike the static controls, this is not synchronized, and the context is ignored after the
	 * first call.
	 */
	public static MusicHandler getInstance(Context context){ //singleton constructor
	      if (instance == null) {
	    	  instance = new MusicHandler(context);
      }
	      return instance;
	}
	
	public static synchronized void resume() {
		if (instance != null && instance.mediaPlayer != null) {
			instance.mediaPlayer.start();
			state = 1;
		} else {
			Log.i("pewpew java", "can't resume/start");
		}
	}
	
	public static synchronized void pause(){
		if (instance != null && instance.mediaPlayer != null) {
			instance.mediaPlayer.pause();
			state = 0;
		} else {
			Log.i("pewpew java", "can't pause music");
		}
	}	

	/**
	 * Calls pause for 0 and resume for 1; -1 does nothing.
	 */
	public static synchronized void restoreState(){
		if(state == 0){
			pause();
		}
		if(state == 1){
			resume();
		}
	}
}
