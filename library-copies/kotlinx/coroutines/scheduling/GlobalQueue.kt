package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

/**
 * Several workers take tasks from this queue concurrently, so it is multi-consumer.
 */
internal open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {
    /**
     * Removes and returns the head task if it has the given mode, returns `null` otherwise.
     */
    fun removeFirstWithModeOrNull(mode: TaskMode): Task? = removeFirstOrNullIf { it.mode == mode }
}
