/*
 * A shared app service that calls registered objects back at fixed periods. For each distinct
 * period it keeps one TimerTask on a shared Timer and a list of weak references to the objects.
 * All list changes and tick dispatch run on one single-thread executor, so the lists are never
 * touched concurrently. When a period's list empties, its task is cancelled, and once no tasks
 * remain the Timer is cancelled and replaced on the next registration.
 */
package com.ralrevex.horizon.ui;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Updater implements IAppServiceKey {
    public final static String APP_SERVICE_KEY = "xcore:lgi:updateservice";
    /**
     * Source-only retention, so these constants exist for compile-time checking alone. The values
     * are milliseconds, for example 10000 is ten seconds.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Frequency {
        int SECONDS_10 = 10000;
        int SECONDS_15 = 15000;
    }

    public interface IUpdatable {
        long getUpdateFrequency();
        void onUpdate();
    }

    final class UpdateTimer extends Timer {}

    final class FrequencyTask extends TimerTask {
        final long frequency;
        
        private FrequencyTask(long frequency) {
            this.frequency = frequency;
        }

        @Override
        public final void run() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<WeakReference<IUpdatable>> refs = updatablesByFrequency.get(frequency);
                    if (refs == null) {
                        return;
                    }
                    // Iterates backwards so that removing a cleared reference by index does not
                    // skip the next element.
                    for (int i = refs.size() - 1; i >= 0; i--) {
                        IUpdatable updatable = refs.get(i).get();
                        if (updatable == null) {
                            refs.remove(i);
                        } else  {
                            updatable.onUpdate();
                        }
                    }
                    // The period is torn down here when every object in it has been collected.
                    if (refs.isEmpty()) {
                        updatablesByFrequency.remove(frequency);
                        timerTasks.remove(frequency);
                        FrequencyTask.this.cancel();
                        if (timerTasks.isEmpty()) {
                            timer.cancel();
                        }
                    }
                }
            });
        }
    }

    private final Map<Long, FrequencyTask> timerTasks = new ConcurrentHashMap<>();
    private final Map<Long, List<WeakReference<IUpdatable>>> updatablesByFrequency = new ConcurrentHashMap<>();
    private UpdateTimer timer = new UpdateTimer();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Looked up from the application context under APP_SERVICE_KEY rather than constructed here.
     */
    public static Updater get() {
        return (Updater) AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
    }

    public void addUpdatable(final IUpdatable updatable) {
        if(updatable == null){
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long updateFrequency = updatable.getUpdateFrequency();
                List<WeakReference<IUpdatable>> updatables = updatablesByFrequency.get(updateFrequency);
                if (updatables == null) {
                    updatables = new LinkedList<>();
                    updatablesByFrequency.put(updateFrequency, updatables);
                    // A cancelled Timer cannot schedule new tasks, so a fresh one is created
                    // whenever no tasks are running.
                    if(timerTasks.isEmpty()){
                        timer =  new UpdateTimer();
                    }
                    FrequencyTask timerTask = new FrequencyTask(updateFrequency);
                    timerTasks.put(updateFrequency, timerTask);
                    // A delay of 0 fires the first tick at once. For example, adding a view with
                    // period 10000 creates the list, schedules the task and ticks now and then
                    // every 10 seconds, and a second view with 10000 just joins that list.
                    timer.schedule(timerTask, 0, timerTask.frequency);
                }
                new StringBuilder("ref: ").append(updatables.size());
                // Equality, not identity, decides duplicates, so an object already present is not
                // added twice.
                for (WeakReference<IUpdatable> iUpdatableWeakReference: updatables) {
                    if (updatable.equals(iUpdatableWeakReference.get())) {
                        return;
                    }
                }
                updatables.add(new WeakReference<>(updatable));
            }
        });
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    public void removeUpdatable(final IUpdatable updatable) {
        if(updatable == null){
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long updateFrequency = updatable.getUpdateFrequency();
                List<WeakReference<IUpdatable>> updatables = updatablesByFrequency.get(updateFrequency);
                if (updatables == null) {
                    return;
                }
                new StringBuilder("ref: ").append(updatables.size());
                // Only the first matching entry is removed, which is enough because addUpdatable
                // never stores duplicates.
                for (Iterator<WeakReference<IUpdatable>> iterator = updatables.iterator(); iterator.hasNext();) {
                    IUpdatable iUpdatable = iterator.next().get();
                    if (updatable.equals(iUpdatable)) {
                        iterator.remove();
                        break;
                    }
                }
                // Cancelling the task before dropping it from the map keeps the empty-map check
                // accurate for stopping the Timer.
                if (updatables.isEmpty()) {
                    updatablesByFrequency.remove(updateFrequency);
                    timerTasks.get(updateFrequency).cancel();
                    timerTasks.remove(updateFrequency);
                    if(timerTasks.isEmpty()){
                        timer.cancel();
                    }
                }
            }
        });
    }
}
