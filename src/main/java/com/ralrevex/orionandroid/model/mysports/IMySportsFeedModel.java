/*
 * Models a sports feed as a parcelable list of live TV items plus a day-pass end time and an
 * ordering position. Items are built either from a database Cursor row, using a CursorIndexHolder
 * of column indexes resolved by the caller, or from a Parcel written by writeToParcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. MySportsFeedModel
 * parcels its list through the item CREATOR, so after a round trip every item is a
 * MySportsFeedItem. Items never change once built, and equality compares every field except the
 * out-of-home flag.
 */
package com.ralrevex.orionandroid.model.mysports;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface IMySportsFeedModel extends Parcelable {
    public List<IMySportsFeedItem> getMySportsFeedItems();

    /**
     * Returned as a primitive long exactly as given at construction or read from the parcel, with
     * no unit conversion.
     */
    long getMySportsDayPassEndTime();

    int getOrderPosition();

    /**
     * Declares no members of its own; every listing accessor comes from ILiveTvItem.
     */
    public interface IMySportsFeedItem extends ILiveTvItem {

        /**
         * Holds one cursor column index per field, so a single lookup can serve every row. The
         * fields are package-private and read directly by the MySportsFeedItem cursor constructor,
         * which uses each index as given.
         */
        public class CursorIndexHolder {
            int mChannelLogo;
            int mStreamImageSmall;
            int mStreamImage;
            int mTitle;
            int mStartTime;
            int mEndTime;
            int mStartTimeString;
            int mEndTimeString;
            int mIsChannelVisible;
            int mIsOutOfHomeEnabled;
            int mStationTitle;
            int mIsStreamedViaExternalApp;
            int mListingIdAsString;
            int mStationId;
            int mIsAdult;
            int mIsReplay;
            int mExternalAppStreamUrlsString;
            int mExternalAppNameString;
            int mIsMySportsChannel;

            /**
             * Takes the nineteen indexes positionally, in field order. Since all are ints,
             * swapping two arguments still compiles and makes a field read another column.
             */
            public CursorIndexHolder(int channelLogo, int streamImageSmall, int streamImage, int title,
                                     int startTime, int endTime, int startTimeString, int endTimeString,
                                     int isChannelVisible, int isOutOfHomeEnabled, int stationTitle,
                                     int isStreamedViaExternalApp, int listingIdAsString, int stationId, int isAdult, int isReplay,
                                     int externalAppStreamUrlsString, int externalAppNameString, int isMySportsChannel) {
                mChannelLogo = channelLogo;
                mStreamImageSmall = streamImageSmall;
                mStreamImage = streamImage;
                mTitle = title;
                mStartTime = startTime;
                mEndTime = endTime;
                mStartTimeString = startTimeString;
                mEndTimeString = endTimeString;
                mIsChannelVisible = isChannelVisible;
                mIsOutOfHomeEnabled = isOutOfHomeEnabled;
                mStationTitle = stationTitle;
                mIsStreamedViaExternalApp = isStreamedViaExternalApp;
                mListingIdAsString = listingIdAsString;
                mStationId = stationId;
                mIsAdult = isAdult;
                mIsReplay = isReplay;
                mExternalAppStreamUrlsString = externalAppStreamUrlsString;
                mExternalAppNameString = externalAppNameString;
                mIsMySportsChannel = isMySportsChannel;
            }

        }

        /**
         * Immutable listing value: all fields are final and set once, either from a cursor row or
         * from a parcel.
         */
        public class MySportsFeedItem implements IMySportsFeedItem {

            /**
             * Typed as a creator of the interface, so MySportsFeedModel can unparcel straight into
             * a List<IMySportsFeedItem>.
             */
            public static final Parcelable.Creator<IMySportsFeedItem> CREATOR = new Parcelable.Creator<IMySportsFeedItem>() {
                @Override
                public IMySportsFeedItem createFromParcel(Parcel in) {
                    return new MySportsFeedItem(in);
                }

                @Override
                public IMySportsFeedItem[] newArray(int size) {
                    return new MySportsFeedItem[size];
                }
            };

            /**
             * Value equality over the listing data. The type check requires a MySportsFeedItem,
             * but fields are then read through ILiveTvItem getters. Each object field is compared
             * null-safely, so two nulls count as equal.
             */
            @Override
            public boolean equals(Object o) {

                // If the object is compared with itself then return true
                if (o == this) {
                    return true;
                }

                /* Check if o is an instance of MySportsFeedItem or not
                  "null instanceof [type]" also returns false */
                if (!(o instanceof MySportsFeedItem)) {
                    return false;
                }

                // typecast o to ILiveTvItem so that we can compare data members
                ILiveTvItem ld = (ILiveTvItem) o;

                /*Compare the data members and return accordingly */
                return ((
                                (getChannelLogo() == null ? ld.getChannelLogo() == null : getChannelLogo().equals(ld.getChannelLogo()))
                        ) && (
                                (getStreamImageSmall() == null ? ld.getStreamImageSmall() == null : getStreamImageSmall().equals(ld.getStreamImageSmall()))
                        ) && (
                                (getStreamImage() == null ? ld.getStreamImage() == null : getStreamImage().equals(ld.getStreamImage()))
                        ) && (
                                (getTitle() == null ? ld.getTitle() == null : getTitle().equals(ld.getTitle()))
                        ) && (
                                (getStartTime() == null ? ld.getStartTime() == null : getStartTime().equals(ld.getStartTime()))
                        ) && (
                                (getEndTime() == null ? ld.getEndTime() == null : getEndTime().equals(ld.getEndTime()))
                        )&& (
                                (getStartTimeAsString() == null ? ld.getStartTimeAsString() == null : getStartTimeAsString().equals(ld.getStartTimeAsString()))
                        )&& (
                                (getStationTitle() == null ? ld.getStationTitle() == null : getStationTitle().equals(ld.getStationTitle()))
                        )&& (
                                (getListingIdAsString() == null ? ld.getListingIdAsString() == null : getListingIdAsString().equals(ld.getListingIdAsString()))
                        )&& (
                                (getStationId() == null ? ld.getStationId() == null : getStationId().equals(ld.getStationId()))
                        )&& (
                                (getExternalAppNameString() == null ? ld.getExternalAppNameString() == null : getExternalAppNameString().equals(ld.getExternalAppNameString()))
                        )&& (
                                (getExternalAppStreamUrlString() == null ? ld.getExternalAppStreamUrlString() == null : getExternalAppStreamUrlString().equals(ld.getExternalAppStreamUrlString()))
                        )&& (
                                (getEndTimeAsString() == null ? ld.getEndTimeAsString() == null : getEndTimeAsString().equals(ld.getEndTimeAsString()))
                        )&& (
                                isAdult() == ld.isAdult()
                        )&& (
                                isStreamedViaExternalApp() == ld.isStreamedViaExternalApp()
                        )&& (
                                isReplay() == ld.isReplay()
                        )&& (
                                isChannelEnabled() == ld.isChannelEnabled()
                        )&& (
                                isMySportsChannel() == ld.isMySportsChannel()
                        ));
            }

            /**
             * Hashes the same fields that equals compares, so the out-of-home flag is left out.
             */
            @Override
            public int hashCode() {
                // Arrays.hashCode boxes the booleans and hashes null entries as 0, so items with a
                // null image or title still hash. When a field is added to equals, add it here
                // too, or equal items may hash differently.
                return Arrays.hashCode(new Object[]{
                        getChannelLogo(), getStreamImageSmall(), getStreamImage(), getTitle(),
                        getStartTime(), getEndTime(), getStartTimeAsString(), getStationTitle(),
                        getListingIdAsString(), getStationId(), getExternalAppNameString(),
                        getExternalAppStreamUrlString(), getEndTimeAsString(), isAdult(),
                        isStreamedViaExternalApp(), isReplay(), isChannelEnabled(), isMySportsChannel()});
            }

            private final String mChannelLogo;

            private final String mStreamImageSmall;

            private final String mStreamImage;

            private final String mTitle;

            /**
             * Boxed so a parcel can carry null. From a cursor it is never null, because getLong
             * returns a primitive that is then boxed.
             */
            private final Long mStartTime;

            private final Long mEndTime;

            private final String mStartTimeAsString;

            private final String mEndTimeAsString;

            /**
             * Exposed through isChannelEnabled rather than under a name of its own.
             */
            private final boolean mIsChannelVisible;

            /**
             * Read from the cursor and parcelled like the other flags, yet two items that differ
             * only here still count as equal.
             */
            private final boolean mIsOutOfHomeEnabled;

            private final String mStationTitle;

            private final String mListingIdAsString;

            private final String mStationId;

            private final boolean mIsAdult;

            private final boolean mIsReplay;

            private final boolean mIsStreamedViaExternalApp;

            private final String mExternalAppStreamUrlsString;

            private final String mExternalAppNameString;

            private final boolean mIsMySportsChannel;

            /**
             * Reads the row at the cursor's current position, so the caller must have moved the
             * cursor onto a row first. A flag is true only when its column holds exactly 1; for
             * example, 0, 2 and -1 all give false.
             */
            public MySportsFeedItem(Cursor cursor, CursorIndexHolder cursorIndexHolder) {
                mChannelLogo = cursor.getString(cursorIndexHolder.mChannelLogo);
                mStreamImageSmall = cursor.getString(cursorIndexHolder.mStreamImageSmall);
                mStreamImage = cursor.getString(cursorIndexHolder.mStreamImage);
                mTitle = cursor.getString(cursorIndexHolder.mTitle);
                mStartTime = cursor.getLong(cursorIndexHolder.mStartTime);
                mEndTime = cursor.getLong(cursorIndexHolder.mEndTime);
                mStartTimeAsString = cursor.getString(cursorIndexHolder.mStartTimeString);
                mEndTimeAsString = cursor.getString(cursorIndexHolder.mEndTimeString);
                mIsChannelVisible = (cursor.getInt(cursorIndexHolder.mIsChannelVisible) == 1);
                mIsOutOfHomeEnabled = (cursor.getInt(cursorIndexHolder.mIsOutOfHomeEnabled) == 1);
                mStationTitle = cursor.getString(cursorIndexHolder.mStationTitle);
                mListingIdAsString = cursor.getString(cursorIndexHolder.mListingIdAsString);
                mStationId = cursor.getString(cursorIndexHolder.mStationId);
                mIsAdult = (cursor.getInt(cursorIndexHolder.mIsAdult) == 1);
                mIsReplay = (cursor.getInt(cursorIndexHolder.mIsReplay) == 1);
                mIsStreamedViaExternalApp = (cursor.getInt(cursorIndexHolder.mIsStreamedViaExternalApp) == 1);
                mExternalAppStreamUrlsString = cursor.getString(cursorIndexHolder.mExternalAppStreamUrlsString);
                mExternalAppNameString = (cursor.getString(cursorIndexHolder.mExternalAppNameString));
                mIsMySportsChannel = (cursor.getInt(cursorIndexHolder.mIsMySportsChannel) == 1);
            }

            /**
             * Mirrors writeToParcel field for field: strings via readString, the two times via
             * readValue so a null survives, and each flag as one byte where any nonzero value is
             * true. Reordering either side shifts every later field.
             */
            protected MySportsFeedItem(Parcel in) {
                mChannelLogo = in.readString();
                mStreamImageSmall = in.readString();
                mStreamImage = in.readString();
                mTitle = in.readString();
                mStartTime = (Long) in.readValue(Long.class.getClassLoader());
                mEndTime = (Long) in.readValue(Long.class.getClassLoader());
                mStartTimeAsString = in.readString();
                mEndTimeAsString = in.readString();
                mIsChannelVisible = in.readByte() != 0;
                mIsOutOfHomeEnabled = in.readByte() != 0;
                mStationTitle = in.readString();
                mListingIdAsString = in.readString();
                mStationId = in.readString();
                mIsAdult = in.readByte() != 0;
                mIsReplay = in.readByte() != 0;
                mIsStreamedViaExternalApp = in.readByte() != 0;
                mExternalAppStreamUrlsString = in.readString();
                mExternalAppNameString = in.readString();
                mIsMySportsChannel = in.readByte() != 0;
            }

            @Override
            public String getChannelLogo() {
                return mChannelLogo;
            }

            @Override
            public String getStreamImageSmall() {
                return mStreamImageSmall;
            }

            @Override
            public String getStreamImage() {
                return mStreamImage;
            }

            @Override
            public String getTitle() {
                return mTitle;
            }

            @Override
            public Long getStartTime() {
                return mStartTime;
            }

            @Override
            public Long getEndTime() {
                return mEndTime;
            }

            @Override
            public String getStartTimeAsString() {
                return mStartTimeAsString;
            }

            @Override
            public String getEndTimeAsString() {
                return mEndTimeAsString;
            }

            @Override
            public boolean isChannelEnabled() {
                return mIsChannelVisible;
            }

            @Override
            public boolean isOutOfHomeEnabled() {
                return mIsOutOfHomeEnabled;
            }

            @Override
            public String getStationTitle() {
                return mStationTitle;
            }

            @Override
            public boolean isStreamedViaExternalApp() {
                return mIsStreamedViaExternalApp;
            }

            @Override
            public String getListingIdAsString() {
                return mListingIdAsString;
            }

            @Override
            public String getStationId() {
                return mStationId;
            }

            @Override
            public boolean isAdult() {
                return mIsAdult;
            }

            @Override
            public boolean isReplay() {
                return mIsReplay;
            }

            @Override
            public String getExternalAppNameString() {
                return mExternalAppNameString;
            }

            @Override
            public String getExternalAppStreamUrlString() {
                return mExternalAppStreamUrlsString;
            }

            @Override
            public boolean isMySportsChannel() {
                return mIsMySportsChannel;
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so no special content flags are reported.
                return 0;
            }

            /**
             * Writes the layout the Parcel constructor reads back. writeValue tags each Long with
             * its type, so a null time comes back as null, and each boolean becomes a 1 or 0 byte.
             * The flags argument is not consulted.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mChannelLogo);
                dest.writeString(mStreamImageSmall);
                dest.writeString(mStreamImage);
                dest.writeString(mTitle);
                dest.writeValue(mStartTime);
                dest.writeValue(mEndTime);
                dest.writeString(mStartTimeAsString);
                dest.writeString(mEndTimeAsString);
                dest.writeByte((byte) (mIsChannelVisible ? 1 : 0));
                dest.writeByte((byte) (mIsOutOfHomeEnabled ? 1 : 0));
                dest.writeString(mStationTitle);
                dest.writeString(mListingIdAsString);
                dest.writeString(mStationId);
                dest.writeByte((byte) (mIsAdult ? 1 : 0));
                dest.writeByte((byte) (mIsReplay ? 1 : 0));
                dest.writeByte((byte) (mIsStreamedViaExternalApp ? 1 : 0));
                dest.writeString(mExternalAppStreamUrlsString);
                dest.writeString(mExternalAppNameString);
                dest.writeByte((byte) (mIsMySportsChannel ? 1 : 0));
            }



        }

    }

    /**
     * Holds one feed's items with its end time and position, built from arguments or a parcel;
     * only the item list is shared with callers.
     */
    public class MySportsFeedModel implements IMySportsFeedModel {

        private final List<IMySportsFeedItem> mItems;

        private final long mEndTime;

        private final int mOrderPosition;

        public static final Creator<MySportsFeedModel> CREATOR = new Creator<MySportsFeedModel>() {
            @Override
            public MySportsFeedModel createFromParcel(Parcel in) {
                return new MySportsFeedModel(in);
            }

            @Override
            public MySportsFeedModel[] newArray(int size) {
                return new MySportsFeedModel[size];
            }
        };

        public MySportsFeedModel(List<IMySportsFeedItem> items, long endTime, int orderPosition) {
            // Copies the list, so later changes to the caller's list do not reach the model; items
            // must be non-null here.
            mItems = new ArrayList<>(items);
            this.mEndTime = endTime;
            this.mOrderPosition = orderPosition;
        }

        protected MySportsFeedModel(Parcel in) {
            // Rebuilds the list with the item CREATOR, so each element becomes a MySportsFeedItem
            // whatever class was written. Read order must match writeToParcel: list, end time,
            // then position.
            mItems = in.createTypedArrayList(IMySportsFeedItem.MySportsFeedItem.CREATOR);
            mEndTime = in.readLong();
            mOrderPosition = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList has each item write itself, while the reader always uses
            // MySportsFeedItem's layout. So only items written in that layout read back correctly.
            dest.writeTypedList(mItems);
            dest.writeLong(mEndTime);
            dest.writeInt(mOrderPosition);
        }

        @Override
        public List<IMySportsFeedItem> getMySportsFeedItems() {
            // Returns the model's own list rather than a further copy, so a caller that changes it
            // changes the model.
            return mItems;
        }

        @Override
        public long getMySportsDayPassEndTime() {
            return mEndTime;
        }

        @Override
        public int getOrderPosition() {
            return mOrderPosition;
        }
    }

}
