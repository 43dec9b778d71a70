/*
 * Bridges Android and the native game library. It hands native code the app's internal files
 * directory and a three-level multitouch capability flag. It also reports each launch to a counter
 * server with an HTTP GET. contactServer uses a marker file in the files directory to tell a first
 * launch from later ones. A server reply whose first byte is '1' creates a second marker file
 * there. Both methods depend on the Context given to the constructor, and contactServer blocks
 * until the reply is handled.
 */
package com.fennomex.pewpew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MiscAndroidStuff {
	private Context context = null;

	public MiscAndroidStuff(Context context){
		this.context = context;
	}
	
	//this tells native code where to save its files and whether the device supports distinct multitouch
	public void setPathToInternalStorage(){
		File path = context.getFilesDir();
		Log.i("pewpew java", "path to internal storage = " + path.getAbsolutePath());
		// Starts at 1 ("maybe") and stays there if the reflective lookup throws. It becomes 2 or 0
		// only when the feature query actually runs.
		int distinctMultitouch = 1;
        try {
		        Field field;
			// The constant is probed by reflection before it is used, so a PackageManager that
			// lacks it raises NoSuchFieldException into the catch.
			field = PackageManager.class.getField("FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT");
		        if (field != null) {
				boolean hasDistinctMultitouch = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
				if(hasDistinctMultitouch){
					distinctMultitouch = 2;
				} else {
					distinctMultitouch = 0;					
				}
		        }
		} catch (Exception e) {
		        Log.i("pewpew java", "echec de l'introspection");
		        e.printStackTrace();
		}

		Log.i("pewpew java", "0=definately not, 1=maybe, 2=yes. This device support distinct multitouch = " + distinctMultitouch);
		// The path gets a trailing slash so native code can append file names directly; the model
		// string passed is always empty.
		setPathToStorageAndModelString(path.getAbsolutePath() + "/", "", distinctMultitouch);

	}
	
	public static native void setPathToStorageAndModelString(String path, String model, int distinctMultitouch);

	/**
	 * Turns each byte into two lowercase hex digits, high nibble first; for example byte 0xA3
	 * (-93) gives "a3". The 0x0f mask drops the sign bits that >> shifts in for negative bytes. A
	 * 20-byte SHA-1 digest gives 40 characters, and an empty array gives "".
	 */
	public static String bytesToHex(byte[] b) {
		  char hexDigit[] = {
		     '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
		     'c', 'd', 'e', 'f'
		  };
		  StringBuffer buf = new StringBuffer();

		  for (int j=0; j<b.length; j++) {
		     buf.append(hexDigit[(b[j] >> 4) & 0x0f]);
		     buf.append(hexDigit[b[j] & 0x0f]);
		  }

		  return buf.toString();
	}
	
	public void contactServer(){
		//si c'est la premiere fois qu'on rentre dans l'app,
		//creer un fichier "launched" vide
		
		boolean firstLaunch = true;
        // This file's existence is the only record of a previous launch, so if creating it fails,
        // the next launch is reported as a first launch too.
        File launched = new File(context.getFilesDir() + "/launched");
        if (launched.exists()) {
        		firstLaunch = false;
        } else {
        		Log.i("pewpew java", "first launch! welcome to the BEST GAME EVAR");
        		try {
				launched.createNewFile();
			} catch (IOException e) {
        			Log.i("pewpew java", "failed to create file, this SUCK");
				e.printStackTrace();
			}
        }
        
        //on contacte le serveur pour enregistrer le lancement
 			//Ceci genere une serie de deux int aleatoire qui composent l'IUID (pas super unique mais bon...)
 			Random r = new Random();
 			int r1 = r.nextInt();
 			int r2 = r.nextInt();
 			// r1, r2 and the SHA-1 hex of this string are all sent in the query. If hashing
 			// throws, h is sent as an empty string.
 			String toHash = "pewpew" + r1 + "bomberdude" + r2;
 			//et on calcule un SHA1
 		    String digest = "";
 			try {
 				MessageDigest sha = MessageDigest.getInstance("SHA-1");
 				sha.update(toHash.getBytes("ASCII"));
 				digest = bytesToHex(sha.digest());
 			} catch (UnsupportedEncodingException e1) {
 				e1.printStackTrace();
 			} catch (NoSuchAlgorithmException e1) {
 				e1.printStackTrace();
 			}
 			//a partir de la, l'IUID est forgé: (r1, r2, digest)
 			
 			String url;
 			// A first launch goes to the Activation endpoint and later launches go to Launch. The
 			// query is otherwise identical, and only the model is URL-encoded.
 			if(firstLaunch){
 				url = "http://counter.example/Activation?hwClass=android&r1="+r1+"&r2="+r2+"&h="+digest+"&hwModel=" + URLEncoder.encode(android.os.Build.MODEL);
 			} else {
 				url = "http://counter.example/Launch?hwClass=android&r1="+r1+"&r2="+r2+"&h="+digest+"&hwModel=" + URLEncoder.encode(android.os.Build.MODEL);
 			}
 	        Log.i("pewpew java", url);
 	        HttpGet httpget = new HttpGet(url);
 	        DefaultHttpClient httpclient = new DefaultHttpClient();
 			
 	        ResponseHandler responseHandler = new ResponseHandler()
 			{
				@Override
				public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
				     HttpEntity entity = response.getEntity();
				     Log.i("pewpew java", "response received!");
				     InputStream instream = entity.getContent();
				     
				     // Only the first byte is read; an empty body returns -1, which never matches
				     // '1'.
				     int content = instream.read(); //on a juste besoin de un char
				     			     
				     if(content == '1'){
				    	//Ensuite on crée le fichier pp2_available
				            File game2Available = new File(context.getFilesDir() + "/pp2_available");
				            game2Available.createNewFile();
				     }
					return null;
				}
 			};

 			try {
 				// Blocks until the handler returns. Exceptions are only logged, and the connection
 				// manager is shut down in every case.
 				httpclient.execute(httpget,responseHandler);
 			} catch (ClientProtocolException e) {
 				e.printStackTrace();
 				Log.i("pewpew java", "failed to contact server with get request");
 			} catch (IOException e) {
 				e.printStackTrace();
 			} finally {
 				httpclient.getConnectionManager().shutdown();
 			}
		
	}
	
}
