package com.obteria.media;

/**
 * Listens to a MediaXDataSource; the native side reports to it.
 */
public interface MediaXDataSourceEventListener {
}
