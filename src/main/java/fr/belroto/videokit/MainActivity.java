package fr.belroto.videokit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.AlvoRa.videoeditor.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * On create, converts the fixed file /sdcard/aa.mp4 to /sdcard/output5.mp3 with the same arguments
 * as the export screen.
 */
public class MainActivity extends Activity {

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_decor);
		Videokit vi = Videokit.getInstance();

            String complexCommand[] =  {"-i","/sdcard/aa.mp4","-codec:a","libmp3lame","-qscale:a","2","/sdcard/output5.mp3"};
            vi.process(complexCommand);

	}

	/**
	 * Concatenate a list of videos
	 *
	 * @param inputVideo1 first video
	 * @param inputVideo2 second video
	 * @param outputVideo result
	 */
	public static void concatenate(String inputVideo1, String inputVideo2, String outputVideo) {
		// The concat demuxer reads the inputs from a list file. "-c copy" copies streams without
		// re-encoding, so both inputs need matching codecs.
		String list = generateList(new String[]{inputVideo1, inputVideo2});

		Log.d("Videokit","Concatenating " + list);

		Videokit vk = Videokit.getInstance();
		String[] concatCommand = {"-f", "concat", "-i", list, "-c", "copy", outputVideo};

		vk.process(concatCommand);
	}

	/**
	 * Create a list of videos in FFmpeg format
	 *
	 * @param videos urls of the videos
	 * @return video list path, or "/" if it could not be written
	 */
	private static String generateList(String[] videos) {
		File f;
		Writer bw = null;
		String path = "/";

		try {
			f = File.createTempFile("ffmpeg-list", ".txt");
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));

			for (String s : videos) {
				bw.write("file '" + s.replace("'", "'\\''") + "'\n");
			}

			// path is set only after every line is written, so a failure partway through still
			// returns "/".
			path = f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally flushes the buffered writer. Without it, the lines may not reach
			// the file before FFmpeg reads it.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return path;
	}

}
