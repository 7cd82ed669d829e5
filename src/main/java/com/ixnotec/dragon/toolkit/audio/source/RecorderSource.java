/*
 * Records 16-bit PCM from an Android AudioRecord and passes it to the base queue in blocks of
 * notificationPeriodMs. startSource, running on the source thread, sizes and starts the recorder,
 * then reads one block each time a notification marker fires. Each marker read schedules a
 * fallback read recoveryDelay later, which the next marker cancels, so reading continues if
 * markers stop. stopRecording cancels the fallback, reads one last block, releases the recorder
 * and finishes the source.
 */
package com.ixnotec.dragon.toolkit.audio.source;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType.Codec;
import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;
import com.ixnotec.dragon.toolkit.util.common.ArrayUtils;

public abstract class RecorderSource<AudioChunkType extends AudioChunk> extends QueuedSource<AudioChunkType> {
    private int audioSource;
    private final int bufferLengthMs;
    protected int bufferScale;
    protected int encoding;
    private Handler handler;
    private final int notificationPeriodMs;
    private Runnable periodicReader;
    private AudioRecord recorder;
    private int readBufferSize;
    private int samplesRead;
    private long startTime;
    private boolean stopped;
    private AudioType audioType;

    protected abstract AudioChunkType createChunk(AudioType audioType, short[] samples, long timestamp);

    protected RecorderSource(int audioSource, AudioType audioType, int bufferLengthInMs, int notificationPeriodInMs, OemHandler sourceThread) {
        super(audioType, sourceThread);
        // Passed to AudioRecord as the channel configuration; bufferScale multiplies both buffer
        // sizes.
        this.encoding = 16;
        this.bufferScale = 1;
        Preconditions.checkArgument("bufferLengthInMs", "stricly greater than 0", bufferLengthInMs > 0);
        this.audioSource = audioSource;
        this.bufferLengthMs = bufferLengthInMs;
        this.notificationPeriodMs = notificationPeriodInMs;
    }

    protected RecorderSource(int audioSource, AudioType audioType, int bufferLengthInMs, OemHandler sourceThread) {
        // Uses a default notification period of 20 ms.
        this(audioSource, audioType, bufferLengthInMs, 20, sourceThread);
    }

    protected RecorderSource(AudioType audioType, int bufferLengthInMs, OemHandler sourceThread) {
        this(MediaRecorder.AudioSource.VOICE_RECOGNITION, audioType, bufferLengthInMs, sourceThread);
    }

    protected RecorderSource(AudioType audioType) {
        // Defaults to a 400 ms buffer and no source thread, so the base class starts a worker
        // thread for each recording.
        this(audioType, 400, null);
    }

    private void releaseRecorder() {
        // Set first so that readBuffer, the fallback reader and marker callbacks all do nothing
        // afterwards.
        this.stopped = true;
        if (this.recorder != null) {
            // stop is called only on an initialized recorder, while release runs whenever a
            // recorder exists.
            if (this.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                Logger.debug((Object) this, "cleanup() stop _recorder.");
                this.recorder.stop();
            }
            Logger.debug((Object) this, "cleanup() release _recorder.");
            this.recorder.release();
        }
    }

    private AudioChunkType readBuffer() {
        if (this.stopped) {
            return null;
        }
        int audioBufferLen = this.readBufferSize;
        short[] audioBuffer = new short[audioBufferLen];
        int totalChannelsRead = 0;
        do {
            // Reads into the unfilled tail of the buffer until readBufferSize samples arrive or
            // read returns a negative error code.
            int channelsRead = this.recorder.read(audioBuffer, totalChannelsRead, audioBufferLen);
            if (channelsRead < 0) {
                break;
            }
            totalChannelsRead += channelsRead;
            audioBufferLen -= channelsRead;
        } while (audioBufferLen > 0);
        // Getting no samples at all closes the source as an error.
        if (totalChannelsRead <= 0) {
            Logger.error((Object) this, "readBuffer() _recorder.read() didn't read any audio!!!");
            releaseRecorder();
            handleSourceClosed(false);
            return null;
        }
        if (totalChannelsRead < this.readBufferSize) {
            Logger.warning((Object) this, "readBuffer() _recorder.read() didn't read expected len!!! " + String.valueOf(totalChannelsRead));
            // A short read keeps only the filled part, so the chunk holds real samples only.
            audioBuffer = ArrayUtils.subArray(audioBuffer, 0, totalChannelsRead);
        }
        if (this.samplesRead == 0) {
            // The first block's start is back-dated by its own length, since those samples were
            // captured before this read returned.
            this.startTime = SystemClock.uptimeMillis() - this.audioType.samplesToMs(totalChannelsRead);
        }
        // Later blocks are timed from that start by the count of samples already read rather than
        // by the clock; at 16000 Hz with 20 ms blocks, the second is offset by samplesToMs(320).
        long startTime = this.startTime + this.audioType.samplesToMs(this.samplesRead);
        this.samplesRead += totalChannelsRead;
        return createChunk(this.audioType, audioBuffer, startTime);
    }

