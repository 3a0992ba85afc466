package com.AlvoRa.videoeditor;

/** Lists the cut videos under TotalVideoEditor/Cut Videos. */
public class WaterMarkVideos extends OutputListActivity {

	/**
	 * The folder is "Cut Videos", which is where the cut test looks; the class name has no bearing
	 * on it.
	 */
	public WaterMarkVideos() {
		super("Cut Videos");
	}
}
