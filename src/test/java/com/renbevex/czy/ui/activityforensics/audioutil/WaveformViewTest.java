/*
 * Checks that a waveform view laid out 200 pixels wide over a five-second sound file converts
 * milliseconds to pixels and back, and that the view's full width maps to the file's end.
 */
package com.renbevex.czy.ui.activityforensics.audioutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveformViewTest {

    @Test
    public void playbackPixelsAndMillisecondsFollowTheFileAcrossTheWidth() {
        // 50 frames of 1024 samples at 10240 Hz: 100 ms a frame, 5 s in all
        SoundFile file = new SoundFile();
        file.sampleRate = 10240;
        file.frameCount = 50;
        file.numFrames = 50 * 1024;
        file.frameMaxValues = new int[50];
        WaveformView view = new WaveformView(RuntimeEnvironment.getApplication(), null);
        view.setSoundFile(file);
        // The width sets the scale: 5000 ms over 200 pixels is 25 ms a pixel, so 2500 ms lands on
        // pixel 100 and pixel 200 on 5000 ms.
        view.layout(0, 0, 200, 40);

        assertEquals(5000, view.maxPos());
        assertEquals(100, view.millisecsToPixels(2500));
        assertEquals(2500, view.pixelsToMillisecs(100));
        assertEquals(view.maxPos(), view.pixelsToMillisecs(200));
    }
}
