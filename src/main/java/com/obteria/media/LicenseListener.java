package com.obteria.media;

/**
 * Handed to the native side, which reports licence processing to it.
 */
abstract class LicenseListener {
}
