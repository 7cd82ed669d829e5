/*
 * Dispatches a received broadcast to each registered handler whose stored intent filter hash
 * matches, runs each match on a thread pool, and finishes the broadcast's PendingResult only after
 * the last matching handler returns. One AtomicInteger per broadcast coordinates this. It starts
 * at 1 as a guard, each runnable raises it when constructed and lowers it when done, and onReceive
 * lowers it once after submitting, so the decrement that reaches zero calls finish. Handlers
 * record the filterHashCode of the intents they accept. canHandleIntent selects handlers at
 * dispatch, and handleReceive checks again just before calling the subclass's handleMessage.
 */
package com.briridor.virtuososdk.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadFactory;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadPoolExecutor;
import com.briridor.virtuososdk.internal.interfaces.concurrent.ConcurrentHashSet;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for handling broadcast messages asynchronously. Once all matching handlers finish the broadcast will be
 * considered completed and its pending result is finished.
 */
public final class BroadcastReceiverMessageHandler {

    /**
     * A concurrent set, so handlers can be registered or removed while onReceive iterates it. A
     * handler equal to one already held is not added twice.
     */
    private final Set<BaseBroadcastHandler> _messageHandlers = new ConcurrentHashSet<>();

    private final CnCThreadPoolExecutor _executor;

    /**
     * Only used to size the executor.
     */
    private final int _maxConcurrency;

    /**
     * Constructor with default concurrency.
     */
    public BroadcastReceiverMessageHandler() {
        this(1);
    }

    /**
     * Constructor with desired max concurrency
     * @param maximumPoolSize max concurrent handlers
     */
    public BroadcastReceiverMessageHandler(int maximumPoolSize) {
        // Non-positive sizes are clamped, so 0 or -3 become 1 and the executor always gets a
        // maximum of at least one.
        _maxConcurrency = Math.max(1, maximumPoolSize);
        _executor = new CnCThreadPoolExecutor(1, _maxConcurrency, new CnCThreadFactory("msg_handler"));
    }

    /**
     * Clear the handler's cache and free its resources.
     */
    public final void clear() {
        // Clears each handler's intent codes before dropping it. Runnables that are already queued
        // then reach handleReceive, find no registered code and return, but they still count down
        // and finish the broadcast.
        for(BaseBroadcastHandler handler : _messageHandlers) {
            handler.clear();
        }
        _messageHandlers.clear();
    }

    /**
     * Hook into the onReceive callback and handle the broadcast messages and means to finish them.
     */
    public final void onReceive(@NonNull final Context context, @NonNull final Intent intent, final BroadcastReceiver.PendingResult pendingResult) {
        CnCLogger.Log.dev("checking handlers[total:%s] for handling of : %s ", _messageHandlers.size(), intent);
        // Worked example with two matching handlers: 1 becomes 3 as the runnables are built, and
        // the decrement below brings it to 2 or lower. Each finishing runnable decrements, and the
        // one that reaches 0 calls finish. With no matches, the count goes from 1 to 0 here and
        // the result is finished immediately.
        final AtomicInteger closeCount = new AtomicInteger(1); // setting to 1 we assume no handlers by default and until we add more
        for(BaseBroadcastHandler baseBroadcastHandler : _messageHandlers) {
            if(baseBroadcastHandler.canHandleIntent(intent)) {
                CnCLogger.Log.v("found handler[%s] for intent : %s", baseBroadcastHandler.getClass().getSimpleName(), intent.getAction());
                // The constructor increments closeCount before submit is called. That way the task
                // cannot bring the count to zero while later handlers are still being submitted.
                MessageHandlerRunnable messageHandlerRunnable = new MessageHandlerRunnable(baseBroadcastHandler, pendingResult, closeCount) {

                    @Override
                    Context getContext() {
                        return context;
                    }

                    @Override
                    Intent getIntent() {
                        return intent;
                    }
                };
                _executor.submit(messageHandlerRunnable);
            }
        }
        // Reaching zero here means no runnable was submitted or every submitted one has already
        // decremented. In either case no runnable will call finish, so this line must.
        if(closeCount.decrementAndGet() == 0)   { //always mark pending down to 0 - so we gracefully leave here if no handlers have been registered
            CnCLogger.Log.d("no handler found for intent : %s", intent);
            pendingResult.finish();
        }
    }

