package kotlinx.coroutines.flow

import java.util.concurrent.CancellationException

/**
 * Thrown to cancel a flow once its limit is reached.
 */
internal class FlowLimitReachedException : CancellationException("Flow limit is reached, cancelling")
