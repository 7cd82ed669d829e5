package com.ixnotec.dragon.toolkit.audio;

/**
 * Takes the chunks of the one source it is attached to: told when the source starts, when chunks
 * wait to be taken with getChunk, and when it ends.
 */
public interface AudioSink<ChunkType extends AudioChunk> {
    void onStarted(AudioSource<ChunkType> source);

    void onChunkAvailable(AudioSource<ChunkType> source);

    void onEnded(AudioSource<ChunkType> source);
}
