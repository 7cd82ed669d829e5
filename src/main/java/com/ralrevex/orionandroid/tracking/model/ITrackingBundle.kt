package com.ralrevex.orionandroid.tracking.model

/**
 * The data of one tracked item, handed to the tracker with an event.
 */
interface ITrackingBundle
