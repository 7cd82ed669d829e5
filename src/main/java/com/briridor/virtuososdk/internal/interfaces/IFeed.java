/*
 * Declares a feed's settings for its assets: maximum items and bit rate, auto deletion and
 * in-order downloading. It also holds its type and pending-items flag, with setters for these.
 * Creation and update times and isNew can only be read here.
 */
package com.briridor.virtuososdk.internal.interfaces;

/**
 * A subscription feed and the limits on its assets.
 */
public interface IFeed extends IEngVIdentifier {

    boolean getAutoDelete();

    long getCreationTime();

    boolean getDownloadInSequence();

    String getFeedType();

    boolean getHasPendingItems();

    int getMaxBitRate();

    int getMaxItems();

    long getUpdateTime();

    boolean isNew();

    void setAutoDelete(boolean delete);

    void setDownloadInSequence(boolean inOrder);

    void setFeedType(String aType);

    void setHasPendingItems(boolean hasPendingItems);

    void setMaxBitRate(int rate);

    void setMaxItems(int qty);
}
