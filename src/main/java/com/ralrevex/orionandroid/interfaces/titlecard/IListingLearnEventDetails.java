package com.ralrevex.orionandroid.interfaces.titlecard;

/**
 * What a learn event about a listing reports: the listing, its media group and its time range
 * (seconds or milliseconds as the listing gives them; 0 when unknown).
 */
public interface IListingLearnEventDetails {

    String getListingId();

    String getMediaGroupId();

    long getStartTime();

    long getEndTime();
}
