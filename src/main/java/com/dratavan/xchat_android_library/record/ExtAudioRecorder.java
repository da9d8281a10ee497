/*
 * Takes one of two paths, chosen in prepare by config.uncompressed: an AudioRecord read by a
 * "wav-writer" thread that appends raw samples after a header, or a MediaRecorder that encodes on
 * its own. start and stop check which object prepare left set, so after a failed prepare both do
 * nothing. The header is written twice: at prepare with zero data, and at stop with the byte count
 * the writer kept in dataLength.
 */
package com.dratavan.xchat_android_library.record;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records from the microphone to a file, as its {@link AudioRecorderConfig} says: a WAV file
 * (header plus PCM samples, written by a background thread) or a compressed file through
 * MediaRecorder. Use: setOutputFile, prepare, start, stop, release. prepare creates the file.
 */
public class ExtAudioRecorder {

    private static final String TAG = "ExtAudioRecorder";
    private static final int BITS_PER_SAMPLE = 16;
    private static final int CHANNELS = 1;

    private final AudioRecorderConfig config;
    private String outputFile;

    private AudioRecord audioRecord;
    private RandomAccessFile wavFile;
    private int bufferSize;
    /**
     * Volatile so the writer thread sees the false set by stop or release and leaves its loop.
     */
    private volatile boolean recording;
    private Thread writer;
    /**
     * Counts the sample bytes written after the header. Only the writer thread changes it while
     * recording, and stop reads it after join, which makes the final value visible.
     */
    private int dataLength;

    private MediaRecorder mediaRecorder;

    public ExtAudioRecorder(AudioRecorderConfig config) {
        this.config = config;
    }

    public void setOutputFile(String path) {
        this.outputFile = path;
    }

    public void prepare() {
        try {
            if (config.uncompressed) {
                // The buffer is never below 4096 bytes. getMinBufferSize returns a negative error
                // code for unsupported parameters, and max lifts that to 4096 as well.
                bufferSize = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat), 4096);
                audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig, config.audioFormat, bufferSize);
                wavFile = new RandomAccessFile(outputFile, "rw");
                // Truncates an existing file so that old bytes cannot remain past the new data.
                wavFile.setLength(0);
                dataLength = 0;
                // Reserves the first 44 bytes with a data size of 0; the header write ends at the
                // file's end, where the samples follow.
                writeWavHeader();
            } else {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(config.audioSource);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOutputFile(outputFile);
                mediaRecorder.prepare();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare failed", e);
            // Frees whatever was created before the failure and leaves each field null, so later
            // start and stop calls do nothing.
            release();
        }
    }

    public void start() {
        // An AudioRecord built with parameters the device rejects stays uninitialised, and
        // startRecording on it would throw.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
            recording = true;
            writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeSamples();
                }
            }, "wav-writer");
            writer.start();
        } else if (mediaRecorder != null) {
            mediaRecorder.start();
        }
    }

    private void writeSamples() {
        byte[] buffer = new byte[bufferSize];
        while (recording) {
            // A zero or negative count from read is skipped, and the loop tries again while
            // recording stays true.
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read > 0) {
                try {
                    wavFile.write(buffer, 0, read);
                    // One second of audio adds 44100 × 1 × 2 = 88200 bytes.
                    dataLength += read;
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                    recording = false;
                }
            }
        }
    }

    /**
     * Ends the recording; a WAV file gets the sizes in its header filled in.
     */
    public void stop() {
        if (audioRecord != null) {
            recording = false;
            if (writer != null) {
                try {
                    // Waits for the last write, so the header below holds the final dataLength and
                    // no sample write races with it.
                    writer.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                writer = null;
            }
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            try {
                writeWavHeader();
            } catch (IOException e) {
                Log.e(TAG, "header failed", e);
            }
        } else if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example when it is called right after start; the exception is logged so the
                // caller can carry on.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop failed", e);
            }
        }
    }

    public void release() {
        // Every field freed here is set to null, so a second call does nothing.
        recording = false;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (wavFile != null) {
            try {
                wavFile.close();
            } catch (IOException ignored) {
            }
            wavFile = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * The 44-byte RIFF/WAVE header for the samples written so far.
     */
    private void writeWavHeader() throws IOException {
        // Here 44100 × 1 × 16 / 8 = 88200 bytes per second. RandomAccessFile writes big-endian,
        // and WAV numbers are little-endian, hence reverseBytes on each number.
        int byteRate = config.sampleRate * CHANNELS * BITS_PER_SAMPLE / 8;
        wavFile.seek(0);
        wavFile.writeBytes("RIFF");
        // 36 is the header size after this field (44 − 8), so after one second this holds 88236.
        wavFile.writeInt(Integer.reverseBytes(36 + dataLength));
        wavFile.writeBytes("WAVE");
        wavFile.writeBytes("fmt ");
        // The fmt chunk is 16 bytes for PCM, and the format code 1 that follows means PCM.
        wavFile.writeInt(Integer.reverseBytes(16));
        wavFile.writeShort(Short.reverseBytes((short) 1));
        wavFile.writeShort(Short.reverseBytes((short) CHANNELS));
        wavFile.writeInt(Integer.reverseBytes(config.sampleRate));
        wavFile.writeInt(Integer.reverseBytes(byteRate));
        // Block align: 1 × 16 / 8 = 2 bytes per sample frame.
        wavFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
        wavFile.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
        wavFile.writeBytes("data");
        wavFile.writeInt(Integer.reverseBytes(dataLength));
        // Moves back to the end so later sample writes append instead of overwriting the data.
        wavFile.seek(wavFile.length());
    }
}
