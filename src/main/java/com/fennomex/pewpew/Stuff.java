/*
 * Marks the app's first run with a marker file in internal storage, then reports each start to a
 * remote counter by HTTP GET. The request carries two random ints, a SHA-1 hex of them joined with
 * fixed strings, and the device model. The static context must be set before either method runs. A
 * reply whose first byte is '1' creates a pp2_available flag file, and the request blocks the
 * calling thread.
 */
package com.fennomex.pewpew;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

public class Stuff {
	/**
	 * Both methods use this; while it is null, either one throws NullPointerException.
	 */
	public static Context context = null;
	public static void setPathToInternalStorage(){
		File path = context.getFilesDir();
		Log.i("pewpew java", "path to internal storage = " + path.getAbsolutePath());
		// The trailing slash lets the receiver append file names straight to the directory path.
		MiscAndroidStuff.setPathToStorageAndModelString(path.getAbsolutePath()+"/", "", 1);
	}

	
	public static String bytesToHex(byte[] b) { 
		  char hexDigit[] = {'0', '1', '2', '3', '4', '5', '6', '7',
		                     '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'}; 
		  StringBuffer buf = new StringBuffer();
		  for (int j=0; j<b.length; j++) { 
		    // Masking after the shift drops sign-extension bits: byte -81 (0xAF) shifts to 0xFA,
		    // masks to 10 and gives 'a', then the low nibble 15 gives 'f'.
		    buf.append(hexDigit[(b[j] >> 4) & 0x0f]);
		    buf.append(hexDigit[b[j] & 0x0f]);
		  }
		  // Two characters per byte, so a 20-byte SHA-1 digest yields 40 hex characters.
		  return buf.toString();
	}
	
	public static void contactServer() {
		File launched = new File(context.getFilesDir() + "/launched");
		boolean firstLaunch = false;
		// Whether the marker exists picks the Activation or the Launch URL; if creating it fails,
		// the next start also counts as first.
		if(!launched.exists()){
			Log.i("pewpew java", "first launch! welcome to the BEST GAME EVAR");
			firstLaunch = true;
			try {
				launched.createNewFile();
			} catch (IOException e) {
				Log.i("pewpew java", "failed to create file, this SUCK");
				e.printStackTrace();
			}
		}
		Random generator = new Random();
		int r1 = generator.nextInt();
		int r2 = generator.nextInt();
		// Both random values are also sent in the URL, so the receiver can recompute this hash.
		String toHash = "SALT_PART_1"+r1+"SALT_PART_2"+r2;
		String hash = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(toHash.getBytes("ASCII"));
		    hash = bytesToHex(md.digest());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String url;
		if(firstLaunch){
			url = "http://launch-counter.example/Activation?hwClass=android&r1="+r1+"&r2="+r2+"&h="+hash+"&hwModel="+URLEncoder.encode(Build.MODEL);
		}else{
			url = "http://launch-counter.example/Launch?hwClass=android&r1="+r1+"&r2="+r2+"&h="+hash+"&hwModel="+URLEncoder.encode(Build.MODEL);
		}
		Log.i("pewpew java", url);
		HttpGet request = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.execute(request, new ResponseHandler<Object>(){
				@Override
				public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					Log.i("pewpew java", "response received!");
					HttpEntity entity = response.getEntity();
					InputStream instream = entity.getContent();
					// Only the first byte is read; an empty body returns -1 and leaves the flag
					// unset.
					int content = instream.read(); //get one byte
					if(content == '1'){
						File flag = new File(context.getFilesDir() + "/pp2_available");
						flag.createNewFile();
					}
					return null;
				}});
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.i("pewpew java", "failed to contact server with get request");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether the request succeeded or threw, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