    /**
     * Registers the desired list of <code>handler</code> against the handler's internal cache and allow processing of any received intent callback.
     * If one or more of the handlers are already registered they will not be added.
     * @param handler set of handlers.
     */
    public final void registerMessageHandler(BaseBroadcastHandler... handler) {
        // A null array is ignored. Each element is added individually, so one duplicate does not
        // block the rest.
        if (handler != null) {
            CnCLogger.Log.v("Trying to add [%s] handlers.", handler.length);
            int added = 0;
            for (int i = 0; i < handler.length; ++i) {
                BaseBroadcastHandler baseBroadcastHandler = handler[i];
                if (_messageHandlers.add(baseBroadcastHandler)) {
                    ++added;
                    CnCLogger.Log.dev("Added handler[%s].", baseBroadcastHandler.getClass().getSimpleName());
                } else {
                    CnCLogger.Log.dev("Ignored handler[%s].", baseBroadcastHandler.getClass().getSimpleName());
                }
            }
            CnCLogger.Log.v("Managed to add [%s] handlers. Total registered now %s", added, _messageHandlers.size());
        }
    }

    /**
     * Unregister the desired list of <code>handler</code> from the handler's internal cache and stops the processing of its intents.
     * If one or more of the handlers are already unregistered nothing will happen.
     * @param handler set of handlers.
     */
    public final void unregisterMessageHandler(BaseBroadcastHandler... handler) {
        if (handler != null) {
            CnCLogger.Log.v("Trying to remove [%s] handlers.", handler.length);
            int removed = 0;
            for (int i = 0; i < handler.length; ++i) {
                BaseBroadcastHandler baseBroadcastHandler = handler[i];
                // Removal only affects future broadcasts. Runnables already submitted for this
                // handler still run.
                if (_messageHandlers.remove(baseBroadcastHandler)) {
                    ++removed;
                    CnCLogger.Log.dev("removed handler[%s].", baseBroadcastHandler.getClass().getSimpleName());
                } else {
                    CnCLogger.Log.w("Failed removing handler[%s]. Registered????", baseBroadcastHandler.getClass().getSimpleName());
                }
            }
            CnCLogger.Log.v("Managed to remove [%s] handlers. Total registered now %s", removed, _messageHandlers.size());
        }
    }

    /**
     * Message handler implementation.
     */
    public abstract static class BaseBroadcastHandler {

        /**
         * Applied to any registered intent that lacks a component. It is set before hashing, so it
         * becomes part of the stored filter hash, and a received intent matches only if it carries
         * the same component.
         */
        private final ComponentName _component;

        /**
         * Holds Intent.filterHashCode values rather than intents, so extras play no part in
         * matching. Two intents that differ only in extras map to the same entry.
         */
        private final Set<Integer> _handledIntentCodes = new ConcurrentHashSet<>();


        public BaseBroadcastHandler(ComponentName componentName, Intent... intents) {
            CnCLogger.Log.dev("Constructing");
            _component = componentName;
            registerIntent(intents);
        }

        public BaseBroadcastHandler(@NonNull Context context, @NonNull Class<?> clazz, Intent... intents) {
            this(new ComponentName(context, clazz), intents);
        }

        public BaseBroadcastHandler(Intent... intents) {
            // A null component leaves component-less intents unchanged during registration.
            this((ComponentName)null, intents);
        }


        /**
         * Called from MessageHandlerRunnable on an executor thread. The code set is checked again
         * because intents may have been unregistered or cleared between dispatch and execution.
         */
        private void handleReceive(Context context, Intent intent) {
            if(intent == null) {
                CnCLogger.Log.d("%s Cannot handle a null intent", getClass().getSimpleName());
                return;
            }
            final int key = intent.filterHashCode();
            if(!_handledIntentCodes.contains(key)) {
                CnCLogger.Log.w("%s intent hashcode [%s] for %s is not registered.", getClass().getSimpleName(), key, intent.getAction());
                return;
            }
            CnCLogger.Log.dev("intent hashcode [%s] okay, calling impl [%s] to handle message for %s .", key, getClass().getSimpleName(), intent.getAction());
            handleMessage(context, intent);
            CnCLogger.Log.dev("intent hashcode [%s] %s handled by %s.", key, intent.getAction(), getClass().getSimpleName());
        }

        /**
         * onReceive uses this to decide whether to submit a runnable. A false result means this
         * handler takes no part in the count.
         */
        public boolean canHandleIntent(Intent intent) {
            if(intent == null) {
                CnCLogger.Log.w("%s intent is null - cannot handle.", getClass().getSimpleName());
                return false;
            }
            final int filterCode = intent.filterHashCode();
            if(!_handledIntentCodes.contains(filterCode)) {
                CnCLogger.Log.v("%s cannot handle %s with code: %s.", getClass().getSimpleName(), intent, filterCode);
                return false;
            }
            return true;
        }


