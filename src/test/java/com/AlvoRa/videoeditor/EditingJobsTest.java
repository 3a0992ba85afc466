/*
 * Runs each tool screen end to end under Robolectric. open or pick supplies the input, drag sets a
 * cut range, and a button click opens the name dialog. Jobs.nameAndRun then waits for the job on
 * AsyncTask's pool, and Jobs.reports drains the main looper to check the next screen and the
 * toast. Inputs are real files made by ffmpeg, and outputs are read back with ffprobe, so both
 * programs must be found on the PATH.
 */
package com.AlvoRa.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import fr.belroto.videokit.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Each editing job run from its screen as a user runs it, checked by ffprobe. */
@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {

	/**
	 * A fresh folder for each test, deleted afterwards, holds the generated inputs.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static <T extends Activity> T open(Class<T> screen, File video) {
		// This is the same extra that HomeActivity puts on a picked video, and setup takes the
		// screen through to resumed.
		Intent intent = new Intent().putExtra("video_path", video.getPath());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Plays the media framework's part: the video is prepared and reports its length. */
	static void prepare(VideoView video, int durationMs) {
		ShadowVideoView shadow = shadowOf(video);
		// The duration is set first, so the length is already there when the screen's prepared
		// listener runs; the listener is called with no player.
		shadow.setDuration(durationMs);
		shadow.getOnPreparedListener().onPrepared(null);
	}

	static void drag(View bar, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// Down, move and up each use one x, with y 5 inside the bar. RangeSeekBar tells its
		// listener only on ACTION_UP, so all three events are needed.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 5, 0));
	}

	/** Answers the screen's last pick with a file: Uri. */
	static void pick(Activity screen, int pickButton, File file) {
		// The click starts a pick for result, and the next started-for-result intent is answered
		// with RESULT_OK, as a picker would answer it.
		screen.findViewById(pickButton).performClick();
		ShadowActivity shadow = shadowOf(screen);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void cutWritesTheDraggedRange() throws Exception {
		CutActivity cut = open(CutActivity.class, Jobs.video(dir.getRoot(), "in.mp4", 6));
		prepare((VideoView) cut.findViewById(R.id.videoView1), 6000);
		RangeSeekBar bar = (RangeSeekBar) cut.findViewById(R.id.doubleSeekbar);
		// On a 6000 ms video these drags land near 1800 ms and 4200 ms; the test checks only loose
		// bounds.
		drag(bar, 0, bar.getWidth() * 0.3f);
		drag(bar, bar.getWidth(), bar.getWidth() * 0.7f);
		int min = bar.getSelectedMinValue(), max = bar.getSelectedMaxValue();
		assertTrue(min > 1000 && max < 5000);
		// The duration button opens the name dialog, and the job then writes Cut
		// Videos/middle.mp4.
		cut.findViewById(R.id.duration).performClick();
		Jobs.nameAndRun("middle");
		Jobs.reports(cut, WaterMarkVideos.class, "Successfully Cutted");
		String probe = Jobs.probe(Jobs.output("Cut Videos/middle.mp4"));
		// The output length should match the selected span to within a second.
		assertEquals((max - min) / 1000.0, Jobs.duration(probe), 1.0);
	}

	@Test
	public void joinWritesBothVideosOneAfterTheOther() throws Exception {
		JoinVideoActivity join = Robolectric.buildActivity(JoinVideoActivity.class).setup().get();
		// The clips last 2 and 3 seconds, so the joined file should last about 5.
		pick(join, R.id.addVideo1, Jobs.video(dir.getRoot(), "one.mp4", 2));
		pick(join, R.id.addvideo2, Jobs.video(dir.getRoot(), "two.mp4", 3));
		join.findViewById(R.id.joinBtn).performClick();
		Jobs.nameAndRun("both");
		Jobs.reports(join, JoinedVideosActivity.class, "Successfully Joined");
		assertEquals(5.0, Jobs.duration(Jobs.probe(Jobs.output("Join Videos/both.mp4"))), 0.5);
	}

	@Test
	public void mixReplacesTheSoundWithThePickedOne() throws Exception {
		AudioVideoMix mix = Robolectric.buildActivity(AudioVideoMix.class).setup().get();
		pick(mix, R.id.addVideo1, Jobs.video(dir.getRoot(), "in.mp4", 4));
		File song = Jobs.sound(dir.getRoot(), "song.mp3", 2);
		// Registers the song's length with Robolectric's player so that the screen's preview has
		// media to load.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		pick(mix, R.id.addvideo2, song);
		mix.findViewById(R.id.joinBtn).performClick();
		Jobs.nameAndRun("mixed");
		Jobs.reports(mix, AudioVideoMixOut.class, "Successfully Mixed");
		File out = Jobs.output("Video_Audio_Mix/mixed.mp4");
		assertTrue(Jobs.probe(out).contains("codec_type=video"));
		// Reads the audio stream alone: its length should be the 2 s song, not the 4 s video.
		String audio = Jobs.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=duration",
				"-of", "csv=p=0", out.getPath());
		assertEquals(2.0, Double.parseDouble(audio.trim()), 0.3);
	}

	@Test
	public void mixSongPreviewSurvivesItsEndClearAndLeaving() {
		ActivityController<AudioVideoMix> screen = Robolectric.buildActivity(AudioVideoMix.class).setup();
		AudioVideoMix mix = screen.get();
		// EMULATE makes calls in a wrong player state fail as they would on a device, instead of
		// passing silently.
		shadowOf(mix.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		File one = new File("/music/one.mp3"), two = new File("/music/two.mp3");
		for (File song : new File[] { one, two }) {
			// Both songs get one-second media info, and only the shadow player reads these paths.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		pick(mix, R.id.addvideo2, one);
		// Two seconds of looper time let the one-second preview play to its end before the clear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		mix.findViewById(R.id.clearBtn).performClick();
		pick(mix, R.id.addvideo2, two);
		// After a finished song and a clear, a new pick should play again; the repeat with the
		// first song checks the same for a song picked before.
		assertTrue(mix.mMediaPlayer.isPlaying());
		mix.findViewById(R.id.clearBtn).performClick();
		pick(mix, R.id.addvideo2, one);
		assertTrue(mix.mMediaPlayer.isPlaying());
		screen.pause().stop().destroy();
		// After destroy, the player is expected to have been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mix.mMediaPlayer).getState());
	}

	@Test
	public void removeAudioKeepsOnlyTheVideo() throws Exception {
		RemoveAudioActivity remove = open(RemoveAudioActivity.class, Jobs.video(dir.getRoot(), "in.mp4", 2));
		// The button with id exportMp3 starts this screen's job as well.
		remove.findViewById(R.id.exportMp3).performClick();
		Jobs.nameAndRun("silent");
		Jobs.reports(remove, RemoveAudioOutPut.class, "Successfully Removed Audio from Video : SdCard/TotalVideoEditor/Audio_Removed");
		String probe = Jobs.probe(Jobs.output("Audio_Removed/silent.mp4"));
		assertTrue(probe, probe.contains("codec_type=video"));
		// Passing the probe as the message prints the stream list on failure; the output must have
		// a video stream and no audio stream.
		assertFalse(probe, probe.contains("codec_type=audio"));
	}

	@Test
	public void takePictureWritesAJpegAtThePlaybackPosition() throws Exception {
		TakePictures take = open(TakePictures.class, Jobs.video(dir.getRoot(), "in.mp4", 3));
		((VideoView) take.findViewById(R.id.videoView1)).seekTo(2000);
		take.findViewById(R.id.exportMp3).performClick();
		Jobs.nameAndRun("frame");
		Jobs.reports(take, TakePicList.class, "Successfully exported image : SdCard/TotalVideoEditor/Pictures");
		String probe = Jobs.probe(Jobs.output("Pictures/frame.jpg"));
		// The source is 320 pixels wide, so a width of 800 means the frame is expected to be
		// scaled; mjpeg is the name ffprobe gives a JPEG.
		assertTrue(probe, probe.contains("codec_name=mjpeg") && probe.contains("width=800"));
	}

	@Test
	public void toMp3WritesTheSoundOfTheWholeVideo() throws Exception {
		VideoToMP3 toMp3 = open(VideoToMP3.class, Jobs.video(dir.getRoot(), "in.mp4", 3));
		toMp3.findViewById(R.id.exportMp3).performClick();
		Jobs.nameAndRun("sound");
		Jobs.reports(toMp3, Mp3ExportList.class, "Successfully exported to MP3 : SdCard/TotalVideoEditor/VideoToMp3");
		String probe = Jobs.probe(Jobs.output("VideoToMp3/sound.mp3"));
		assertTrue(probe, probe.contains("format_name=mp3"));
		// The MP3 should last as long as the whole 3-second video.
		assertEquals(3.0, Jobs.duration(probe), 0.3);
	}

	@Test
	public void videokitSampleConvertsTheFixedFileAndConcatenates() throws Exception {
		// The sample works on fixed paths under /sdcard, so its input is made there, and both
		// files are removed in finally so that no other test sees them.
		File sdcard = new File("/sdcard");
		sdcard.mkdirs();
		File input = Jobs.video(sdcard, "aa.mp4", 2), mp3 = new File(sdcard, "output5.mp3");
		mp3.delete();
		try {
			// Setup alone runs the sample's conversion, which is expected to leave an MP3 at
			// output5.mp3.
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue(Jobs.probe(mp3).contains("format_name=mp3"));
		} finally {
			input.delete();
			mp3.delete();
		}
		File joined = new File(dir.getRoot(), "joined.mp4");
		// The static entry point should join the 2 s and 3 s clips into about 5 s.
		MainActivity.concatenate(Jobs.video(dir.getRoot(), "a.mp4", 2).getPath(),
				Jobs.video(dir.getRoot(), "b.mp4", 3).getPath(), joined.getPath());
		assertEquals(5.0, Jobs.duration(Jobs.probe(joined)), 0.5);
	}

	@Test
	public void mistakesAreRefusedWithAToast() throws Exception {
		VideoToMP3 toMp3 = open(VideoToMP3.class, Jobs.video(dir.getRoot(), "in.mp4", 1));
		File taken = Jobs.output("VideoToMp3/taken.mp3");
		taken.getParentFile().mkdirs();
		// A three-byte file takes the name that the next job will ask for.
		Files.write(taken.toPath(), new byte[] { 1, 2, 3 });
		toMp3.findViewById(R.id.exportMp3).performClick();
		// This counts the tasks ever scheduled on the pool, so an unchanged count below proves
		// that no job started.
		long tasks = Jobs.POOL.getTaskCount();
		Dialog dialog = Jobs.name("taken");
		assertEquals("File Name already exits..", ShadowToast.getTextOfLatestToast());
		// A taken name leaves the dialog open for another try and keeps the existing file at its
		// three bytes.
		assertTrue(dialog.isShowing());
		assertEquals(tasks, Jobs.POOL.getTaskCount());
		assertEquals(3, taken.length());

		JoinVideoActivity join = Robolectric.buildActivity(JoinVideoActivity.class).setup().get();
		join.findViewById(R.id.joinBtn).performClick();
		// With nothing picked, the join is refused before any dialog opens.
		assertEquals("Please select Video1", ShadowToast.getTextOfLatestToast());

		AudioVideoMix mix = Robolectric.buildActivity(AudioVideoMix.class).setup().get();
		pick(mix, R.id.addVideo1, Jobs.video(dir.getRoot(), "video.mp4", 1));
		mix.findViewById(R.id.joinBtn).performClick();
		assertEquals("Please select Audio", ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the MP3 one, so neither refusal opened a name dialog.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}
}
