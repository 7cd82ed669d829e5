package com.ralrevex.orionandroid.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class ICallBuilderTest {

    private static final Executor DIRECT = Runnable::run;

    private static final class RecordingUpdate extends SimpleAliveUpdate<String> {
        final List<Object> received = new ArrayList<>();
        boolean alive = true;

        @Override
        public boolean isAlive() {
            return alive;
        }

        @Override
        public void onResult(String response) {
            received.add(response);
        }

        @Override
        public void onError(Throwable e) {
            received.add(e);
        }
    }

    private static ICall<String> call(final Object outcome) {
        return ICallBuilder.Impl.newInstance(new BaseExecutable<String>() {
            @Override
            public String execute() throws Exception {
                if (outcome instanceof Exception) {
                    throw (Exception) outcome;
                }
                return (String) outcome;
            }
        }, DIRECT).build();
    }

    @Test
    public void autoUnsubscribingCallDeliversOnceAndLeavesNoSubscriber() {
        ICall<String> call = call("channels");
        RecordingUpdate update = new RecordingUpdate();

        call.enqueueAutoUnsubscribe(update);
        call.enqueue();

        assertEquals(1, update.received.size());
        assertEquals("channels", update.received.get(0));
        assertTrue(call.getSubscribers().isEmpty());
    }

    @Test
    public void deadSubscriberIsNotTold() {
        RecordingUpdate update = new RecordingUpdate();
        update.alive = false;

        call("channels").enqueueAutoUnsubscribe(update);

        assertTrue(update.received.isEmpty());
    }

    @Test
    public void interruptedCallReachesNobodyWhileOtherFailuresAreErrors() {
        RecordingUpdate interrupted = new RecordingUpdate();
        call(new CallInterruptedException()).enqueueAutoUnsubscribe(interrupted);
        assertTrue(interrupted.received.isEmpty());

        RecordingUpdate failed = new RecordingUpdate();
        IllegalStateException failure = new IllegalStateException("no session");
        call(failure).enqueueAutoUnsubscribe(failed);
        assertEquals(1, failed.received.size());
        assertEquals(failure, failed.received.get(0));
    }
}
