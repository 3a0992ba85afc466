/*
 * Lets the user pick one video and one audio file, previews both, asks for an output name, and
 * then builds an mp4 that carries the video's picture with the chosen song as its sound. The order
 * of use is: pick both files, press mix, confirm a name in the dialog, and the background task
 * then runs two Videokit commands. The first command strips the audio from the video into a
 * temporary file, and the second combines that file with the song. videoPath1 and audioPath are
 * filled in onActivityResult, checked by the mix button and read by MixAsyncTask. The dialog sets
 * outputFile before the task that reads it starts. One MediaPlayer is shared by the audio preview,
 * the clear button, the name dialog and onDestroy.
 */
package com.AlvoRa.videoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cengalabs.flatui.FlatUI;
import com.cengalabs.flatui.views.FlatButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fr.belroto.videokit.Videokit;

import java.io.File;
import java.io.IOException;

public class AudioVideoMix extends ActionBarActivity {


    private final int APP_THEME=R.array.dark;

    FlatButton mixBtn, clearBtn;
    ImageView addvideo1, addAudio;
    VideoView video1;
    TextView selectedSongs;
    /**
     * Empty string means "not chosen yet"; the mix button checks these two paths against ""
     * before starting a mix.
     */
    String videoPath1 = "", selectedVideo, audioPath = "";

