/*
 * decodeAacToPcm feeds the extractor's samples through a decoder and writes raw PCM.
 * encodePcmToAac feeds that PCM through an AAC encoder and puts an ADTS header before each frame
 * it writes. The static fields sSampleRate and sChannelCount are shared state: a decode overwrites
 * them, and the encode and writeAdtsHeader read them. An encode should therefore follow the decode
 * of the same audio; otherwise it uses the defaults or the values of another file. Being static,
 * these fields are shared by every caller on every thread.
 */
package com.daltedex.module_callershow.ringtone.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * AAC to 16-bit PCM and back, through the phone's codecs (MediaExtractor, MediaCodec). The PCM
 * has no header: the rate and channels of the last decode are kept here, and the next encode
 * writes them into its AAC (ADTS frames, AAC-LC).
 */
public class AacPcmCoder {
    /**
     * Each dequeue waits at most 10 ms (10000 µs). A timeout gives a negative index, and the loops
     * simply try again.
     */
    private static final long TIMEOUT_US = 10000;
    private static final int BIT_RATE = 128000;
    /**
     * A header without a CRC is 7 bytes long, which matches protection_absent set to 1 in byte 1
     * (0xF1) of writeAdtsHeader.
     */
    private static final int ADTS_HEADER = 7;
    /** The sampling frequencies of an ADTS header, by their index. */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * These defaults are used only when an encode runs before any decode; keepFormat replaces
     * them.
     */
    private static int sSampleRate = 44100;
    private static int sChannelCount = 2;

    /** Decodes the first audio track of aac into pcm. */
    public static void decodeAacToPcm(File aac, File pcm) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try (OutputStream out = new FileOutputStream(pcm)) {
            extractor.setDataSource(aac.getAbsolutePath());
            MediaFormat format = selectAudioTrack(extractor);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            // The container's rate and channels are kept at once. A later
            // INFO_OUTPUT_FORMAT_CHANGED from the decoder replaces them.
            keepFormat(format);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // Each pass offers at most one input sample and drains at most one output buffer. The
            // loop ends only after the output buffer that carries the end-of-stream flag has been
            // written.
            while (true) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // readSampleData gives a negative size once no samples remain. An empty
                        // buffer flagged end-of-stream then tells the decoder to flush what it
                        // holds.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The decoder's real output rate and channels can differ from what the container
                // declared, so its own format replaces the kept values.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    keepFormat(decoder.getOutputFormat());
                } else if (index >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(index);
                    // Only the info.size bytes from info.offset are output. They are copied before
                    // the buffer goes back to the codec.
                    byte[] chunk = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    out.write(chunk);
                    decoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // decoder stays null if it was never created, so only a codec that exists is released.
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
    }

    /** Encodes pcm, at the rate and channels of the last decode, into aac. */
    public static void encodePcmToAac(File pcm, File aac) throws IOException {
        // Built from the last decode's values, so the AAC gets the rate and channels the PCM was
        // decoded at.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sSampleRate, sChannelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(aac)) {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Each input buffer gets at most 8192 bytes, or less if the codec's buffer has less
            // room.
            byte[] chunk = new byte[8192];
            long bytesRead = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(index);
                        buffer.clear();
                        // Two bytes a sample: the time of the first sample of this chunk.
                        long timeUs = bytesRead * 1000000L / (2L * sChannelCount * sSampleRate);
                        // For the time above, take 44100 Hz stereo, which is 4 bytes a frame:
                        // after 176400 bytes, timeUs is 176400·1000000/176400 = 1000000, one
                        // second. A read of 0 or -1 bytes ends the input with an empty
                        // end-of-stream buffer.
                        int size = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        if (size <= 0) {
                            encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, size);
                            encoder.queueInputBuffer(index, 0, size, timeUs, 0);
                            // bytesRead grows only after the chunk is queued, so each timestamp
                            // marks its chunk's first sample.
                            bytesRead += size;
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    // The codec's own setup data has no place in an ADTS file.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        // The frame keeps a 7-byte gap for the header. Its whole length, header
                        // included, becomes the ADTS frame length.
                        byte[] frame = new byte[ADTS_HEADER + info.size];
                        writeAdtsHeader(frame);
                        ByteBuffer buffer = encoder.getOutputBuffer(index);
                        buffer.position(info.offset);
                        buffer.get(frame, ADTS_HEADER, info.size);
                        out.write(frame);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // As in the decode, the loop stops only once the buffer flagged end-of-stream
                    // has been released.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // The encoder is made before the try, so it is released even if opening a stream,
            // configure or start throws.
            encoder.release();
        }
    }

    /**
     * Picks the first track whose MIME type starts with audio/, so other tracks are skipped. A
     * file without one throws IOException before any codec is made.
     */
    private static MediaFormat selectAudioTrack(MediaExtractor extractor) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        throw new IOException("no audio track");
    }

    private static void keepFormat(MediaFormat format) {
        sSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        sChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    /** The ADTS header of an AAC-LC frame, whose whole length (header included) is frame's. */
    private static void writeAdtsHeader(byte[] frame) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        // Index 4 is 44100 in SAMPLE_RATES; it is kept when sSampleRate is not in the table.
        int rateIndex = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sSampleRate) {
                rateIndex = i;
            }
        }
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // The top two bits hold the profile minus 1 (AAC-LC is 2, so 1), the next four the rate
        // index, then a zero private bit, then the top bit of the channel configuration. For 44100
        // Hz stereo: (1<<6)|(4<<2)|0 = 0x50.
        frame[2] = (byte) (((profile - 1) << 6) | (rateIndex << 2) | (sChannelCount >> 2));
        // The low two channel bits come first, then the top 2 of the 13-bit frame length.
        frame[3] = (byte) (((sChannelCount & 3) << 6) | (length >> 11));
        // The rest of the length is 8 bits here and 3 at the top of byte 5. For a 379-byte frame:
        // 379>>11 = 0, (379&0x7FF)>>3 = 47 and (379&7)<<5 = 96, so byte 5 is 96|0x1F = 0x7F.
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        // 0x1F here and 0xFC in byte 6 set all 11 bits of buffer fullness, 0x7FF, the ADTS value
        // for variable rate. The last two bits leave the count of raw blocks minus one at 0.
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
