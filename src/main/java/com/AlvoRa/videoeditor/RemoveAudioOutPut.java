package com.AlvoRa.videoeditor;

/** Lists the videos without sound under TotalVideoEditor/Audio_Removed. */
public class RemoveAudioOutPut extends OutputListActivity {

	/**
	 * Must match the Audio_Removed folder that the remove-audio test probes.
	 */
	public RemoveAudioOutPut() {
		super("Audio_Removed");
	}
}
