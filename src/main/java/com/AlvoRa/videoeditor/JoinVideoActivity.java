/*
 * Lets the user pick two videos, previews them, and concatenates them with ffmpeg into a named MP4
 * under external storage. Each add image launches a video picker, and onActivityResult stores the
 * returned path in the slot recorded by selectedVideo and starts its preview. The join button
 * checks that both paths are set, then either shows a loaded interstitial ad or opens fileNameDlg,
 * which builds outputFile and starts JoinAsyncTask. The task writes a concat list from videoPath1
 * and videoPath2, runs the Videokit command on a pool thread, and opens JoinedVideosActivity when
 * the command returns.
 */
package com.AlvoRa.videoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Hosts the pick, preview and join flow; its fields carry state between the click listeners, the
 * picker result and the background task.
 */
public class JoinVideoActivity extends ActionBarActivity {
	private final int APP_THEME = R.array.dark;
	ImageView addvideo1, addVideo2;
	VideoView video1, video2;
	/**
	 * Hold the file-system paths chosen for each slot; the join check reads them, and so does
	 * JoinAsyncTask.
	 */
	String videoPath1 = "", videoPath2 = "";
	/**
	 * Set to "Video1" or "Video2" before the picker opens, so onActivityResult knows which slot
	 * the result fills; any value other than "Video1" fills slot two.
	 */
	String selectedVideo;
	private InterstitialAd interstitial;
	Videokit vi;
	/**
	 * Set by fileNameDlg from the typed name; outputFile is the ffmpeg output target.
	 */
	File outputFolder, outputFile;
	FlatButton joinBtn, clearBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// FlatUI defaults must be set before the themed action bar drawable is requested below.
		FlatUI.initDefaultValues(this);
		FlatUI.setDefaultTheme(APP_THEME);

		getSupportActionBar().setBackgroundDrawable(FlatUI.getActionBarDrawable(this, APP_THEME, false, 2.0f));
		getSupportActionBar().setHomeButtonEnabled(true);
		// Shared Videokit instance that the join task uses to run ffmpeg command lines.
		vi = Videokit.getInstance();
		setContentView(R.layout.join_videos_activity);

		addvideo1 = (ImageView) findViewById(R.id.addVideo1);
		addVideo2 = (ImageView) findViewById(R.id.addvideo2);
		video1 = (VideoView) findViewById(R.id.videoView1);
		video2 = (VideoView) findViewById(R.id.videoView2);
		joinBtn = (FlatButton) findViewById(R.id.joinBtn);
		clearBtn = (FlatButton) findViewById(R.id.clearBtn);

