package com.AlvoRa.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
		int[] buttons = { R.id.cutBtn, R.id.removeAudioBtn, R.id.takePicturesBtn, R.id.toMp3Btn };
		Class<?>[] tools = { CutActivity.class, RemoveAudioActivity.class, TakePictures.class, VideoToMP3.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			assertEquals("video/*", pick.intent.getType());
			String path = "/videos/clip" + i + ".mp4";
			shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
			Intent started = shadow.getNextStartedActivity();
			assertEquals(tools[i].getName(), started.getComponent().getClassName());
			assertEquals(path, started.getStringExtra("video_path"));
		}
		home.findViewById(R.id.joinVideosBtn).performClick();
		assertEquals(JoinVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.mixBtn).performClick();
		assertEquals(AudioVideoMix.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