        public void clear() {
            _handledIntentCodes.clear();
        }

        protected abstract void handleMessage(Context context, Intent intent);

        public void registerIntent(Intent... intent) {
            if(intent != null) {
                CnCLogger.Log.v("%s Trying to add [%s] intents.", getClass().getSimpleName(), intent.length);
                int added = 0;
                for(int i = 0; i < intent.length; ++i) {
                    Intent currentIntent = intent[i];
                    // Mutates the caller's intent. Because of that, the same object passed later
                    // to unregisterIntent hashes to the same key.
                    if(currentIntent.getComponent() == null) {
                        currentIntent.setComponent(_component);
                    }
                    final int key = currentIntent.filterHashCode();
                    // add returns false for a code that is already stored, so registering the same
                    // filter twice is counted as ignored.
                    if(_handledIntentCodes.add(key)) {
                        ++added;
                        CnCLogger.Log.dev("%s Added hash[%s] for %s.", getClass().getSimpleName(), key, currentIntent);
                    } else {
                        CnCLogger.Log.dev("%s Ignored hash %s for %s.", getClass().getSimpleName(), key, currentIntent);
                    }
                }
                CnCLogger.Log.v("%s Managed to add [%s] intents.", getClass().getSimpleName(), added);
            }
        }

        public void unregisterIntent(Intent... intent) {
            if(intent != null) {
                CnCLogger.Log.v("%s Trying to remove [%s] intents.", getClass().getSimpleName(), intent.length);
                int removed = 0;
                for(int i = 0; i < intent.length; ++i) {
                    Intent currentIntent = intent[i];
                    // No component is applied here. An intent that had _component set during
                    // registration must be passed with that component, or its hash will differ and
                    // the removal will fail.
                    final int key = currentIntent.filterHashCode();
                    if(_handledIntentCodes.remove(key)) {
                        ++removed;
                        CnCLogger.Log.dev("%s removed hash[%s] for %s.", getClass().getSimpleName(), key, currentIntent);
                    } else {
                        CnCLogger.Log.w("%s Failed removing hash[%s] for %s. Registered????", getClass().getSimpleName(), key, currentIntent);
                    }
                }
                CnCLogger.Log.v("%s Managed to remove [%s] intents.", getClass().getSimpleName(), removed);
            }

        }
    }

    /**
     * A non-static inner class with abstract accessors, so onReceive can supply its own context
     * and intent through an anonymous subclass.
     */
    abstract class MessageHandlerRunnable implements Runnable {

        private BaseBroadcastHandler baseBroadcastHandler;
        private BroadcastReceiver.PendingResult pendingResult;
        private AtomicInteger closeCount;

        //non-static abstract
        private MessageHandlerRunnable(
                @NonNull BaseBroadcastHandler baseBroadcastHandler,
                @NonNull BroadcastReceiver.PendingResult pendingResult,
                AtomicInteger closeCount) {
            this.baseBroadcastHandler = baseBroadcastHandler;
            this.pendingResult = pendingResult;
            this.closeCount = closeCount;
            // Raising the shared count here, at construction, is what keeps the count above zero
            // until onReceive drops its guard.
            this.closeCount.incrementAndGet();
        }

        abstract Context getContext();

        abstract Intent getIntent();



        @Override
        public void run() {
            CnCLogger.Log.v("trying task for [%s] handler.", baseBroadcastHandler.getClass().getSimpleName());

            // Any Throwable from the handler is logged and not rethrown. The finally block then
            // counts down, so a failing handler cannot leave the broadcast unfinished.
            try {
                baseBroadcastHandler.handleReceive(getContext(), getIntent());
            } catch (Throwable e) {
                CnCLogger.Log.e("handler[%s] failed handling intent: %s", baseBroadcastHandler.getClass().getSimpleName(), getIntent().getAction(), e);
            }
            finally {
                try {
                    // Only the decrement that takes the count to zero calls finish.
                    // PendingResult.finish throws IllegalStateException if the result was already
                    // finished, and that exception is logged instead of escaping the executor
                    // thread.
                    if (closeCount.decrementAndGet() == 0) {
                        CnCLogger.Log.v("Finishing pending result " + pendingResult.toString());
                        pendingResult.finish();
                    }
                } catch (IllegalStateException e){
                    CnCLogger.Log.w("Illegal state on broadcast finishing broadcast receiver");
                }
            }
        }
    }


}
