package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.Manifest;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.forensics.audio.recorder.AudioRecorderBase;

import com.norlalin.easy.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/** Audio evidence: AudioForensicsActivity → AudioActivity records, pauses, resumes, and hands its WAV file to ForensicsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    /** What the microphone hears: 1 before the pause, 9 while paused, 2 after resuming. */
    volatile byte heard = 1;

    File recorded(AudioActivity audio, byte value) throws Exception {
        File file = new File(audio.filePath);
        idleUntil(() -> {
            byte[] wav = readAll(file);
            return wav.length > 44 && wav[wav.length - 1] == value;
        });
        return file;
    }

    static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void recordsPausesResumesAndGivesTheFileToForensics() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots it first read, and each Robolectric test has storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                Arrays.fill(data, offset, offset + size, heard);
                return size;
            }
        });
        AudioForensicsActivity entry = Robolectric.buildActivity(AudioForensicsActivity.class,
                new Intent().putExtra("office_id", "office-sz-1")).setup().get();
        entry.findViewById(R.id.layout_take_audio).performClick();
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup();
        AudioActivity audio = screen.get();
        recorded(audio, (byte) 1);

        audio.findViewById(R.id.layout_pause_audio).performClick();
        ((AudioRecorderBase) audio.recorder).executor.submit(() -> { }).get(); // the recording task has ended
        heard = 9;
        Thread.sleep(50);
        heard = 2;
        audio.findViewById(R.id.layout_pause_audio).performClick();
        File file = recorded(audio, (byte) 2);
        audio.findViewById(R.id.layout_sure_audio).performClick();
        Intent next = shadowOf(audio).getNextStartedActivity();
        screen.pause().stop().destroy(); // finished: the recorder is released and the WAV header written

        byte[] wav = readAll(file);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("WAVE", new String(wav, 8, 4));
        assertEquals(44100, header.getInt(24));
        assertEquals(wav.length - 44, header.getInt(40));
        String sound = new String(Arrays.copyOfRange(wav, 44, wav.length)).replaceAll("\u0001+", "1").replaceAll("\u0002+", "2");
        assertEquals("12", sound); // what was heard before the pause, then after it; nothing while paused

        assertEquals(ForensicsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AUDIO_FORENSICS", next.getStringExtra("FORENSICS_TYPE"));
        assertEquals(file, new File(next.getStringExtra("FILE_PATH")));
        assertEquals("office-sz-1", next.getStringExtra("office_id"));
        ForensicsActivity forensics = Robolectric.buildActivity(ForensicsActivity.class, next).setup().get();
        assertEquals(file.getName(), forensics.mTvFileName.getText().toString());
        assertEquals("2", forensics.fileTypeCode); // filed as audio
    }
}
