/*
 * Drives the cut screen's RangeSeekBar with touch events and checks the selected values, the video
 * position, and the from and to labels, which read m:ss (125000 ms reads 2:05).
 */
package com.AlvoRa.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The range bar of the cut screen as a user drags it. */
@RunWith(RobolectricTestRunner.class)
public class CutRangeTest {

	@Test
	public void rangeSpansTheVideoAndThumbsMoveWithinBounds() {
		CutActivity cut = EditingJobsTest.open(CutActivity.class, new File("/videos/long.mp4"));
		VideoView video = (VideoView) cut.findViewById(R.id.videoView1);
		TextView from = (TextView) cut.findViewById(R.id.fromText), to = (TextView) cut.findViewById(R.id.totext);
		RangeSeekBar bar = (RangeSeekBar) cut.findViewById(R.id.doubleSeekbar);
		EditingJobsTest.prepare(video, 125000);
		assertEquals(0, (int) bar.getSelectedMinValue());
		assertEquals(125000, (int) bar.getSelectedMaxValue());
		assertEquals("0:00", from.getText().toString());
		assertEquals("2:05", to.getText().toString());

		EditingJobsTest.drag(bar, 0, bar.getWidth() * 0.4f);
		int min = bar.getSelectedMinValue();
		// 0.4 of the width is not exactly 0.4 of the range, because the track is inset by a thumb
		// radius at each end; the 5000 ms tolerance covers that.
		assertEquals(125000 * 0.4, min, 5000);
		assertEquals(min, video.getCurrentPosition());
		assertEquals(String.format("%d:%02d", min / 60000, min / 1000 % 60), from.getText().toString());

		// A touch at the right end grabs the max thumb, and dragging it to 0 stops it at the min
		// thumb.
		EditingJobsTest.drag(bar, bar.getWidth(), 0);
		assertEquals(min, (int) bar.getSelectedMaxValue());

		// The thumbs now coincide, so a touch left of them takes the min thumb; touches off the
		// bar clamp to the bounds.
		EditingJobsTest.drag(bar, -50, -50);
		EditingJobsTest.drag(bar, bar.getWidth() + 50, bar.getWidth() + 50);
		assertEquals(0, (int) bar.getSelectedMinValue());
		assertEquals(125000, (int) bar.getSelectedMaxValue());
		assertEquals("2:05", to.getText().toString());
	}
}
