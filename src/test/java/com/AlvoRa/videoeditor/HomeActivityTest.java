package com.AlvoRa.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void eachButtonStartsItsToolAndPickedVideosArriveAsVideoPath() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		// These arrays use the same order as HomeActivity's, since each button's request code is
		// its index and that index picks its tool.
		int[] buttons = { R.id.cutBtn, R.id.removeAudioBtn, R.id.takePicturesBtn, R.id.toMp3Btn };
		Class<?>[] tools = { CutActivity.class, RemoveAudioActivity.class, TakePictures.class, VideoToMP3.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			assertEquals("video/*", pick.intent.getType());
			String path = "/videos/clip" + i + ".mp4";
			// ImageFilePath returns a file: Uri's path unchanged, so the extra must equal path.
			shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
			// Each click and result is checked at once, so each pass of the loop reads only the
			// pick and the start that it caused.
			Intent started = shadow.getNextStartedActivity();
			assertEquals(tools[i].getName(), started.getComponent().getClassName());
			assertEquals(path, started.getStringExtra("video_path"));
		}
		home.findViewById(R.id.joinVideosBtn).performClick();
		assertEquals(JoinVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.mixBtn).performClick();
		assertEquals(AudioVideoMix.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	/** A provider whose rows carry the file path in "_data", as the media store's do. */
	public static class DataProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Answers every query with one row, whatever the projection or selection;
			// ImageFilePath finds "_data" by name with getColumnIndexOrThrow.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			cursor.addRow(new Object[] { 1, "/storage/videos/" + uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void aContentPickGivesTheToolItsFilePath() {
		// Registers the provider under the authority that the test Uri uses, so the content
		// resolver's query reaches it.
		Robolectric.setupContentProvider(DataProvider.class, "picked.videos");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.toMp3Btn).performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picked.videos/video/holiday.mp4")));
		assertEquals("/storage/videos/holiday.mp4", shadow.getNextStartedActivity().getStringExtra("video_path"));
	}
}
