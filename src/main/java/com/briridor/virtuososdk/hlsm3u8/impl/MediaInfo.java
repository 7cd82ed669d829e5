package com.briridor.virtuososdk.hlsm3u8.impl;

/**
 * An alternative rendition of a master playlist (EXT-X-MEDIA).
 */
public interface MediaInfo {
}
