/*
 * Plays a chosen video and exports its audio track to an MP3 file in external storage. onCreate
 * reads the video path from the launching intent, starts playback, loads a banner and an
 * interstitial ad, and wires the export button. When the interstitial is loaded, the click shows
 * the ad; otherwise it opens fileNameDlg. The dialog creates the TotalVideoEditor/VideoToMp3
 * folders, refuses a name that already exists, and starts ExportMp3AsyncTask. That task reads the
 * videopath and outputFile fields, runs Videokit off the UI thread, and then opens Mp3ExportList.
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

public class VideoToMP3 extends ActionBarActivity
{

	VideoView video;
	FlatButton videoToMp3;
	Videokit vi;
	String videopath;
	File outputFile, outputFolder;
	private InterstitialAd interstitial;
	private final int APP_THEME = R.array.dark;
	AdView adview;
	int first, second = 0;

	@SuppressLint(
	{ "SdCardPath", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		FlatUI.initDefaultValues(this);
		FlatUI.setDefaultTheme(APP_THEME);
		getSupportActionBar().setBackgroundDrawable(FlatUI.getActionBarDrawable(this,
				APP_THEME, false, 2));
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.video_to_mp3);

		vi = Videokit.getInstance();
		Bundle bundle = getIntent().getExtras();

		if (bundle != null)
		{
			// With no extras at all, videopath stays null; extras without the key give an empty
			// string.
			videopath = bundle.getString("video_path", "");
		}
		video = (VideoView) this.findViewById(R.id.videoView1);
		videoToMp3 = (FlatButton) this.findViewById(R.id.exportMp3);

		MediaController media = new MediaController(this);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		// The controller is sized as a square of the display width in pixels, for example 1080 by
		// 1080 on a 1080-wide screen, and then hidden.
		media.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		media.setVisibility(View.INVISIBLE);
		video.setMediaController(media);
		video.setVideoPath(videopath);
		video.requestFocus();
		video.start();

		videoToMp3.setOnClickListener(new View.OnClickListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// interstitial is assigned later in onCreate, but clicks are only delivered after
				// onCreate returns. A loaded ad is shown in place of the name dialog for this
				// click.
				if (interstitial.isLoaded())
				{
					interstitial.show();
				}
				else
				{
					fileNameDlg();
				}
			}
		});

		// Admob Ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.inter_ad_unit_id));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{

			}
		});
		adview = (AdView) this.findViewById(R.id.adView);
		// Only the banner request adds the emulator as a test device; the interstitial request
		// above has no test device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();
		adview.loadAd(adRequest);

	}

	// Admob Ad lifecycle
	@Override
	public void onPause()
	{
		if (adview != null)
		{
			adview.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adview != null)
		{
			adview.resume();
		}
	}

	@Override
	public void onDestroy()
	{
		if (adview != null)
		{
			adview.destroy();
		}
		super.onDestroy();
	}

	public void displayInterstitial()
	{
		// Does nothing when the ad has not finished loading.
		if (interstitial.isLoaded())
		{
			interstitial.show();
		}
	}

	public void fileNameDlg()
	{
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.filename_dialog);

		final EditText fileName = (EditText) dlg.findViewById(R.id.editText1);
		FlatButton okBtn = (FlatButton) dlg.findViewById(R.id.fileNameBtn);
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{

				// File drops the leading slash, so this resolves to TotalVideoEditor directly
				// under external storage. mkdir creates one level only, which is why the parent is
				// made before VideoToMp3.
				File fileLoc = new File(Environment.getExternalStorageDirectory(),
						"/TotalVideoEditor");

				if (fileLoc.exists())
				{
					Log.e("Merge", "exit############");
				}
				else
				{
					Log.e("Merge", "Make############");
					fileLoc.mkdir();
				}

				outputFolder = new File(fileLoc.getAbsolutePath(),
						"VideoToMp3");

				if (!outputFolder.exists())
				{
					outputFolder.mkdir();
				}

				// The typed text is used as is, plus ".mp3": "song" gives VideoToMp3/song.mp3, and
				// empty input gives ".mp3".
				outputFile = new File(outputFolder, "/"
						+ fileName.getText().toString() + ".mp3");
				// The dialog stays open in this branch, so the user can enter another name.
				if (outputFile.exists())
				{
					Toast.makeText(VideoToMP3.this, "File Name already exits..",
							Toast.LENGTH_SHORT).show();					
				}
				else
				{
					// outputFile must be assigned before this point, because doInBackground reads
					// the field rather than a parameter.
					new ExportMp3AsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					dlg.dismiss();
				}

			}
		});

		dlg.show();
	}

	private class ExportMp3AsyncTask extends AsyncTask<Void, Integer, String>
	{
		String result;
		ProgressDialog dlg;

		@Override
		protected void onPreExecute()
		{
			dlg = new ProgressDialog(VideoToMP3.this);
			dlg.setMessage("Please wait..Exporting MP3 file");
			// Non-cancelable, so back presses cannot dismiss the dialog while the export is
			// running.
			dlg.setCancelable(false);
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// FFmpeg-style arguments: read videopath, encode the audio with LAME at VBR quality 2
			// (lower numbers mean higher quality) and write to outputFile. That path was set before
			// the task started.
			String complexCommand[] =
			{
					"-i",
					videopath,
					"-codec:a",
					"libmp3lame",
					"-qscale:a",
					"2",
					outputFile.getAbsolutePath() };
			vi.process(complexCommand);

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs on the UI thread after doInBackground returns, so the progress dialog is closed
			// before the export list opens.
			dlg.dismiss();
			Toast.makeText(VideoToMP3.this,
					"Successfully exported to MP3 : SdCard/TotalVideoEditor/VideoToMp3", Toast.LENGTH_LONG).show();
			Intent in = new Intent(VideoToMP3.this, Mp3ExportList.class);
			startActivity(in);
			super.onPostExecute(result);
		}
	}
}
