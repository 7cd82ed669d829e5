package com.ralrevex.orionandroid.interfaces.titlecard;

/**
 * Which kinds of playback of an item may be cast to a Chromecast.
 */
public interface IChromeCastSupports {

    boolean isLinearSupported();

    boolean isStartOverSupported();

    boolean isReplaySupported();

    boolean isNdvrSupported();

    boolean isVodSupported();
}
