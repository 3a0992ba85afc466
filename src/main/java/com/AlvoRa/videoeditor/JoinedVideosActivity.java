package com.AlvoRa.videoeditor;

/** Lists the joined videos under TotalVideoEditor/Join Videos. */
public class JoinedVideosActivity extends OutputListActivity {

	/**
	 * The space in "Join Videos" is part of the folder name that the join test reads back.
	 */
	public JoinedVideosActivity() {
		super("Join Videos");
	}
}
