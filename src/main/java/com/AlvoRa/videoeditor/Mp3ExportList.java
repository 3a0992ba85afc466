package com.AlvoRa.videoeditor;

/** Lists the exported MP3 files under TotalVideoEditor/VideoToMp3. */
public class Mp3ExportList extends OutputListActivity {

	/**
	 * Must match the VideoToMp3 folder the export test reads, case included.
	 */
	public Mp3ExportList() {
		super("VideoToMp3");
	}
}
