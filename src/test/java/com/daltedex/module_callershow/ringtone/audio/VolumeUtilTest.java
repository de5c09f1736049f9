package com.daltedex.module_callershow.ringtone.audio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;

/**
 * The gain step of the volume enlarge, on 16-bit PCM that the test makes (there is no codec here
 * to make it from a ring).
 */
public class VolumeUtilTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void samplesAreScaledAndClippedToTheSixteenBitRange() throws Exception {
        File in = mFolder.newFile("in.pcm");
        File out = mFolder.newFile("out.pcm");
        Files.write(in.toPath(), pcm(1000, -1000, 0, 20000, -20000));

        // 6 dB, as VolumeManager asks for it.
        VolumeUtil.amplifyPCMData(in.getPath(), out.getPath(), 16, (float) Math.pow(10, 6 / 20.0));

        assertArrayEquals(pcm(1995, -1995, 0, 32767, -32768), Files.readAllBytes(out.toPath()));
    }

    private static byte[] pcm(int... samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int sample : samples) {
            buffer.putShort((short) sample);
        }
        return buffer.array();
    }
}