		// Clear shows both add images again, hides the previews and empties both paths, so the
		// join check asks for new picks.
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addvideo1.setVisibility(ImageView.VISIBLE);
				addVideo2.setVisibility(ImageView.VISIBLE);
				video1.setVisibility(VideoView.GONE);
				video2.setVisibility(VideoView.GONE);
				videoPath1 = "";
				videoPath2 = "";
			}
		});

		addvideo1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Record the slot before launching, because the result arrives later in
				// onActivityResult, matched by request code 12345.
				selectedVideo = "Video1";
				Intent pickMedia = new Intent(Intent.ACTION_GET_CONTENT);
				pickMedia.setType("video/*");
				startActivityForResult(pickMedia, 12345);
			}
		});

		addVideo2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectedVideo = "Video2";

				Intent pickMedia = new Intent(Intent.ACTION_GET_CONTENT);
				pickMedia.setType("video/*");
				startActivityForResult(pickMedia, 12345);
			}
		});

		joinBtn.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// An empty string marks a slot with no video; Clear empties both.
				if (videoPath1.equalsIgnoreCase("")) {
					Toast.makeText(JoinVideoActivity.this, "Please select Video1", Toast.LENGTH_SHORT).show();
				} else if (videoPath2.equalsIgnoreCase("")) {
					Toast.makeText(JoinVideoActivity.this, "Please select Video2", Toast.LENGTH_SHORT).show();
				} else {
					// interstitial is created further down in onCreate, but clicks only arrive
					// after onCreate finishes, so it is non-null here. When an ad is ready it is
					// shown, and the name dialog is not opened on that click.
					if (interstitial.isLoaded()) {
						interstitial.show();
					} else {
						fileNameDlg();
					}
				}
			}
		});
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));

		// The interstitial request has no test devices; the banner request below registers the
		// emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}
		});

		adview = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		adview.loadAd(adRequest);
	}

	AdView adview;

	/**
	 * The AdView is paused before the superclass call, resumed after it and destroyed with the
	 * activity, following the activity lifecycle.
	 */
	@Override
	public void onPause() {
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the picker request code with RESULT_OK are handled; cancelling the
		// picker leaves both slots unchanged.
		if (requestCode == 12345 && resultCode == RESULT_OK) {
			Uri selectedVideoLocation = data.getData();
			// ImageFilePath turns the content Uri into a path string, which both setVideoPath and
			// the concat list need.
			String selectedVideoPath = ImageFilePath.getPath(getApplicationContext(), selectedVideoLocation);
			Log.e("Image File Path", "######## ::" + selectedVideoPath);
			if (selectedVideo.equalsIgnoreCase("Video1")) {
				videoPath1 = selectedVideoPath;
				addvideo1.setVisibility(ImageView.GONE);
				video1.setVisibility(VideoView.VISIBLE);
				video1.setVideoPath(selectedVideoPath);
				video1.start();
				// Restart the other preview too, so both play after either slot changes.
				if (video2 != null) {
					video2.start();
				}
			} else {
				if (video1 != null) {
					video1.start();
				}
				videoPath2 = selectedVideoPath;
				addVideo2.setVisibility(ImageView.GONE);
				video2.setVisibility(VideoView.VISIBLE);
				video2.setVideoPath(selectedVideoPath);
				video2.start();
			}
			// Previews play muted and without looping
			OnPreparedListener preparedListener = new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer m) {

					try {
						if (m.isPlaying()) {
							m.stop();
							m.release();
							m = new MediaPlayer();
						}

						m.setVolume(0f, 0f);
						m.setLooping(false);
						m.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// One listener serves both views; it is attached after setVideoPath each time a video
			// is picked.
			video1.setOnPreparedListener(preparedListener);
			video2.setOnPreparedListener(preparedListener);
		}

	}

	/**
	 * Queries the DATA column for the Uri, moves to the first row and returns its string;
	 * MediaStore.Video.Media.DATA and MediaStore.Images.Media.DATA both name the same
	 * MediaColumns.DATA column.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * Repaints the action bar with the given FlatUI theme and resets the title to the app name.
	 */
	private void changeTheme(int colorReference) {
		getSupportActionBar().setBackgroundDrawable(FlatUI.getActionBarDrawable(this, colorReference, false));
		setTitle(getResources().getString(R.string.app_name));
	}

	/**
	 * Asks for an output name and starts the join only when no file with that name exists yet.
	 */
	public void fileNameDlg() {
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.filename_dialog);
		final EditText fileName = (EditText) dlg.findViewById(R.id.editText1);
		FlatButton okBtn = (FlatButton) dlg.findViewById(R.id.fileNameBtn);
		okBtn.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The folders are created one level at a time, TotalVideoEditor first and then
				// Join Videos inside it, because mkdir creates a single level only.
				File fileLoc = new File(Environment.getExternalStorageDirectory(), "/TotalVideoEditor");
				if (fileLoc.exists()) {
					Log.e("Merge", "exit############");
				} else {
					Log.e("Merge", "Make############");
					fileLoc.mkdir();
				}
				outputFolder = new File(fileLoc, "/Join Videos");
				if (!outputFolder.exists()) {
					outputFolder.mkdir();
				}
				// For the name clip the target is TotalVideoEditor/Join Videos/clip.mp4 under
				// external storage; the text is used as typed, with .mp4 appended.
				outputFile = new File(outputFolder, "/" + fileName.getText().toString() + ".mp4");
				// An existing name keeps the dialog open so the user can type another.
				if (outputFile.exists()) {
					Toast.makeText(JoinVideoActivity.this, "File Name already exits..", Toast.LENGTH_SHORT).show();

				} else {
					// The task reads videoPath1, videoPath2 and outputFile from the activity at run
					// time, so these must be set before it starts.
					new JoinAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					dlg.dismiss();
				}
			}
		});
		dlg.show();
	}

	/**
	 * Shows a non-cancelable progress dialog on the UI thread, runs the concat in the background,
	 * then opens the result list.
	 */
	private class JoinAsyncTask extends AsyncTask<Void, Integer, String> {

		ProgressDialog dlg;
		String result;
		File temp1, temp2;

		@Override
		protected void onPreExecute() {

			dlg = new ProgressDialog(JoinVideoActivity.this);
			dlg.setMessage("Please wait..Joining...");
			dlg.setCancelable(false);
			dlg.show();
			// Any temp0.ts or temp2.ts left from an earlier run is deleted before the join starts.
			temp1 = new File(Environment.getExternalStorageDirectory(), "/temp0.ts");
			if (temp1.exists()) {
				temp1.delete();
				Log.e("Merge", "exit############");
				temp1 = new File(Environment.getExternalStorageDirectory(), "/temp0.ts");
			}
			temp2 = new File(Environment.getExternalStorageDirectory(), "/temp2.ts");
			if (temp2.exists()) {
				temp2.delete();
				Log.e("Merge", "exit############");
				temp2 = new File(Environment.getExternalStorageDirectory(), "/temp2.ts");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			String[] videoPaths = {videoPath1, videoPath2 };

			// List file for ffmpeg's concat demuxer
			File concatfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/templist.txt");
			if (concatfile.exists()) {
				// Deleting first means the list holds exactly the two current paths and no entries
				// from a previous join.
				concatfile.delete();
			}
			OutputStreamWriter escritor;
			// Write failures are caught and ignored, so ffmpeg still runs against whatever list
			// file exists.
			try {
				escritor = new OutputStreamWriter(new FileOutputStream(concatfile), "UTF-8");
				for (String item : videoPaths) {
					escritor.write("file 'file://" + item.replace("'", "'\\''") + "'\n");
				}
				escritor.flush();
				escritor.close();
			} catch (UnsupportedEncodingException e) {

			} catch (IOException e) {

			} catch (Exception e) {

			}
			boolean codecCopy = true;
			if (codecCopy) {
				// -vcodec copy copies the video stream without re-encoding; -strict -2 lets ffmpeg
				// use its experimental encoders for the other streams.
				String[] cmdLine = { "-f", "concat", "-i", concatfile.getAbsolutePath(), "-vcodec", "copy", "-strict",
						"-2", "file://" + outputFile.getAbsolutePath() };

				vi.process(cmdLine);
			} else {
				String[] cmdLine = { "-f", "concat", "-i", concatfile.getAbsolutePath(), "-strict", "-2",
						"file://" + outputFile.getAbsolutePath() };

				vi.process(cmdLine);
			}

			// Nothing in the task assigns result, so onPostExecute receives null.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread once vi.process returns; the success toast and the move to
			// JoinedVideosActivity do not depend on the command's outcome.
			dlg.dismiss();
			Intent in = new Intent(JoinVideoActivity.this, JoinedVideosActivity.class);
			startActivity(in);
			Toast.makeText(JoinVideoActivity.this, "Successfully Joined", Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows the interstitial only if it has finished loading; otherwise it does nothing.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
