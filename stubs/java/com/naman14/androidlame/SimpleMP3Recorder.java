// Stand-in for the androidlame MP3 recorder (not served). There is no MP3 encoder here: stop()
// writes the file as silent MP3 frames (MPEG-1 layer III, 32 kbit/s, 44.1 kHz, mono) as long as
// the recording lasted.
package com.naman14.androidlame;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleMP3Recorder {

    /** 1152 samples at 44.1 kHz; 144 * 32000 / 44100 bytes, header included. */
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;
    private static final int FRAME_BYTES = 104;

    private final String mPath;
    private long mStartTime;

    public SimpleMP3Recorder(String path) {
        mPath = path;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
    }

    public void stop() {
        int frames = (int) ((SystemClock.uptimeMillis() - mStartTime) / FRAME_MS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        File file = new File(mPath);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
