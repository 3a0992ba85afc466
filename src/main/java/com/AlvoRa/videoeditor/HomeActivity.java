package com.AlvoRa.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.cengalabs.flatui.FlatUI;

/**
 * Launcher screen with one button per tool. Join and Mix pick their own files; the other tools
 * first let the user pick a video and then get its path as "video_path".
 */
public class HomeActivity extends ActionBarActivity {

	private final int APP_THEME = R.array.dark;

	/** Tools that take a picked video; the request code of a pick is the tool's index here. */
	private static final Class<?>[] VIDEO_TOOLS = { CutActivity.class, RemoveAudioActivity.class,
			TakePictures.class, VideoToMP3.class };
	/**
	 * Must list the buttons in the same order as VIDEO_TOOLS: button i starts a pick with request
	 * code i, and onActivityResult opens VIDEO_TOOLS[i].
	 */
	private static final int[] VIDEO_TOOL_BUTTONS = { R.id.cutBtn, R.id.removeAudioBtn,
			R.id.takePicturesBtn, R.id.toMp3Btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlatUI.initDefaultValues(this);
		FlatUI.setDefaultTheme(APP_THEME);
		getSupportActionBar().setBackgroundDrawable(
				FlatUI.getActionBarDrawable(this, APP_THEME, false, 2.0f));
		setContentView(R.layout.home);

		// Join and Mix start at once, without a pick; their screens choose their own files.
		openOnClick(R.id.joinVideosBtn, JoinVideoActivity.class);
		openOnClick(R.id.mixBtn, AudioVideoMix.class);
		for (int i = 0; i < VIDEO_TOOLS.length; i++) {
			// The loop index is copied to a final local because the anonymous listener can only
			// capture final locals.
			final int requestCode = i;
			findViewById(VIDEO_TOOL_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent pickMedia = new Intent(Intent.ACTION_GET_CONTENT);
					pickMedia.setType("video/*");
					// The request code carries which tool to open once the picked video comes
					// back.
					startActivityForResult(pickMedia, requestCode);
				}
			});
		}
	}

	private void openOnClick(int buttonId, final Class<?> tool) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, tool));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result whose code is not a tool index, starts nothing.
		if (resultCode == RESULT_OK && requestCode >= 0 && requestCode < VIDEO_TOOLS.length) {
			Intent in = new Intent(this, VIDEO_TOOLS[requestCode]);
			// getPath returns null for Uris it cannot resolve, and the extra then holds null.
			in.putExtra("video_path", ImageFilePath.getPath(getApplicationContext(), data.getData()));
			startActivity(in);
		}
	}
}
