package com.AlvoRa.videoeditor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

/** Lists the grabbed frames under TotalVideoEditor/Pictures; a tap opens the picture. */
public class TakePicList extends OutputListActivity {

	/**
	 * Pictures is the only list whose taps do something; see onListItemClick.
	 */
	public TakePicList() {
		super("Pictures");
	}

	@Override
	protected void onListItemClick(ListView list, View item, int position, long id) {
		// files[position] lines up with the tapped row because onResume builds the names from
		// files in the same sorted order.
		Intent in = new Intent(this, PicZoomActivity.class);
		in.putExtra("imagePath", files[position].getAbsolutePath());
		startActivity(in);
	}
}
