/*
 * Checks the screens built on OutputListActivity, and the picture viewer, using files placed in
 * the TotalVideoEditor folders of external storage before each screen is created.
 * OutputListActivity reads its folder in onResume, so the second test pauses and resumes the list
 * around a delete to see the folder read again. The class runs in Robolectric's native graphics
 * mode.
 */
package com.AlvoRa.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The result lists and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreensTest {

	/**
	 * Reads back the adapter's items, which are the file names that OutputListActivity lists, in
	 * list order.
	 */
	static String[] names(ListView list) {
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) list.getAdapter().getItem(i);
		}
		return names;
	}

	static File picture(String name) throws Exception {
		File file = Jobs.output("Pictures/" + name);
		file.getParentFile().mkdirs();
		// Writes a one-frame 16x16 red picture, so the viewer has a real image file to open.
		Jobs.run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=16x16", "-frames:v", "1", file.getPath());
		return file;
	}

	@Test
	public void listsShowTheirFolderAndAPictureTapOpensTheViewer() throws Exception {
		File cuts = Jobs.output("Cut Videos");
		cuts.mkdirs();
		new File(cuts, "b.mp4").createNewFile();
		new File(cuts, "a.mp4").createNewFile();
		WaterMarkVideos cutList = Robolectric.buildActivity(WaterMarkVideos.class).setup().get();
		// b was created first, but the list shows a first because OutputListActivity sorts the
		// files.
		assertEquals("[a.mp4, b.mp4]", java.util.Arrays.toString(names(cutList.getListView())));

		File frame = picture("frame.jpg");
		TakePicList pictures = Robolectric.buildActivity(TakePicList.class).setup().get();
		ListView list = pictures.getListView();
		// Position 0 maps through TakePicList's files array to the absolute path of frame.jpg.
		list.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(pictures).getNextStartedActivity();
		assertEquals(PicZoomActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(frame.getAbsolutePath(), viewer.getStringExtra("imagePath"));
	}

	@Test
	public void viewerSharesAndDeletesThePicture() throws Exception {
		File frame = picture("frame.jpg");
		ActivityController<TakePicList> pictures = Robolectric.buildActivity(TakePicList.class).setup();
		Intent open = new Intent().putExtra("imagePath", frame.getAbsolutePath());
		PicZoomActivity viewer = Robolectric.buildActivity(PicZoomActivity.class, open).setup().get();

		viewer.findViewById(R.id.button1).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(frame), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Pausing first lets the later resume act as the return from the viewer to the list.
		pictures.pause();
		viewer.findViewById(R.id.delete).performClick();
		assertFalse(frame.exists());
		assertEquals("Image Deleted!", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		pictures.resume();
		// The resume read the folder again, so the deleted picture is gone from the list.
		assertEquals(0, pictures.get().getListView().getAdapter().getCount());
	}
}
