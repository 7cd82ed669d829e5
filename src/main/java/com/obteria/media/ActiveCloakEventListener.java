package com.obteria.media;

/**
 * What a media player reports while it opens and plays a stream: each event with its code
 * (ActiveCloakMediaPlayer.EVENT_*) and, for an error, the exception.
 */
public interface ActiveCloakEventListener {
    void onEvent(int event, ActiveCloakException error);
}
