/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: runs one request of the app, on the calling thread (executeSync) or in the background
 * (execute), and tells a listener how it went.
 */
package by.istin.android.xcore

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import by.istin.android.xcore.callable.ISuccess
import by.istin.android.xcore.service.manager.DefaultRequestManager
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.Holder
import java.util.concurrent.Executors

object Core {

    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kotlin callers that name no result type get this one; with<T> names it.
     */
    @JvmStatic
    fun with(context: Context): ExecuteOperationBuilder<Any?> = ExecuteOperationBuilder(context)

    @JvmStatic
    @JvmName("withResult")
    fun <T> with(context: Context): ExecuteOperationBuilder<T> = ExecuteOperationBuilder(context)

    class ExecuteOperationBuilder<T> internal constructor(private val context: Context) {

        private var request: DataSourceRequest? = null
        private var processorKey: String? = null
        private var dataSourceKey: String? = null
        private var listener: SimpleDataSourceServiceListener? = null
        private var success: ISuccess<*>? = null

        fun setDataSourceRequest(request: DataSourceRequest?): ExecuteOperationBuilder<T> = apply { this.request = request }

        fun setProcessorKey(processorKey: String?): ExecuteOperationBuilder<T> = apply { this.processorKey = processorKey }

        fun setDataSourceKey(dataSourceKey: String?): ExecuteOperationBuilder<T> = apply { this.dataSourceKey = dataSourceKey }

        fun setDataSourceServiceListener(listener: SimpleDataSourceServiceListener?): ExecuteOperationBuilder<T> =
            apply { this.listener = listener }

        /**
         * Told the result after the listener's onDone, when the request succeeded.
         */
        fun setSuccess(success: ISuccess<*>?): ExecuteOperationBuilder<T> = apply { this.success = success }

        /**
         * Runs the request on this thread and returns its result, or null when the stored data is
         * still current. The builder's keys win over the keys that the request names. A failure
         * reaches the listener's onError and is then thrown.
         */
        @JvmName("executeSyncResult")
        fun executeSync(): T = runRequest { it() }

        /**
         * The same run, for callers that name the result type at the call.
         */
        @Suppress("UNCHECKED_CAST")
        fun <R> executeSync(): R = runRequest { it() } as R

        /**
         * Runs the request in the background; the listener and the success callback are called on
         * the main thread, and a failure without a listener is only logged.
         */
        fun execute() {
            executor.execute {
                try {
                    runRequest { deliver -> mainHandler.post { deliver() } }
                } catch (e: Exception) {
                    if (listener == null) {
                        Log.w("Core", "Request failed: " + request?.uri, e)
                    }
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun runRequest(deliver: (() -> Unit) -> Unit): T {
            val request = requireNotNull(request) { "No DataSourceRequest" }
            val listener = listener
            val success = success as ISuccess<Any?>?
            deliver { listener?.onStart(Bundle()) }
            val result: T
            try {
                val isCached = Holder(false)
                result = DefaultRequestManager.execute(context, processorKey ?: request.processorKey,
                    dataSourceKey ?: request.dataSourceKey, request, isCached)
                if (isCached.get()) {
                    deliver { listener?.onCached(Bundle()) }
                }
            } catch (e: Exception) {
                deliver { listener?.onError(e) }
                throw e
            }
            val bundle = Bundle()
            DefaultRequestManager.initResult(bundle, result)
            deliver {
                listener?.onDone(bundle)
                success?.success(result)
            }
            return result
        }
    }

    /**
     * Hears how a request run through Core went; onDone also follows onCached.
     */
    abstract class SimpleDataSourceServiceListener {

        open fun onStart(resultData: Bundle) {}

        open fun onCached(resultData: Bundle) {}

        abstract fun onDone(resultData: Bundle)

        open fun onError(exception: Exception) {
            Log.w("Core", "Request failed", exception)
        }
    }
}
