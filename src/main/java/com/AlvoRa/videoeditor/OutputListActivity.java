package com.AlvoRa.videoeditor;

import android.app.ListActivity;
import android.os.Environment;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result screen: lists the files of one folder under TotalVideoEditor/ on external storage, anew
 * each time the screen is shown.
 */
public abstract class OutputListActivity extends ListActivity {

	private final String folder;
	/**
	 * Kept in sync with the list rows so subclasses can map a row position back to its file.
	 */
	File[] files;

	protected OutputListActivity(String folder) {
		this.folder = folder;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The folder is re-read on every resume, so files deleted by another screen vanish when
		// the user returns.
		files = new File(Environment.getExternalStorageDirectory(), "TotalVideoEditor/" + folder).listFiles();
		// listFiles gives null when the folder does not exist yet or is not a directory; that
		// shows as an empty list.
		if (files == null) {
			files = new File[0];
		}
		// Sorting happens before the names are built, so row i is files[i]; names come out
		// alphabetical, for example a.mp4 before b.mp4.
		Arrays.sort(files);
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
