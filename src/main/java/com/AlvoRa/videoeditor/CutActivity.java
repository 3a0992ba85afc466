/*
 * Plays a video whose path arrives in the "video_path" intent extra and lets the user pick a start
 * and end on a RangeSeekBar measured in milliseconds, with both shown as text. After a name is
 * given, one Videokit command copies the streams from the start point for the chosen length into
 * TotalVideoEditor/Cut Videos, and WaterMarkVideos then opens. The range is filled when the
 * VideoView is prepared, and the seek bar listener uses lastMinValue to tell which thumb moved.
 * milliSecondsToTimer formats both the on-screen labels and the time arguments of the cut command,
 * so the two always agree.
 */
package com.AlvoRa.videoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.AlvoRa.videoeditor.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.cengalabs.flatui.FlatUI;
import com.cengalabs.flatui.views.FlatButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fr.belroto.videokit.Videokit;

import java.io.File;

public class CutActivity extends ActionBarActivity {

    FlatButton cutBtn;
    TextView fromtext, tooText;
    VideoView video;
    int second=0;
    /**
     * Stays null when the intent has no extras, and is "" when the extras lack the key.
     */
    String videopath;
    private InterstitialAd interstitial;
    /**
     * Last lower thumb value in ms.
     */
    int lastMinValue;
    File outputFolder, outputFile;
    RangeSeekBar range;
    Videokit vi;
    AdView adview;

    private final int APP_THEME=R.array.dark;

