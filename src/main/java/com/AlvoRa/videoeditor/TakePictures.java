/*
 * Plays a video from the "video_path" extra and saves one frame of it as a JPEG. The button
 * records the current playback position as a timestamp string, then shows a loaded interstitial or
 * opens the file-name dialog. Confirming a name that is not yet taken under
 * TotalVideoEditor/Pictures on external storage starts TakePictureAsyncTask. That task asks the
 * shared Videokit instance, using ffmpeg-style arguments, to seek to the timestamp and write a
 * single scaled frame, and then opens TakePicList. selectedImageTime and outputFile are fields set
 * on the UI thread before the task starts and read by it in the background.
 */
package com.AlvoRa.videoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cengalabs.flatui.FlatUI;
import com.cengalabs.flatui.views.FlatButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fr.belroto.videokit.Videokit;

import java.io.File;

public class TakePictures extends ActionBarActivity {

	AdView adview;

	private InterstitialAd interstitial;
	
	private final int APP_THEME = R.array.dark;

	FlatButton takePictureBtn;
	VideoView video;
	ImageView imageView;

	// Videokit
	Videokit vi;

	/**
	 * selectedImageTime is captured when the button is tapped, not when the name is confirmed, so
	 * the saved frame is the one on screen at the tap.
	 */
	String videopath,selectedImageTime;

	MediaController media;
	File outputFolder,outputFile;
	int first, second = 0;

	@SuppressLint({"SdCardPath", "NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		FlatUI.initDefaultValues(this);
		FlatUI.setDefaultTheme(R.array.dark);
		getSupportActionBar().setBackgroundDrawable(
				FlatUI.getActionBarDrawable(this, APP_THEME, false, 2.0f));
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.take_pictures);

		vi = Videokit.getInstance();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videopath = extras.getString("video_path", "");
		}

		video = (VideoView) findViewById(R.id.videoView1);
		takePictureBtn = (FlatButton) findViewById(R.id.exportMp3);
		imageView = (ImageView)findViewById(R.id.imageView1);
		
		/*********** To play a Video ***********/
		media = new MediaController(this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// The controller is a hidden square the width of the screen, so playback runs with no
		// visible controls.
		media.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		media.setVisibility(View.INVISIBLE);
		video.setMediaController(media);
		video.setVideoPath(videopath);
		video.requestFocus();
		video.start();

		takePictureBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override

			public void onClick(View v) {
				
				// getCurrentPosition returns milliseconds, which are turned into the "[h:]m:ss"
				// text the -ss option reads.
				selectedImageTime = milliSecondsToTimer(video.getCurrentPosition());

				// interstitial is assigned further down in onCreate, and clicks only arrive after
				// onCreate returns.
				if (interstitial.isLoaded()) {
					  interstitial.show();
					} else {
						fileNameDlg();
					}
			}

		});
		
		 interstitial = new InterstitialAd(this);
         interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
         AdRequest adRequest1 = new AdRequest.Builder().build();
         interstitial.loadAd(adRequest1);
         interstitial.setAdListener(new AdListener() {
          
             @Override
             public void onAdLoaded() {
             }
         });
		
		
		adview = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	    adview.loadAd(adRequest);
	}
	
	@Override
	public void onPause() {
	    // The banner pauses before super.onPause and resumes after super.onResume; onDestroy
	    // releases it.
	    if (adview != null) {
	        adview.pause();
	    }
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (adview != null) {
	        adview.resume();
	    }
	}

	@Override
	public void onDestroy() {
	    if (adview != null) {
	        adview.destroy();
	    }
	    super.onDestroy();
	}
	
	public void displayInterstitial() {
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
	}
	
	
	public void fileNameDlg(){
		final Dialog dlg = new Dialog(TakePictures.this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.filename_dialog);
		final EditText fileName = (EditText)dlg.findViewById(R.id.editText1);
		FlatButton okBtn = (FlatButton)dlg.findViewById(R.id.fileNameBtn);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			
				String fileLocation = null;
				// mkdir makes one level at a time, so the parent folder is created before the
				// Pictures subfolder.
				File file = new File(Environment.getExternalStorageDirectory(),
						"/TotalVideoEditor");
				if (file.exists()) {
					Log.e("Merge", "exit############");
				} else {
					Log.e("Merge", "Make############");
					file.mkdir();
				}
				fileLocation = file.getAbsolutePath();

				outputFolder = new File(fileLocation, "Pictures");
				if (!outputFolder.exists()) {
					outputFolder.mkdir();
				}
				
				// The typed name plus ".jpg" becomes the output; an empty entry gives a file named
				// just ".jpg".
				outputFile = new File(outputFolder, "/"+fileName.getText().toString()+".jpg");
				
				// Existing files are never overwritten; the dialog stays open so another name can
				// be typed.
				if(outputFile.exists()){
					Toast.makeText(TakePictures.this, "File Name already exits..", Toast.LENGTH_SHORT).show();
				}else{
					// The task runs on the parallel pool executor, and the name dialog closes once
					// it is queued.
					new TakePictureAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					dlg.dismiss();
				}
			}
		});
		dlg.show();
	}
	
	 /**
	  * Splits a millisecond count into hours, minutes and seconds with integer division and
	  * remainders; only seconds are zero-padded, and the hour part appears only when nonzero.
	  */
	 public String milliSecondsToTimer(int milliseconds){
	        String finalTimerString = "";
	        String secondsString = "";
	         
	        // Convert total duration into time
	           int hours = milliseconds / (1000*60*60);
	           // For 3,725,000 ms: hours = 1, the remainder 125,000 gives minutes = 2 and seconds
	           // = 5, so the result is "1:2:05".
	           int minutes = (milliseconds % (1000*60*60)) / (1000*60);
	           int seconds = (milliseconds % (1000*60*60)) % (1000*60) / 1000;
	           // Add hours if there
	           if(hours > 0){
	               finalTimerString = hours + ":";
	           }
	           
	           // Prepending 0 to seconds if it is one digit
	           if(seconds < 10){ 
	               secondsString = "0" + seconds;
	           }else{
	               secondsString = "" + seconds;}
	          
	           finalTimerString = finalTimerString + minutes + ":" + secondsString;
	        
	        // return timer string
	        return finalTimerString;
	    }
	 

	private class TakePictureAsyncTask extends AsyncTask<Void, Integer, String> {

		String result;
		ProgressDialog dlg;
		
		@Override
		protected void onPreExecute() {

			dlg = new ProgressDialog(TakePictures.this);
			dlg.setMessage("Please wait..Exporting image");
			dlg.setCancelable(false);
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			// "-ss" before "-i" seeks to the time before reading the input, "scale=800:-1" makes
			// the frame 800 pixels wide and keeps the aspect ratio, and "-vframes 1" writes one
			// frame.
			String[] complexCommand = {"-ss", selectedImageTime, "-i", videopath, "-vf", "scale=800:-1", "-vframes", "1", outputFile.getAbsolutePath()};
			vi.process(complexCommand);

			// result is never assigned here, so onPostExecute receives null.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final String result) {
			
			// Back on the UI thread: the wait dialog closes, the toast names the folder, and the
			// picture list opens.
			dlg.dismiss();
			Toast.makeText(TakePictures.this, "Successfully exported image : "+ "SdCard/TotalVideoEditor/Pictures",Toast.LENGTH_LONG).show();
			Intent in = new Intent(TakePictures.this, TakePicList.class);
			startActivity(in);

			super.onPostExecute(result);
		}
	}


}
