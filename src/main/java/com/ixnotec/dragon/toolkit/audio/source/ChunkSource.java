/*
 * Hands audio chunks from a concrete source to at most one attached sink. Only the sink passed to
 * attach can pull counts and chunks. Start or end signals raised while no sink is attached are
 * remembered, then replayed on the handler once a sink attaches.
 */
package com.ixnotec.dragon.toolkit.audio.source;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;

public abstract class ChunkSource<ChunkType extends AudioChunk> extends AudioSource<ChunkType> {
	private AudioSink<ChunkType> sink;
	private boolean pendingStart;
	private boolean ended;

	protected ChunkSource(OemHandler handler) {
		super(handler);
	}

	public final int getChunkCount(AudioSink<ChunkType> requestingSink) {
		// This is an identity check: any other caller, including a sink already detached, gets 0
		// here and null from getChunk.
		if (requestingSink == this.sink) {
			return getChunkCount();
		}
		return 0;
	}

	public final ChunkType getChunk(AudioSink<ChunkType> requestingSink) {
		if (requestingSink == this.sink) {
			return pollChunk();
		}
		return null;
	}

	protected abstract ChunkType pollChunk();

	public final void attach(final AudioSink<ChunkType> sink) {
		this.sink = sink;
		onSinkAttached(sink);
		this.handler.post(new Runnable() {
			public final void run() {
				// The replay is posted, so a detach or another attach before it runs makes this
				// check skip it.
				if (sink == ChunkSource.this.sink) {
					if (ChunkSource.this.pendingStart) {
						ChunkSource.this.pendingStart = false;
						sink.onStarted(ChunkSource.this);
					}
					if (!ChunkSource.this.isFinished()) {
						sink.onChunkAvailable(ChunkSource.this);
					}
					if (ChunkSource.this.ended) {
						sink.onEnded(ChunkSource.this);
					}
				}
			}
		});
	}

	public final void detach(AudioSink<ChunkType> requestingSink) {
		if (requestingSink == this.sink) {
			this.sink = null;
			onSinkDetached(requestingSink);
			return;
		}
		// A mismatched detach leaves the current sink attached.
		Logger.warning((Object) this, "Wrong sink disconnected");
	}

	protected void onSinkAttached(AudioSink<ChunkType> sink) {
	}

	protected void onSinkDetached(AudioSink<ChunkType> sink) {
	}

	public void notifyChunkAvailable() {
		if (this.sink != null) {
			this.sink.onChunkAvailable(this);
		}
	}

	protected void notifySinkStarted() {
		if (this.sink != null) {
			this.sink.onStarted(this);
		} else {
			// Held until attach replays onStarted.
			this.pendingStart = true;
		}
	}

	public void notifySinkEnded() {
		if (!this.ended) {
			if (this.sink != null) {
				this.sink.onEnded(this);
			} else {
				this.ended = true;
			}
		}
	}
}
