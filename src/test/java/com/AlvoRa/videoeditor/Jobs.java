package com.AlvoRa.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper: media made by ffmpeg, the name dialog of a job, and ffprobe's view of a result. */
final class Jobs {

	private Jobs() {
	}

	static String run(String... command) throws IOException, InterruptedException {
		// stderr is merged into stdout, so one read drains both and a full stderr pipe cannot
		// stall the process.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		in.transferTo(output);
		// A non-zero exit fails the test, with the tool's output as the message.
		assertEquals(output.toString(), 0, process.waitFor());
		return output.toString();
	}

	/** A test-card video with a tone, a keyframe each second. */
	static File video(File dir, String name, int seconds) throws IOException, InterruptedException {
		File file = new File(dir, name);
		// At 25 fps, "-g 25" places a keyframe each second; "-shortest" keeps the tone no longer
		// than the picture.
		run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-g", "25", "-pix_fmt", "yuv420p",
				"-c:a", "aac", "-shortest", file.getPath());
		return file;
	}

	static File sound(File dir, String name, int seconds) throws IOException, InterruptedException {
		File file = new File(dir, name);
		// The 660 Hz tone gives a file with only an audio stream.
		run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getPath());
		return file;
	}

	static File output(String path) {
		// This is the same root that the app's result lists read.
		return new File(Environment.getExternalStorageDirectory(), "TotalVideoEditor/" + path);
	}

	/**
	 * AsyncTask's shared pool; its counters tell when a background job has been queued or has
	 * ended.
	 */
	static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

	/** Types the name into the job's name dialog and clicks OK. */
	static Dialog name(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(name);
		dialog.findViewById(R.id.fileNameBtn).performClick();
		return dialog;
	}

	/** Names the output and waits for the background ffmpeg run to end. */
	static void nameAndRun(String name) throws InterruptedException {
		// Counts are taken before naming, so the wait ends on the first task that completes
		// afterwards.
		long done = POOL.getCompletedTaskCount();
		name(name);
		// Gives up after 120 s; the loop polls every 50 ms.
		long deadline = System.currentTimeMillis() + 120000;
		while (POOL.getCompletedTaskCount() == done) {
			assertTrue("the job did not end", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	/** Runs the job's onPostExecute: it opens the result screen and shows the success toast. */
	static void reports(Activity screen, Class<? extends Activity> result, String toast) {
		// Runs what the job posted to the main thread, including onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(result.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** ffprobe's stream and format facts, one "key=value" a line. */
	static String probe(File file) throws IOException, InterruptedException {
		assertTrue(file + " was not written", file.isFile());
		// "default=nw=1" prints bare key=value lines, with stream entries before the format
		// entries.
		return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name,width,duration:format=format_name,duration",
				"-of", "default=nw=1", file.getPath());
	}

	/** The length of the whole file, from the probe's format section. */
	static double duration(String probe) {
		// The greedy ".*" skips to the last duration= line, which is the format's total length and
		// not a stream's.
		Matcher matcher = Pattern.compile("(?s).*duration=([0-9.]+)").matcher(probe);
		assertTrue(probe, matcher.find());
		return Double.parseDouble(matcher.group(1));
	}
}
