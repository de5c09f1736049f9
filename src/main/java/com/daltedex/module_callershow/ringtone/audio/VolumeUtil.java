package com.daltedex.module_callershow.ringtone.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes the loudness of PCM audio.
 */
public class VolumeUtil {

    /**
     * Writes the samples of the PCM file in, each multiplied by gain, to the PCM file out. The
     * samples are bitNum bits, little-endian and signed; 16, what AacPcmCoder gives, is the size
     * this takes. A sample beyond the 16-bit range is clipped to its end.
     */
    public static void amplifyPCMData(String in, String out, int bitNum, float gain) throws IOException {
        if (bitNum != 16) {
            throw new IllegalArgumentException("not 16-bit PCM: " + bitNum);
        }
        try (InputStream input = new BufferedInputStream(new FileInputStream(in));
             OutputStream output = new BufferedOutputStream(new FileOutputStream(out))) {
            int low;
            int high;
            while ((low = input.read()) != -1 && (high = input.read()) != -1) {
                int sample = (int) ((short) (high << 8 | low) * gain);
                sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                output.write(sample);
                output.write(sample >> 8);
            }
        }
    }
}
