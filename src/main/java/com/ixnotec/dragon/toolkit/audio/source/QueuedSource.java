package com.ixnotec.dragon.toolkit.audio.source;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.oem.android.WorkerThreadOem;
import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.WorkerThread;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;

import java.util.LinkedList;
import java.util.List;

/**
 * The QueuedSource class represents audio input sources from which audio is captured and relayed to an {@link AudioSink audio sink}.
 * The QueuedSource provides an interface to collect audio data by calling methods to start and stop capturing from the source and handling all the details of collection the audio data in an internal audio queue.
 * <p>A QueuedSource supports the single attached {@link AudioSink}.</p>
 *
 * @param <AudioChunkType> the <code>AudioChunk</code> subclass that QueuedSource supports
 */
public abstract class QueuedSource<AudioChunkType extends AudioChunk> extends ChunkSource<AudioChunkType> {
    private final AudioType audioType;
    private OemHandler sourceThread;
    private boolean started;
    private final List<AudioChunkType> pendingChunks;
    private boolean done;
    private Listener<AudioChunkType> listener;
    private WorkerThread remoteSource;
    private boolean createsRecorder;
    private boolean stopping;

    /**
     * Interface definition for a callback to be invoked to indicate start, stop and error events.
     *
     * @param <AudioChunkType> the <code>AudioChunk</code> subclass that QueuedSource supports
     */
    public interface Listener<AudioChunkType extends AudioChunk> {
        /**
         * Indicates that a <code>QueuedSource</code> starts listening to audio data.
         *
         * @param source a reference to the queued source that has started listening
         */
        void onStarted(QueuedSource<AudioChunkType> source);

        /**
         * Indicates that a <code>QueuedSource</code> stopped listening to audio data.
         *
         * @param source a reference to the queued source that has stopped listening
         */
        void onStopped(QueuedSource<AudioChunkType> source);

        /**
         * Indicates that an error occurred in a <code>QueuedSource</code> when accessing or processing audio data.
         *
         * @param source a reference to the queued source that generated the error
         */
        void onError(QueuedSource<AudioChunkType> source);
    }

    /**
     * Initialize QueuedSource.
     *
     * @param audioType   the audio type of captured audio
     * @param sourceThread an <code>OemHandler</code> to be used as source thread (optional)
     */
    public QueuedSource(AudioType audioType, OemHandler sourceThread) {
        this(audioType, sourceThread, null);
    }

    /**
     * Initialize QueuedSource.
     *
     * @param audioType   the audio type of captured audio
     * @param sourceThread an handler to be used as source thread (optional)
     * @param sourceHandler an <code>OemHandler</code> to be used as source handler (optional)
     */
    public QueuedSource(AudioType audioType, final OemHandler sourceThread, OemHandler sourceHandler) {
        super(sourceHandler);
        Preconditions.checkNotNull("audioType", audioType);
        // supportsType runs before any subclass field is initialised, so overrides must depend
        // only on the argument.
        Preconditions.checkArgument("audioType", "a type supported by this player", supportsType(audioType));
        this.audioType = audioType;
        this.pendingChunks = new LinkedList();
        // Without a source thread, startRecording creates a fresh worker each time and
        // handleSourceClosed stops it. A supplied thread belongs to the caller and is never
        // stopped here.
        if (sourceThread == null) {
            this.createsRecorder = true;
            this.remoteSource = null;
        } else {
            this.remoteSource = null;
            this.sourceThread = sourceThread;
        }
        this.done = false;
    }

    protected abstract boolean supportsType(AudioType audioType);

    protected abstract void stopRecording();

    protected abstract boolean startSource(AudioType audioType);

    public AudioType getAudioType() {
        return this.audioType;
    }

    /**
     * Turns false as soon as the source closes, even while pendingChunks still holds chunks.
     */
    public boolean hasMoreChunks() {
        return !this.done;
    }

    public int getChunkCount() {
        return this.pendingChunks.size();
    }

    protected AudioChunkType pollChunk() {
        if (this.pendingChunks.isEmpty()) {
            return null;
        }
        return this.pendingChunks.remove(0);
    }

