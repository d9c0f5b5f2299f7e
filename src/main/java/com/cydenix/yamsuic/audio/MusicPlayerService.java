/*
 * Plays an in-memory audio byte array through Java Sound on a background thread, decoding it to
 * 16-bit signed little-endian PCM, with pause, seek, volume and elapsed-time tracking. Each start
 * or seek increments playbackGeneration, and the new worker thread keeps the value it got; once
 * the counter moves on, that thread stops skipping, writing and reporting and leaves the shared
 * line alone. Elapsed time is a wall-clock estimate: currentPlaybackTimeMs holds the position at
 * the last start or pause, and realStartTimeMs holds when audio last resumed. onFinished runs on
 * the worker thread, and only when the current stream reaches its natural end.
 */
package com.cydenix.yamsuic.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class MusicPlayerService {
    private SourceDataLine line;
    /**
     * Set by playFromProgress and cleared by stopAndReset, or by the worker's finally block only
     * if that worker is still the current generation.
     */
    private volatile boolean playing = false;
    private volatile boolean isPaused = false;
    private volatile boolean isSeeking = false;
    private float currentVolume = 0.5f;

    private byte[] currentMp3Bytes = null;
    /**
     * Kept at least 1 so progress fractions and the byte-skip estimate always have a positive
     * duration to scale.
     */
    private long totalDurationMs = 1;
    private long currentPlaybackTimeMs = 0;
    private long realStartTimeMs = 0;

    /**
     * Incremented by every playFromProgress and stopAndReset call; a worker whose captured value
     * no longer matches treats itself as superseded.
     */
    private volatile int playbackGeneration = 0;
    /**
     * Invoked on the audio worker thread, not the caller's thread.
     */
    private Runnable onFinished = null;

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    public void playDownloaded(byte[] audioData, int durationMs) {
        this.currentMp3Bytes = audioData;
        this.totalDurationMs = Math.max(1, durationMs);
        this.isPaused = false;
        this.isSeeking = false;
        playFromProgress(0.0f);
    }

    public void togglePause() {
        // Does nothing when no worker is playing, so pause state cannot flip while stopped.
        if (!playing) return;
        isPaused = !isPaused;
        if (isPaused) {
            if (line != null) line.stop();
            // Folds the time played since the last resume into the stored position, e.g. 30000 ms
            // stored plus 4000 ms since resume gives 34000 ms, which getElapsedMs then returns
            // unchanged while paused.
            currentPlaybackTimeMs += (System.currentTimeMillis() - realStartTimeMs);
        } else {
            if (line != null) line.start();
            realStartTimeMs = System.currentTimeMillis();
        }
    }

    /**
     * The argument is used as a fraction of the track, e.g. 0.25 of a 200000 ms track restarts at
     * 50000 ms.
     */
    public void seek(float progressPercentage) {
        if (currentMp3Bytes != null) {
            // Stays true until the new worker has opened its line, so a stream ending in that
            // window is not reported as finished.
            isSeeking = true;
            playFromProgress(progressPercentage);
        }
    }

    private synchronized void playFromProgress(float progress) {
        final int myGeneration = ++playbackGeneration;

        this.playing = true;
        this.isPaused = false;

        // The reported position jumps to the target at once, before the worker has skipped the
        // audio up to it.
        this.currentPlaybackTimeMs = (long)(totalDurationMs * progress);
        this.realStartTimeMs = System.currentTimeMillis();

        new Thread(() -> {
            SourceDataLine currentLine = null;
            try {
                // Every worker builds fresh streams over the stored array, so a seek decodes from
                // the start and discards audio up to the target.
                InputStream bis = new BufferedInputStream(new ByteArrayInputStream(currentMp3Bytes));
                AudioInputStream in = AudioSystem.getAudioInputStream(bis);

                AudioFormat baseFormat = in.getFormat();
                // Frame size is channels times 2 bytes because each sample is 16 bits.
                AudioFormat decodedFormat = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        baseFormat.getSampleRate(), 16, baseFormat.getChannels(), baseFormat.getChannels() * 2,
                        baseFormat.getSampleRate(), false);

                AudioInputStream din = AudioSystem.getAudioInputStream(decodedFormat, in);

                long totalFrames = din.getFrameLength();
                long bytesToSkip;
                if (totalFrames != AudioSystem.NOT_SPECIFIED) {
                    bytesToSkip = (long)(totalFrames * decodedFormat.getFrameSize() * progress);
                } else {
                    // Estimate when the frame count is unknown, e.g. 44100 Hz stereo, 200000 ms,
                    // progress 0.5 gives 44100 * 2 * 2 * 200 * 0.5 = 17640000 bytes.
                    bytesToSkip = (long)(decodedFormat.getSampleRate() * decodedFormat.getChannels() * 2 * (totalDurationMs / 1000.0) * progress);
                }
                // Rounds down to a whole frame so playback starts on a sample boundary, e.g.
                // 17640003 with 4-byte frames becomes 17640000.
                bytesToSkip = bytesToSkip - (bytesToSkip % decodedFormat.getFrameSize());

                byte[] skipBuf = new byte[8192];
                long skipped = 0;
                // Skipping also stops once a newer generation starts, so a quick second seek does
                // not wait for this one.
                while (skipped < bytesToSkip && playbackGeneration == myGeneration) {
                    int toRead = (int) Math.min(skipBuf.length, bytesToSkip - skipped);
                    int r = din.read(skipBuf, 0, toRead);
                    // The stream may be shorter than the estimate; playback then starts from
                    // wherever skipping ended.
                    if (r == -1) break;
                    skipped += r;
                }

                currentLine = AudioSystem.getSourceDataLine(decodedFormat);
                currentLine.open(decodedFormat);
                currentLine.start();

                // Only the current generation publishes its line; a superseded worker keeps its
                // line local and closes it in finally.
                synchronized (this) {
                    if (playbackGeneration == myGeneration) this.line = currentLine;
                }
                // Applies the stored volume to whatever line is currently published.
                updateVolume();

                if (playbackGeneration == myGeneration) {
                    isSeeking = false;
                }

                byte[] buffer = new byte[4096];
                int n = 0;
                while (playbackGeneration == myGeneration && (n = din.read(buffer, 0, buffer.length)) != -1) {
                    // Hold the already-read chunk until playback resumes
                    while (isPaused && playbackGeneration == myGeneration) {
                        // Polls every 50 ms rather than waiting on a signal.
                        Thread.sleep(50);
                    }
                    // Checked again after the pause wait, since a stop or seek may have happened
                    // while paused.
                    if (playbackGeneration == myGeneration) {
                        currentLine.write(buffer, 0, n);
                    }
                }

                // Counts as a natural finish only for the current generation, at end of stream,
                // not paused and not mid-seek.
                if (playbackGeneration == myGeneration && n == -1 && !isPaused && !isSeeking) {
                    // Blocks until queued audio has played out, so onFinished fires after the last
                    // sound, not after the last write.
                    currentLine.drain();
                    // Rechecked because a stop or seek may arrive while drain blocks.
                    if (playbackGeneration == myGeneration && onFinished != null) {
                        onFinished.run();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Every worker closes the line it opened, whether it finished, was superseded or
                // failed.
                if (currentLine != null) {
                    currentLine.stop();
                    currentLine.close();
                }
                if (playbackGeneration == myGeneration) {
                    playing = false;
                }
            }
        }, "Yam-Audio-" + myGeneration).start();
    }

    public void setVolume(float vol) {
        // Clamps to 0..1, which updateVolume relies on.
        this.currentVolume = Math.max(0, Math.min(1.0f, vol));
        updateVolume();
    }

    public float getVolume() { return currentVolume; }

    private void updateVolume() {
        if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            // Converts linear volume to decibels, e.g. 0.5 gives about -6.02 dB and 1.0 gives 0
            // dB; 0 gives negative infinity, which the next line clamps to the control minimum.
            float db = (float) (Math.log(currentVolume) / Math.log(10.0) * 20.0);
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
        }
    }

    public long getElapsedMs() {
        if (playing && !isPaused) {
            return currentPlaybackTimeMs + (System.currentTimeMillis() - realStartTimeMs);
        }
        return currentPlaybackTimeMs;
    }

    public synchronized void stopAndReset() {
        // Bumping the generation makes the running worker stop at its next check without being
        // interrupted.
        playbackGeneration++;
        playing = false;
        currentPlaybackTimeMs = 0;

        // Closes the published line at once so sound stops before the worker notices the new
        // generation.
        if (line != null) {
            line.stop();
            line.close();
            line = null;
        }
    }

    public void clearMemory() {
        stopAndReset();
        // With the bytes cleared, seek does nothing until new audio is loaded.
        currentMp3Bytes = null;
    }

    public boolean isPlaying() { return playing; }
    public boolean isPaused() { return isPaused; }
}
