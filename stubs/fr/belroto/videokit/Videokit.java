/*
 * Stand-in for the Videokit native ffmpeg library: hands the same arguments to Debian's ffmpeg
 * program and waits for it to end. ffmpeg never reads standard input, so an existing output makes
 * it refuse instead of asking. The library's concat demuxer took absolute list entries, which
 * today's ffmpeg does only with "-safe 0", so that is added after "-f concat".
 */
package fr.belroto.videokit;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Videokit {

	private static final String TAG = "Videokit";
	private static Videokit instance;

	public static synchronized Videokit getInstance() {
		if (instance == null) {
			instance = new Videokit();
		}
		return instance;
	}

	public void process(String[] args) {
		List<String> command = new ArrayList<String>();
		command.add("ffmpeg");
		command.add("-nostdin");
		for (int i = 0; i < args.length; i++) {
			command.add(args[i]);
			if (args[i].equals("concat") && i > 0 && args[i - 1].equals("-f")) {
				command.add("-safe");
				command.add("0");
			}
		}
		try {
			Process ffmpeg = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader output = new BufferedReader(new InputStreamReader(ffmpeg.getInputStream()));
			for (String line = output.readLine(); line != null; line = output.readLine()) {
				Log.d(TAG, line);
			}
			Log.d(TAG, "ffmpeg exited with " + ffmpeg.waitFor());
		} catch (IOException e) {
			Log.e(TAG, "ffmpeg could not run", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
