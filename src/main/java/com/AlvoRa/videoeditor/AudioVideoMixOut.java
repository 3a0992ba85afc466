package com.AlvoRa.videoeditor;

/** Lists the videos with replaced sound under TotalVideoEditor/Video_Audio_Mix. */
public class AudioVideoMixOut extends OutputListActivity {

	/**
	 * The folder name is relative to TotalVideoEditor/ and must match where the tests find the mix
	 * output, down to case and underscores.
	 */
	public AudioVideoMixOut() {
		super("Video_Audio_Mix");
	}
}
