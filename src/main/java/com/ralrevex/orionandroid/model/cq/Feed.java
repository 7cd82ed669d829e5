package com.ralrevex.orionandroid.model.cq;

/**
 * A layout's reference to a feed of the configuration, by the feed's id.
 */
public class Feed extends CommonFeed {
}
