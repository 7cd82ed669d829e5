/*
 * Stand-in for the speech toolkit's session with the recognition cloud, a server that can't be had (its NMSP
 * transport, NmspConnection, stays out of the build). Each transaction records through the toolkit's audio source
 * (RecorderSource) and reports its level, then ends the way the toolkit reports a recognition that found no words:
 * an error, with no recognition or interpretation.
 */
package com.ixnotec.speechkit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunkImpl;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.source.QueuedSource;
import com.ixnotec.dragon.toolkit.audio.source.RecorderSource;

import org.json.JSONObject;

import java.util.UUID;

final class RecorderSession implements Session {

    /** How long a transaction listens before its end-of-speech detection ends it. */
    private static final long SHORT_DETECTION_MS = 1500;
    private static final long LONG_DETECTION_MS = 3000;

    private final Uri uri;

    RecorderSession(Context context, Uri uri, String appKey) {
        this.uri = uri;
    }

    @Override
    public Transaction recognizeWithService(String contextTag, JSONObject appServerData, Transaction.Options options,
                                            Transaction.Listener listener) {
        RecordingTransaction transaction = new RecordingTransaction(listener);
        transaction.start(options != null && options.detection == DetectionType.Long ? LONG_DETECTION_MS : SHORT_DETECTION_MS);
        return transaction;
    }

    private static final class RecordingTransaction extends Transaction
            implements QueuedSource.Listener<AudioChunk>, AudioSink<AudioChunk> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final String sessionId = UUID.randomUUID().toString();
        private final RecorderSource<AudioChunk> source = new RecorderSource<AudioChunk>(new AudioType(AudioType.Codec.PCM_16, 16000)) {
            @Override
            protected AudioChunk createChunk(AudioType audioType, short[] samples, long timestamp) {
                return new AudioChunkImpl(audioType, samples, timestamp);
            }
        };
        private Transaction.Listener listener;
        private float level;
        private boolean recording;

        RecordingTransaction(Transaction.Listener listener) {
            this.listener = listener;
        }

        void start(long detectionMs) {
            source.attach(this);
            source.startRecording(this);
            main.postDelayed(this::stopRecording, detectionMs);
        }

        @Override
        public float getAudioLevel() {
            return recording ? level : 0;
        }

        @Override
        public String getSessionID() {
            return sessionId;
        }

        @Override
        public void stopRecording() {
            main.removeCallbacksAndMessages(null);
            source.stop();
        }

        @Override
        public void cancel() {
            main.removeCallbacksAndMessages(null);
            listener = null;
            source.stop();
        }

        @Override
        public void onStarted(QueuedSource<AudioChunk> s) {
            recording = true;
            main.post(() -> {
                if (listener != null) {
                    listener.onStartedRecording(this);
                }
            });
        }

        @Override
        public void onStopped(QueuedSource<AudioChunk> s) {
            finish();
        }

        @Override
        public void onError(QueuedSource<AudioChunk> s) {
            finish();
        }

        /** No recognition service hears the recording: the transaction ends with no words. */
        private void finish() {
            recording = false;
            main.post(() -> {
                Transaction.Listener l = listener;
                listener = null;
                if (l != null) {
                    l.onFinishedRecording(this);
                    l.onError(this, null, new TransactionException("No speech was recognized"));
                }
            });
        }

        @Override
        public void onStarted(AudioSource<AudioChunk> s) {
        }

        /** The level in dB of the last chunk's samples (RMS against full scale, 0 at silence). */
        @Override
        public void onChunkAvailable(AudioSource<AudioChunk> s) {
            AudioChunk chunk;
            while ((chunk = s.getChunk(this)) != null) {
                double sum = 0;
                for (short sample : chunk.audio) {
                    sum += (double) sample * sample;
                }
                double rms = chunk.audio.length == 0 ? 0 : Math.sqrt(sum / chunk.audio.length);
                level = rms < 1 ? 0 : (float) (20 * Math.log10(rms));
            }
        }

        @Override
        public void onEnded(AudioSource<AudioChunk> s) {
        }
    }
}