    @SuppressLint({"SdCardPath", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
        );
        FlatUI.initDefaultValues(this);
        FlatUI.setDefaultTheme(R.array.dark);
        getSupportActionBar().setBackgroundDrawable(
                FlatUI.getActionBarDrawable(this, R.array.dark, false, 2.0f)
        );
        getSupportActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.cut_activity);
        vi = Videokit.getInstance();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The path is passed unchanged to both the VideoView and the "-i" argument of the cut
            // command.
            videopath = b.getString("video_path", "");
        }

        video = (VideoView) findViewById(R.id.videoView1);
        cutBtn = (FlatButton) findViewById(R.id.duration);
        fromtext = (TextView) findViewById(R.id.fromText);
        tooText = (TextView) findViewById(R.id.totext);

        // The controller is sized width by width from the display and kept invisible, so playback
        // has no visible controls.
        MediaController media = new MediaController(this);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        media.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        media.setVisibility(View.INVISIBLE);
        video.setMediaController(media);
        video.setVideoPath(videopath);
        video.requestFocus();
        video.start();

        range = (RangeSeekBar) findViewById(R.id.doubleSeekbar);

        // The interstitial starts loading at creation; the cut button shows it once isLoaded() is
        // true.
        interstitial = new InterstitialAd(CutActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest1);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The range runs from the current position (normally 0 right after prepare) to the
                // duration, both in milliseconds, and the labels show the same two values.
                range.setRangeValues(video.getCurrentPosition(), video.getDuration());
                fromtext.setText(milliSecondsToTimer(video
                        .getCurrentPosition()));
                tooText.setText(milliSecondsToTimer(video.getDuration()));
            }
        });

        Log.e("hello", "video.getDuration() : " + video.getDuration());

        cutBtn.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // While an ad is loaded, a press shows the ad and not the name dialog; the dialog
                // opens only when no ad is loaded.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    fileNameDlg();
                }
            }
        });

        range.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar,
                                                    Object minValue, Object maxValue) {

                // If the lower value changed since the last event, the lower thumb moved and
                // playback jumps there; otherwise it jumps to the upper value. Example:
                // lastMinValue 2000 with new values 2000 and 9000 seeks to 9000.
                if (lastMinValue != range.getSelectedMinValue().intValue()) {
                    video.seekTo(range.getSelectedMinValue().intValue());
                } else {
                    video.seekTo(range.getSelectedMaxValue().intValue());
                }
                fromtext.setText(milliSecondsToTimer(range.getSelectedMinValue().intValue()));
                tooText.setText(milliSecondsToTimer(range.getSelectedMaxValue().intValue()));
                video.start();
                // Saved for the next comparison; it starts at 0, so a first drag of the upper
                // thumb while the lower one is still at 0 seeks to the upper value.
                lastMinValue = range.getSelectedMinValue().intValue();
            }
        });

        adview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adview.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (adview != null) {
            adview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adview != null) {
            adview.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adview != null)
            adview.destroy();
        super.onDestroy();
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds and drops the leftover milliseconds;
     * hours appear only when non-zero, and only seconds are zero-padded. Example: 75500 gives 0 h,
     * 1 min and 15 s, so "1:15", and 3725000 gives 1 h, 2 min and 5 s, so "1:2:05".
     */
    public String milliSecondsToTimer(int milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000;

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Same name prompt flow as the mix screen: an existing name keeps the dialog open, and any
     * other name starts the cut and closes it.
     */
    public void fileNameDlg() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.filename_dialog);
        final EditText fileName = (EditText) dlg.findViewById(R.id.editText1);
        FlatButton okBtn = (FlatButton) dlg.findViewById(R.id.fileNameBtn);

        okBtn.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                File fileLoc = new File(Environment
                        .getExternalStorageDirectory(), "/TotalVideoEditor");
                if (fileLoc.exists()) {
                    Log.e("Merge", "exit############");
                } else {
                    Log.e("Merge", "Make############");
                    fileLoc.mkdir();
                }

                // The Cut Videos subfolder is created only after its TotalVideoEditor parent
                // exists, because mkdir makes one level at a time.
                outputFolder = new File(fileLoc, "/Cut Videos");

                if (!outputFolder.exists()) {
                    outputFolder.mkdir();
                }

                // The typed text becomes the file name with ".mp4" appended; doInBackground reads
                // this field as the output path.
                outputFile = new File(outputFolder, "/"
                        + fileName.getText().toString() + ".mp4");

                if (outputFile.exists()) {
                    Toast.makeText(CutActivity.this,
                            "File Name already exits..", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Runs on the thread pool executor so it does not wait behind other queued
                    // AsyncTasks.
                    new CutVideoAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dlg.dismiss();
                }
            }
        });
        dlg.show();
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private class CutVideoAsyncTask extends AsyncTask<Void, Integer, String> {

        String result;
        ProgressDialog dlg;

        @Override
        protected void onPreExecute() {
            dlg = new ProgressDialog(CutActivity.this);
            dlg.setMessage("Please wait..Processing...");
            dlg.setCancelable(false);
            dlg.show();
            super.onPreExecute();
        }

        /**
         * The thumb values are read on the background thread when the task runs. Example: a min of
         * 2000 and a max of 9500 give "-ss 0:02" and "-t 0:07", since the 7500 ms length loses its
         * half second in milliSecondsToTimer.
         */
        @Override
        protected String doInBackground(Void... params) {
            // "-t" takes the length of the cut, not its end position
            String[] complexCommand = {"-i", videopath, "-vcodec", "copy", "-acodec",
                    "copy", "-ss",
                    milliSecondsToTimer(range.getSelectedMinValue().intValue()),
                    "-t",
                    milliSecondsToTimer(range.getSelectedMaxValue().intValue()
                            - range.getSelectedMinValue().intValue()),
                    outputFile.getAbsolutePath()};
            // Both streams are copied with no re-encoding; the return value of process is not
            // checked, so onPostExecute runs either way.
            vi.process(complexCommand);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            dlg.dismiss();
            // WaterMarkVideos is opened without extras once the progress dialog is closed.
            Intent in = new Intent(CutActivity.this, WaterMarkVideos.class);
            startActivity(in);
            Toast.makeText(CutActivity.this, "Successfully Cutted",
                    Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }
}
