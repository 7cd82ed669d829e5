package com.ixnotec.dragon.toolkit.audio;

import com.ixnotec.dragon.toolkit.oem.android.HandlerOem;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;

/**
 * Hands audio chunks to attached sinks. Sinks are told of new chunks on handler's thread.
 */
public abstract class AudioSource<ChunkType extends AudioChunk> {
    protected final OemHandler handler;

    /**
     * A null handler means the current thread's.
     */
    protected AudioSource(OemHandler handler) {
        this.handler = handler != null ? handler : new HandlerOem();
    }

    public abstract AudioType getAudioType();

    public abstract void attach(AudioSink<ChunkType> sink);

    public abstract void detach(AudioSink<ChunkType> sink);

    public abstract int getChunkCount();

    public abstract int getChunkCount(AudioSink<ChunkType> sink);

    public abstract ChunkType getChunk(AudioSink<ChunkType> sink);

    /**
     * False once the source has ended and every chunk was taken.
     */
    public abstract boolean hasMoreChunks();

    public boolean isFinished() {
        return !hasMoreChunks();
    }
}