    private InterstitialAd interstitial;
    AdView adview;
    /**
     * Both are assigned in the name dialog's OK handler and read by MixAsyncTask.doInBackground,
     * so the dialog must run before the task.
     */
    File outputFolder, outputFile;
    /**
     * One player lives as long as the activity: the audio preview reuses it through reset(), and
     * it is released only in onDestroy.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Shared Videokit instance that runs argument arrays written in ffmpeg command-line form.
     */
    Videokit vi;

    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
        );
        // FlatUI defaults and theme are set before setContentView so that the inflated FlatButtons
        // pick them up; the action bar gets the dark theme drawable.
        FlatUI.initDefaultValues(this);
        FlatUI.setDefaultTheme(R.array.dark);
        getSupportActionBar().setBackgroundDrawable(
                FlatUI.getActionBarDrawable(this, R.array.dark, false, 2.0f)
        );
        getSupportActionBar().setHomeButtonEnabled(true);
        vi = Videokit.getInstance();

        setContentView(R.layout.audio_videomix);
        addvideo1 = (ImageView) findViewById(R.id.addVideo1);
        addAudio = (ImageView) findViewById(R.id.addvideo2);
        video1 = (VideoView) findViewById(R.id.videoView1);
        selectedSongs = (TextView) findViewById(R.id.videoView2);

        mixBtn = (FlatButton) findViewById(R.id.joinBtn);
        clearBtn = (FlatButton) findViewById(R.id.clearBtn);

        // Clear shows both "add" icons again and hides both previews.
        clearBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addvideo1.setVisibility(View.VISIBLE);
                addAudio.setVisibility(View.VISIBLE);
                video1.setVisibility(View.GONE);
                selectedSongs.setVisibility(View.GONE);

                // Clear resets the views and the picks and stops the song.
                videoPath1 = "";
                audioPath = "";
                // The song is stopped only while it plays; a prepared but idle player is left as
                // it is.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                }
            }
        });

        addvideo1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedVideo only labels the log line in onActivityResult; the request code
                // decides which branch handles the result.
                selectedVideo = "Video1";
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("video/*");
                // Request code 12345 routes the picked item to the video branch of
                // onActivityResult.
                startActivityForResult(i, 12345);
            }
        });

        addAudio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedVideo = "Audio";
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("audio/*");
                // Request code 12346 routes the picked item to the audio branch of
                // onActivityResult.
                startActivityForResult(i, 12346);
            }
        });

        mixBtn.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The video is checked before the audio, so with neither picked only the video
                // toast appears; the dialog opens only when both paths are non-empty.
                if (videoPath1.equalsIgnoreCase("")) {
                    Toast.makeText(AudioVideoMix.this,"Please select Video", Toast.LENGTH_SHORT).show();
                } else if (audioPath.equalsIgnoreCase("")) {
                    Toast.makeText(AudioVideoMix.this,"Please select Audio", Toast.LENGTH_SHORT).show();
                } else {
                    fileNameDlg();
                }
            }
        });

        // The banner request marks the emulator as a test device.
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
        // After release the shared player must not be touched again, which is why release comes
        // last and only here.
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by the request codes used in the two pick handlers; any other code
        // is ignored.
        if (requestCode == 12345) {
            // A cancelled pick leaves the earlier path and views unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedVideoLocation = data.getData();
                String filePath = ImageFilePath.getPath(
                        getApplicationContext(), selectedVideoLocation);
                Log.e("Image File Path", "######## ::" + filePath
                        + selectedVideo);
                // The resolved path is stored as returned and later passed to Videokit unchanged
                // as the "-i" input.
                videoPath1 = filePath;
                addvideo1.setVisibility(View.GONE);
                video1.setVisibility(View.VISIBLE);
                video1.setVideoPath(filePath);
                // The preview plays inside the VideoView in place of the hidden add icon.
                video1.start();

                // When the VideoView's player is prepared, its volume is set to zero and it is
                // started without looping, so only the song preview is heard.
                MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer m) {
                        try {
                            if (m.isPlaying()) {
                                m.stop();
                                m.release();
                                m = new MediaPlayer();
                            }
                            m.setVolume(0f, 0f);
                            m.setLooping(false);
                            m.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                video1.setOnPreparedListener(preparedListener);
            }
        } else if (requestCode == 12346) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedVideoLocation = data.getData();
                String filePath = ImageFilePath.getPath(
                        getApplicationContext(), selectedVideoLocation);
                Log.e("Image File Path", "######## ::" + filePath
                        + selectedVideo);
                // Setting audioPath here is what lets the mix button pass its second check.
                audioPath = filePath;
                addAudio.setVisibility(View.GONE);
                selectedSongs.setVisibility(View.VISIBLE);
                selectedSongs.setText("Selected Song : " + filePath);

                // reset brings a playing, stopped or finished player back to idle for setDataSource.
                mMediaPlayer.reset();

                // prepare() runs synchronously on the UI thread; any failure is only printed, and
                // audioPath stays set, so the mix can still start.
                try {
                    mMediaPlayer.setDataSource(filePath);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The listener resets the shared player when the song ends, so that it stays usable;
                // it is released in onDestroy.
                mMediaPlayer
                        .setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                            }
                        });
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the Uri through managedQuery and returns the value in
     * the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Applies the selected theme on ActionBar background
     *
     * @param colorReference
     */
    private void changeTheme(int colorReference) {
        getSupportActionBar().setBackgroundDrawable(
                FlatUI.getActionBarDrawable(this, colorReference, false)
        );
        setTitle(getResources().getString(R.string.app_name));
    }

    /**
     * Builds the name prompt; only its OK button leads to the mix, so a mix never starts without
     * an outputFile.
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
                // The song preview is stopped before mixing starts.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                }

                // mkdir creates a single level, so the parent folder is made before the
                // Video_Audio_Mix subfolder.
                File fileLoc = new File(Environment
                        .getExternalStorageDirectory(), "/TotalVideoEditor");
                if (fileLoc.exists()) {
                    Log.e("Merge", "exit############");
                } else {
                    Log.e("Merge", "Make############");
                    fileLoc.mkdir();
                }

                outputFolder = new File(fileLoc, "/Video_Audio_Mix");

                if (!outputFolder.exists()) {
                    outputFolder.mkdir();
                }

                // The typed text is used as the file name, so "trip" becomes
                // TotalVideoEditor/Video_Audio_Mix/trip.mp4 under external storage.
                outputFile = new File(outputFolder, "/"
                        + fileName.getText().toString() + ".mp4");

                // An existing name keeps the dialog open so the user can type another one; nothing
                // is overwritten.
                if (outputFile.exists()) {
                    Toast.makeText(AudioVideoMix.this,
                            "File Name already exits..", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
                    // of queuing on the serial default executor, which is why the handler
                    // suppresses NewApi.
                    new MixAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

    /**
     * Shows a blocking progress dialog, runs both Videokit steps off the UI thread, then opens the
     * result screen.
     */
    private class MixAsyncTask extends AsyncTask<Void, Integer, String> {

        String result;
        ProgressDialog dlg;
        /**
         * Both temporary files sit in the external storage root and are recreated on every run.
         */
        File temp1, temp2;

        @Override
        protected void onPreExecute() {
            dlg = new ProgressDialog(AudioVideoMix.this);
            dlg.setMessage("Please wait..Mixing...");
            dlg.setCancelable(false);
            dlg.show();

            // Files left over from an earlier run are deleted so that each run starts with fresh
            // temporary files.
            temp1 = new File(Environment.getExternalStorageDirectory(),
                    "/temp0.ts");

            if (temp1.exists()) {
                temp1.delete();
                Log.e("Merge", "exit############");
                temp1 = new File(Environment.getExternalStorageDirectory(),
                        "/temp0.ts");
            }

            temp2 = new File(Environment.getExternalStorageDirectory(),
                    "/tempY2.MP4");

            if (temp2.exists()) {
                temp2.delete();
                Log.e("Merge", "exit############");
                temp2 = new File(Environment.getExternalStorageDirectory(),
                        "/tempY2.MP4");
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Step one: copy the video stream unchanged ("-vcodec copy") and drop all audio
            // ("-an") into temp2.
            String[] complexCommand = {"-i", videoPath1, "-vcodec", "copy", "-an",
                    temp2.getAbsolutePath()};

            // Step two: take the silent temp2 and the song as two inputs, keep the video stream as
            // is, and end at the shorter input ("-shortest"); "-strict -2" allows ffmpeg's
            // experimental encoders for the audio.
            String[] complexCommand1 = {"-i", temp2.getAbsolutePath(), "-i", audioPath, "-shortest", "-vcodec", "copy", "-strict", "-2", outputFile.getAbsolutePath()};

            // The calls run in order because the second reads the temp2 that the first writes;
            // their return values are not checked.
            vi.process(complexCommand);
            vi.process(complexCommand1);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed and AudioVideoMixOut opens, with the success toast,
            // however the two commands ended.
            dlg.dismiss();
            Intent in = new Intent(AudioVideoMix.this, AudioVideoMixOut.class);
            startActivity(in);
            Toast.makeText(AudioVideoMix.this, "Successfully Mixed",
                    Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }
}