    protected boolean supportsType(AudioType audioType) {
        return audioType.codec == Codec.PCM_16;
    }

    /**
     * Runs on the source thread through the base class's stop; the stopped check makes a repeat
     * call, or a call after a read failure, do nothing.
     */
    protected void stopRecording() {
        if (!this.stopped) {
            this.handler.removeCallbacks(this.periodicReader);
            AudioChunkType readBuffer = readBuffer();
            if (readBuffer != null) {
                handleNewAudio(readBuffer);
            }
            releaseRecorder();
            finishSuccessfully();
        }
    }

    protected boolean startSource(AudioType audioType) {
        Preconditions.check(this, audioType.codec == Codec.PCM_16, "PCM_16 audio expected");
        this.stopped = false;
        this.audioType = audioType;
        this.samplesRead = 0;
        // Any rate not listed records at 16000 Hz, so 32000, for example, falls back to 16000.
        int rate = 16000;
        if (audioType.sampleRate == 8000) {
            rate = 8000;
        } else if (audioType.sampleRate == 11025) {
            rate = 11025;
        } else if (audioType.sampleRate == 22050) {
            rate = 22050;
        } else if (audioType.sampleRate == 44100) {
            rate = 44100;
        } else if (audioType.sampleRate == 48000) {
            rate = 48000;
        }
        // The buffer is in bytes at 2 per sample and the read block is in samples. At 16000 Hz,
        // 400 ms, 20 ms and scale 1, that gives 16000 * 2 * 400 / 1000 = 12800 bytes and 16000 *
        // 20 / 1000 = 320 samples.
        int bufferSize = (((rate * 2) * this.bufferLengthMs) * this.bufferScale) / 1000;
        this.readBufferSize = (((rate * this.notificationPeriodMs) * this.bufferScale) / 1000);
        int channelConfig = this.encoding;
        int minBufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // The platform minimum replaces the computed size only when it is a valid size larger than
        // the computed one.
        if (!(minBufferSize == AudioRecord.ERROR_BAD_VALUE || minBufferSize == AudioRecord.ERROR || minBufferSize <= bufferSize)) {
            bufferSize = minBufferSize;
        }
        this.recorder = new AudioRecord(this.audioSource, rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (this.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.error((Object) this, "startRecordingInternal() instantiate AudioRecord failed!!!");
            releaseRecorder();
            return false;
        }
        // The marker is re-armed at half a block (160 for 320-sample blocks), and the fallback
        // waits half the period (10 ms for 20 ms).
        int notificationPeriodInterval = this.readBufferSize / 2;
        final long recoveryDelay = ((long) this.notificationPeriodMs) / 2;
        // Created on the source thread, so the fallback reader runs on that thread's looper.
        this.handler = new Handler();
        // Fallback reader used when the marker notifications stop arriving
        this.periodicReader = new Runnable() {
            public final void run() {
                if (!RecorderSource.this.stopped) {
                    Logger.info(this, "Android audio system notifications stopped, execute periodic read.");
                    RecorderSource.this.recorder.setNotificationMarkerPosition(notificationPeriodInterval);
                    AudioChunkType audio = RecorderSource.this.readBuffer();
                    if (audio != null) {
                        RecorderSource.this.handleNewAudio(audio);
                    }
                    RecorderSource.this.handler.postDelayed(this, recoveryDelay);
                }
            }
        };
        AudioRecord.OnRecordPositionUpdateListener listener = new AudioRecord.OnRecordPositionUpdateListener() {
            private boolean markerReached = false;

            public final void onPeriodicNotification(AudioRecord recorder) {
            }

            public final void onMarkerReached(AudioRecord recorder) {
                if (!RecorderSource.this.stopped) {
                    Logger.info(this, "Android audio system onMarkerReached invoked");
                    RecorderSource.this.handler.removeCallbacks(RecorderSource.this.periodicReader);
                    recorder.setNotificationMarkerPosition(notificationPeriodInterval);
                    AudioChunkType audio = RecorderSource.this.readBuffer();
                    if (audio != null) {
                        // Listener onStarted is posted only after the first read that yields
                        // audio.
                        if (!this.markerReached) {
                            this.markerReached = true;
                            RecorderSource.this.notifyListenerStarted();
                        }
                        RecorderSource.this.handleNewAudio(audio);
                    }
                    // Arms the fallback, which the next marker removes before it reads.
                    RecorderSource.this.handler.postDelayed(RecorderSource.this.periodicReader, recoveryDelay);
                }
            }
        };
        this.recorder.setRecordPositionUpdateListener(listener);
        this.recorder.startRecording();
        // Called directly so the first block is read and the fallback is armed without waiting for
        // a marker.
        listener.onMarkerReached(this.recorder);
        return true;
    }
}
