package kotlinx.coroutines.flow

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.internal.NullSurrogate

/**
 * Flow collector that achieves buffering via concurrent emit invocations.
 */
@FlowPreview
internal class BufferedFlowCollector<T>(
    private val downstream: FlowCollector<T>,
    bufferSize: Int
) {
    private val inProgressLockUpdater = AtomicIntegerFieldUpdater.newUpdater(
        BufferedFlowCollector::class.java,
        "inProgressLock"
    )

    private val channel: Channel<Any?> = Channel(bufferSize)
    @Volatile
    private var inProgressLock = 0

    suspend fun emit(e: T) {
        // If another emitter holds the lock, the value is queued instead, and send suspends while
        // the buffer is full.
        if (!inProgressLockUpdater.compareAndSet(this, 0, 1)) {
            // Nulls are boxed so that a null from poll() can only mean the channel is empty.
            channel.send(e ?: NullSurrogate)
            // If the holder is still running, it will drain this value, so this emitter returns
            // without waiting.
            if (!inProgressLockUpdater.compareAndSet(this, 0, 1)) return
        } else {
            // The lock is held, so the value goes straight to the downstream
            downstream.emit(e)
        }

        process()
    }

    /**
     * Emits buffered elements while holding the lock and releases the lock
     * once the channel is drained and no other emitter took it over.
     */
    private suspend fun process() {
        while (true) {
            val result = channel.poll()
            if (result == null) {
                // Release first, then recheck: a value sent after the empty poll would otherwise
                // stay queued with no emitter draining it.
                inProgressLock = 0
                /*
                 * We must recheck the queue again if some elements were send:
                 * 1. Store lock, but
                 * 2. Check that the queue is not empty, but
                 * 3. Then still wrote to the channel, but
                 * 4. CAS'ed, not acknowledging new elements
                 */

                if (channel.isEmpty ||
                    !inProgressLockUpdater.compareAndSet(this, 0, 1)
                ) {
                    return
                }
            } else {
                downstream.emit(NullSurrogate.unbox(result))
            }
        }
    }
}
