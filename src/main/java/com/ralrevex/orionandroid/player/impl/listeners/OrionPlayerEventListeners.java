/*
 * Fans each player event out to a list of registered listeners, so the player can hold one
 * EventListener and still notify many. The constructor registers a tracking listener first, and
 * callers then add or remove their own. Every callback takes the same lock and forwards its
 * arguments unchanged to each listener in insertion order, so dispatch, add and remove never
 * interleave across threads. A listener that throws ends the loop, so listeners after it miss that
 * event.
 */
package com.ralrevex.orionandroid.player.impl.listeners;

import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrionPlayerEventListeners implements OrionPlayer.EventListener {

    /**
     * Guards the list for both registration and dispatch. Java monitors are reentrant, so a
     * listener that calls add or remove from inside a callback on the same thread does not
     * deadlock.
     */
    private final Object lock = new Object();
    /**
     * The copy-on-write list gives each for-each loop a snapshot. A listener added during a
     * dispatch is not called until the next event, and one removed mid-dispatch still gets the
     * current event.
     */
    private List<OrionPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Registration starts here, so the tracking listener is first in the list and hears each event
     * before listeners added later, unless it is removed.
     */
    public OrionPlayerEventListeners() {
        add(new TrackerPlayerEventListener());
    }

    /**
     * Null and duplicates are ignored, with duplicates judged by equals. Adding the same listener
     * twice still delivers each event to it once.
     */
    public void add(OrionPlayer.EventListener listener) {
        synchronized (lock) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added leaves the list unchanged.
     */
    public void remove(OrionPlayer.EventListener listener) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
            listeners.remove(listener);
        }
    }

    @Override
    public void onPlayerReady(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("addPlayer() called with: playbackContent = [").append(playbackContent)
                .append("], orionPlayer = [").append(orionPlayer).append("]");
        // Each forwarding method holds the lock for its whole loop. A slow listener therefore
        // delays every other thread that is waiting to add, remove or dispatch.
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlayerReady(playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onShowLoading() {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onShowLoading();
            }
        }
    }

    public void onBitrateChanged() {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onBitrateChanged();
            }
        }
    }

    public void onBufferingStart() {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onBufferingStart();
            }
        }
    }

    /**
     * Buffering end carries the item and player, but buffering start carries neither. A listener
     * that needs the item at buffering start must keep it from an earlier callback such as
     * onPlayerReady.
     */
    public void onBufferingEnd(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onBufferingEnd(playbackContent, orionPlayer);
            }
        }
    }

    /**
     * This event and onPlaybackCompleted are forwarded separately. The dispatcher does not derive
     * one from the other, so each arrives only when the player calls it.
     */
    public void onPlaybackCompletedAndStopped(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackCompletedAndStopped(playbackContent, orionPlayer);
            }
        }
    }

    public void onPlaybackCompleted() {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackCompleted();
            }
        }
    }

    @Override
    public void onHideLoading() {
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onHideLoading();
            }
        }
    }

    @Override
    public void onPlaybackPause(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onPlaybackPause() called with: playbackContent = [").append(playbackContent).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackPause(playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onPlaybackResume(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onPlaybackResume() called with: playbackContent = [").append(playbackContent).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackResume(playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onPlaybackException(final PlaybackException e, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onPlaybackException() called with: e = [").append(e).append("]");
        synchronized (lock) {
            // The same PlaybackException instance is handed to every listener in turn.
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackException(e, playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onLicenseUpdateFailed(final long code, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onLicenseUpdateFailed() called with: code = [").append(code).append("]");
        synchronized (lock) {
            // The numeric code is passed on as-is. This class does not interpret it.
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onLicenseUpdateFailed(code, playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onPlaybackError(final long code, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onPlaybackError() called with: code = [").append(code).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackError(code, playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onHttpSendRequestError(final long code, final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onHttpSendRequestError() called with: code = [").append(code).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onHttpSendRequestError(code, playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onDisconnect(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onDisconnect() called with: playbackContent = [").append(playbackContent).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                // A null entry ends this dispatch at that point, so any listeners after it are
                // skipped for this event.
                if (listener == null){
                    break;
                }
                listener.onDisconnect(playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onMediaPause(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onMediaPause() called with: playbackContent = [").append(playbackContent)
                .append("], orionPlayer = [").append(orionPlayer).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onMediaPause(playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onMediaStarted(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onMediaStarted() called with: playbackContent = [").append(playbackContent)
                .append("], orionPlayer = [").append(orionPlayer).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onMediaStarted(playbackContent, orionPlayer);
            }
        }
    }

    @Override
    public void onEvent(String eventType) {
        new StringBuilder("onEvent() called with: eventType = [").append(eventType).append("]");
        synchronized (lock) {
            // The free-form event type string is passed unchanged. The tracking listener logs each
            // one.
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onEvent(eventType);
            }
        }
    }

    @Override
    public void onPlaybackStopped(final IPlaybackItem playbackContent, final OrionPlayer orionPlayer) {
        new StringBuilder("onPlaybackStopped() called with: playbackContent = [").append(playbackContent)
                .append("], orionPlayer = [").append(orionPlayer).append("]");
        synchronized (lock) {
            for (OrionPlayer.EventListener listener : listeners) {
                listener.onPlaybackStopped(playbackContent, orionPlayer);
            }
        }
    }
}
