/*
 * Loads title card details for listing ids on one background thread at a time and reports each
 * non-null result to a callback. add queues an id and starts the thread if none is running. The
 * thread loads that id, then finishLoading keeps taking the most recently queued id until the
 * queue is empty.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LazyDetailsLoader {

    private final Object lock = new Object();
    private final ITitleCardViewModelFactory titleCardViewModelFactory;
    private Callback callback;
    private Thread loaderThread;
    /**
     * Holds ids that are queued or being loaded; an id stays here until its load finishes, so
     * adding it again meanwhile is ignored.
     */
    private List<String> pendingIds = new CopyOnWriteArrayList<>();

    public LazyDetailsLoader(Callback callback) {
        this.callback = callback;
        titleCardViewModelFactory = IViewModelFactory.Impl.get().getTitleCardViewModelFactory();
    }

    /**
     * The callback runs on the loader thread while holding the lock, so add calls from other
     * threads wait for it.
     */
    private void finishLoading(String id, ITitleCardDetailsModel details) {
        while (true) {
            synchronized (lock) {
                pendingIds.remove(id);
                if (pendingIds.isEmpty()) {
                    loaderThread = null;
                }

                if (details != null) {
                    callback.onResult(id, details);
                }

                if (loaderThread == null) {
                    return;
                }

                // Takes the last, most recently added id, so newer requests are served before
                // older ones; with pending [a, b, c], once a finishes, c loads next.
                id = pendingIds.get(pendingIds.size() - 1);
            }
            // Loading runs outside the lock so add() is not blocked. Each next id is loaded by
            // the next pass of this loop on the same thread.
            details = null;
            try {
                details = titleCardViewModelFactory.getListingDetailsWithRecordingsModel(id).execute();
            } catch (Exception e) {
                // A failure is passed on as null.
            }
        }
    }

    final void loadDetails(String id) {
        try {
            ITitleCardDetailsModel detailsModel = titleCardViewModelFactory.getListingDetailsWithRecordingsModel(id).execute();
            finishLoading(id, detailsModel);
        } catch (Exception e) {
            // A failed first load still goes through finishLoading, so the id leaves the queue and
            // the remaining ids still get loaded.
            finishLoading(id, null);
        }
    }

    public void add(final String id) {
        synchronized (lock) {
            if (pendingIds.contains(id)) {
                return;
            }

            pendingIds.add(id);
            if (loaderThread == null) {
                loaderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadDetails(id);
                    }
                });
                loaderThread.start();
            }
        }
    }

    public interface Callback {
        void onResult(final String id, final ITitleCardDetailsModel detailsModel);
    }

}
