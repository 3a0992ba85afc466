/*
 * Shows one image file full screen with a banner ad and offers two actions on that same file; the
 * path arrives in the launching intent's "imagePath" extra. Delete removes the file from storage
 * and closes the screen only when removal succeeds. Share hands the file to another app through a
 * chooser. Both button handlers read the imagePath field set in onCreate, so they act on the path
 * passed at launch.
 */
package com.AlvoRa.videoeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cengalabs.flatui.FlatUI;
import com.cengalabs.flatui.views.FlatButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class PicZoomActivity extends ActionBarActivity {
	AdView adview;
	FlatButton shareBtn,deleteBtn;
	/**
	 * imagePath is filled in onCreate and read again by both click handlers; type is passed
	 * unchanged as the share MIME type.
	 */
	String imagePath,type = "image/*";
	ImageView imageView;
	
	private final int APP_THEME = R.array.sea;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		FlatUI.initDefaultValues(this);
		FlatUI.setDefaultTheme(R.array.sea);
		getSupportActionBar().setBackgroundDrawable(
				FlatUI.getActionBarDrawable(this, APP_THEME, false, 2.0f));
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.pic_zoom_act);
		
		// The path comes only from the "imagePath" extra; a present bundle without that key yields
		// the empty-string default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imagePath = extras.getString("imagePath", "");
		}
		
		File imgfile = new File(imagePath);
		
		imageView = (ImageView)findViewById(R.id.videoView1);
		shareBtn = (FlatButton)findViewById(R.id.button1);
		deleteBtn = (FlatButton)findViewById(R.id.delete);
		
		imageView.setImageURI(Uri.fromFile(imgfile));
		
		adview = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		 .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adview.loadAd(adRequest);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File fdelete = new File(imagePath);
				// File.delete reports failure by returning false rather than throwing, so a
				// missing or locked file only shows a toast and leaves the screen open.
				if (fdelete.delete()) {
					Toast.makeText(PicZoomActivity.this, "Image Deleted!", Toast.LENGTH_SHORT).show();
					// The activity closes after a successful delete so it does not keep showing a
					// file that is gone.
					finish();
				} else {
					Toast.makeText(PicZoomActivity.this, "Image not deleted!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createShareIntent(type,imagePath,"Pic");	
			}
		});
		
	}
	
	/**
	 * Builds a generic ACTION_SEND intent; the chooser lets the user
	 * pick any app that accepts the MIME type.
	 */
	private void createShareIntent(String type,String mediaPath,String caption){

	    // Create the new Intent using the 'Send' action.
	    Intent share = new Intent(Intent.ACTION_SEND);

	    // Set the MIME type
	    share.setType(type);

	    // Create the URI from the media
	    File media = new File(mediaPath);
	    Uri uri = Uri.fromFile(media);

	    // Add the URI and the caption to the Intent.
	    share.putExtra(Intent.EXTRA_STREAM, uri);
	    share.putExtra(Intent.EXTRA_TEXT, caption);

	    // Let the user pick the target app.
	    startActivity(Intent.createChooser(share, "Share to"));
	}
	
	
}
