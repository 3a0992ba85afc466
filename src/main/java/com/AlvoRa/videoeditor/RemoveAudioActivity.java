/*
 * Plays a video whose path comes in the "video_path" extra, and writes a copy of it without its
 * audio track. Tapping the button shows an interstitial ad if one has loaded; otherwise it opens a
 * dialog asking for an output file name. Confirming a name that is not yet taken under
 * TotalVideoEditor/Audio_Removed on external storage starts RemoveAudioAsyncTask. That task passes
 * ffmpeg-style arguments to the shared Videokit instance off the UI thread, then opens
 * RemoveAudioOutPut. outputFile is set by the dialog and read by the task, so the dialog must run
 * before the task starts.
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

public class RemoveAudioActivity extends ActionBarActivity {

	AdView adview;

	private InterstitialAd interstitial;
	
	private final int APP_THEME = R.array.dark;

	FlatButton removeAudioBtn;
	VideoView video;

	// Videokit
	Videokit vi;
 
	String videopath;
    
	/**
	 * Both are assigned in the dialog's OK handler and read later by the background task's
	 * command.
	 */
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
		setContentView(R.layout.remove_audio);

		// One Videokit instance is fetched here and used by the task to run the conversion.
		vi = Videokit.getInstance();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videopath = extras.getString("video_path", "");
		}

		video = (VideoView) findViewById(R.id.videoView1);
		removeAudioBtn = (FlatButton) findViewById(R.id.exportMp3);

		/*********** To play a Video ***********/
		MediaController media = new MediaController(this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); 
		// The controller is sized to a square of the screen width and hidden, so playback runs
		// with no visible controls.
		media.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		media.setVisibility(View.INVISIBLE);
		
		video.setMediaController(media);
		video.setVideoPath(videopath);
		video.requestFocus();
		// Playback starts as soon as the path is set, with no user action.
		video.start();

		removeAudioBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override

			public void onClick(View v) {
				
				// interstitial is assigned later in onCreate; a click can only arrive after
				// onCreate returns, so the field is set by then.
				if (interstitial.isLoaded()) {
					  interstitial.show();
					} else {
						fileNameDlg();
					}
			}

		});
		
		 // One interstitial is requested per screen; the empty onAdLoaded adds no behaviour on
		 // load.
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
	    // The banner is paused before super.onPause and resumed after super.onResume, so ad work
	    // stops while the screen is hidden; onDestroy releases it.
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
		  // Shows the ad only once it has finished loading; otherwise does nothing.
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
	}
	
	
	public void fileNameDlg(){
		final Dialog dlg = new Dialog(RemoveAudioActivity.this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.filename_dialog);
		final EditText fileName = (EditText)dlg.findViewById(R.id.editText1);
		FlatButton okBtn = (FlatButton)dlg.findViewById(R.id.fileNameBtn);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			
				String fileLocation = null;
				// mkdir creates one level only, so TotalVideoEditor is made before its
				// Audio_Removed subfolder.
				File file = new File(Environment.getExternalStorageDirectory(),
						"/TotalVideoEditor");
				if (file.exists()) {
					Log.e("Merge", "exit############");
				} else {
					Log.e("Merge", "Make############");
					file.mkdir();
				}
				fileLocation = file.getAbsolutePath();

				outputFolder = new File(fileLocation, "Audio_Removed");
				if (!outputFolder.exists()) {
					outputFolder.mkdir();
				}
				
				// The typed text is the base name with ".mp4" added, so an empty entry gives a
				// file named just ".mp4"; the leading slash is joined under outputFolder.
				outputFile = new File(outputFolder, "/"+fileName.getText().toString()+".mp4");
				
				// An existing file is never overwritten; the toast appears and the dialog stays
				// open for another name.
				if(outputFile.exists()){
					Toast.makeText(RemoveAudioActivity.this, "File Name already exits..", Toast.LENGTH_SHORT).show();
				}else{
					// THREAD_POOL_EXECUTOR runs the task in parallel instead of on the serial
					// default executor; the dialog closes once the task is queued.
					new RemoveAudioAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					dlg.dismiss();
				}
			}
		});
		dlg.show();
	}
	

	private class RemoveAudioAsyncTask extends AsyncTask<Void, Integer, String> {

		String result;
		ProgressDialog dlg;
		
		@Override
		protected void onPreExecute() {

			dlg = new ProgressDialog(RemoveAudioActivity.this);
			dlg.setMessage("Please wait..Removing Audio");
			// The wait dialog cannot be dismissed by the user while the command runs.
			dlg.setCancelable(false);
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			// "-vcodec copy" keeps the video stream without re-encoding, "-an" drops every audio
			// stream, and the last argument is the output path.
			String[] complexCommand = {"-i" ,videopath, "-vcodec", "copy", "-an",outputFile.getAbsolutePath()};
			vi.process(complexCommand);

			// result is never assigned, so null is what onPostExecute receives.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final String result) {
			
			// Runs on the UI thread after process returns: closes the wait dialog, names the
			// output folder and opens the output list screen.
			dlg.dismiss();
			Toast.makeText(RemoveAudioActivity.this, "Successfully Removed Audio from Video : "+ "SdCard/TotalVideoEditor/Audio_Removed",Toast.LENGTH_LONG).show();
			Intent in = new Intent(RemoveAudioActivity.this, RemoveAudioOutPut.class);
			startActivity(in);

			super.onPostExecute(result);
		}
	}


}
