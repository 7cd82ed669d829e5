package com.ixnotec.dragon.toolkit.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Transactions run one at a time; a waiting one of higher priority goes first.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesBaseTest {
    private final List<String> started = new ArrayList<>();

    private SessionTarget transaction(final String name) {
        return new SessionTarget(new SessionTarget.Listener() {
            public void onStarted(SessionTarget transaction) {
                started.add(name);
            }
        }, new SessionTarget.TaskRunner() {
            public void start(ProgressiveTask task) {
            }
        }) {
            void cancel() {
            }
        };
    }

    @Test
    public void theNextIsTheWaitingOneOfHighestPriority() {
        CloudServicesBase services = new CloudServicesBase(null) {
            protected ProgressiveTask createTask(SessionTarget transaction) {
                return null;
            }

            protected boolean isReady() {
                return true;
            }

            public String getSessionId() {
                return null;
            }

            Object acquireResource(ResourceRequest request, Object resourceListener) {
                return null;
            }

            void releaseResource() {
            }
        };
        SessionTarget first = transaction("first");
        SessionTarget low = transaction("low");
        SessionTarget high = transaction("high");
        services.enqueue(first, 1);
        services.enqueue(low, 2);
        services.enqueue(high, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first"), started);

        first.callback.onFinished(first);
        high.callback.onFinished(high);
        assertEquals(Arrays.asList("first", "high", "low"), started);
    }
}