    /**
     * May be called from the source thread. The chunk is appended only in a task posted to
     * handler, so pendingChunks, a plain LinkedList, is modified only from there. A null chunk is
     * queued as is.
     */
    protected void handleNewAudio(final AudioChunkType audio) {
        Logger.info((Object) this, "[LATCHK] handleNewAudio() audio:" + String.valueOf(audio));
        this.handler.post(new Runnable() {
            public final void run() {
                QueuedSource.this.pendingChunks.add(audio);
                QueuedSource.this.notifyChunkAvailable();
            }
        });
    }

    /**
     * Posted to handler and safe to repeat. The done flag makes the sink end notification and
     * worker shutdown happen once. The listener is cleared after its single stop or error
     * callback.
     */
    protected void handleSourceClosed(final boolean success) {
        Logger.debug((Object) this, "handleSourceClosed()");
        this.handler.post(new Runnable() {
            public final void run() {
                if (QueuedSource.this.started) {
                    QueuedSource.this.started = false;
                }
                if (!QueuedSource.this.done) {
                    QueuedSource.this.done = true;
                    QueuedSource.this.notifySinkEnded();
                    if (QueuedSource.this.remoteSource != null) {
                        QueuedSource.this.remoteSource.stop();
                        QueuedSource.this.remoteSource = null;
                    }
                }
                if (QueuedSource.this.listener != null) {
                    if (success) {
                        QueuedSource.this.listener.onStopped(QueuedSource.this);
                    } else {
                        QueuedSource.this.listener.onError(QueuedSource.this);
                    }
                    QueuedSource.this.listener = null;
                }
            }
        });
    }

    public void detachListener() {
        this.handler.runOnThread(new Runnable() {
            public final void run() {
                QueuedSource.this.listener = null;
            }
        });
    }

    /**
     * Start audio collection.
     *
     * @param listener a <code>Listener</code> implementation to receive start, stop and error result events
     */
    public void startRecording(final Listener<AudioChunkType> listener) {
        // Fails with an illegal state while started. started clears only when the source closes,
        // so a restart must wait for that. Each start resets stopping and done.
        this.handler.runOnThread(new Runnable() {
            public final void run() {
                Preconditions.checkState(this, !QueuedSource.this.started, "Already started");
                if (QueuedSource.this.createsRecorder) {
                    QueuedSource.this.remoteSource = new WorkerThreadOem("com.ixnotec.dragon.toolkit.audio.sources.RecorderSource");
                    QueuedSource.this.remoteSource.start();
                    QueuedSource.this.sourceThread = QueuedSource.this.remoteSource.getHandler();
                }
                Logger.debug(this, "Starting recording");
                QueuedSource.this.listener = listener;
                QueuedSource.this.started = true;
                QueuedSource.this.stopping = false;
                QueuedSource.this.done = false;
                // startSource runs on the source thread. A false result closes the source as an
                // error; on true the subclass must close it later through finishSuccessfully or
                // handleSourceClosed.
                QueuedSource.this.sourceThread.post(new Runnable() {
                    public final void run() {
                        boolean success = QueuedSource.this.startSource(QueuedSource.this.audioType);
                        if (!success) {
                            QueuedSource.this.handleSourceClosed(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stop audio collection.
     */
    public void stop() {
        this.handler.runOnThread(new Runnable() {
            public final void run() {
                Logger.debug(this, "Stopping recording");
                // Ignored unless started. stopping keeps a second stop from posting stopRecording
                // again until the next start.
                if (QueuedSource.this.started && !QueuedSource.this.stopping) {
                    QueuedSource.this.stopping = true;
                    QueuedSource.this.sourceThread.post(new Runnable() {
                        public final void run() {
                            QueuedSource.this.stopRecording();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posted, so onStarted reaches the listener through handler rather than on the source thread.
     */
    protected void notifyListenerStarted() {
        this.handler.post(new Runnable() {
            public final void run() {
                if (QueuedSource.this.listener != null) {
                    QueuedSource.this.listener.onStarted(QueuedSource.this);
                }
            }
        });
    }

    protected void finishSuccessfully() {
        handleSourceClosed(true);
    }

    /**
     * ChunkSource keeps the start for a later sink if none is attached.
     */
    protected void requestSinkReady() {
        this.handler.post(new Runnable() {
            public final void run() {
                QueuedSource.this.notifySinkStarted();
            }
        });
    }
}
