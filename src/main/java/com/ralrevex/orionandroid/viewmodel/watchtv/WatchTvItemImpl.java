/*
 * Holds one channel tile for the watch-TV screen: station data copied from an IChannelItem, plus
 * the current and, where available, the next listing read from cursor rows. Either constructor
 * first copies the channel fields. It then reads whatever cursor rows are present, using column
 * positions resolved once in ListingColumnIndexes or ListingCursorColumns. Last, it swaps empty
 * titles for a default title and adult titles for a fixed adult title. After construction the
 * state is only read through getters. The object travels as a Parcelable whose write and read
 * order must stay identical, and equals and hashCode cover the same subset of fields.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;

/*package*/ class WatchTvItemImpl implements IWatchTvModel.IWatchTvItem {

    private final String stationId;
    private final String stationServiceId;
    private final String channelTitle;
    private final boolean outOfHomeEnabled;

    /**
     * Not final because both constructors set these two to null when the current listing is adult.
     */
    private String smallStreamImage;
    private String streamImage;

    /**
     * Only the ListingColumnIndexes constructor sets empty, hasReminder and recordingStatus; the
     * other constructor and an absent current listing leave them false and null.
     */
    private boolean empty;
    private boolean hasReminder;

    private String recordingStatus;

    /**
     * Boxed so that null can mean no current listing was read; the cursor's primitive long is
     * autoboxed on assignment.
     */
    private Long startTime;
    private Long endTime;
    private String listingId;
    private boolean adult;

    private String currentProgramTitle;
    private String nextProgramTitle;
    private boolean repeatable;
    private boolean nextRepeatable;
    private String currentListingStartTime;
    private String currentListingEndTime;
    private String nextListingStartTime;

    /**
     * The next-listing fields are filled only by the first constructor and only when a
     * next-listing cursor has a row.
     */
    private String nextListingId;
    private Long nextStartTime;
    private Long nextEndTime;
    private boolean nextAdult;

    private final String channelLogo;

    private final boolean chromeCastSupportedLinear;
    private final boolean streamedViaExternalApp;
    private final String externalAppStreamUrl;
    private final String externalAppName;
    private final boolean stationHd;
    private final String stationVideo;
    private final boolean stationReplayTvEnabled;
    private final long stationReplayTvAvailability;
    private final long stationStartOverAvailability;
    private final long stationReplayTvVosdalAvailability;
    private final boolean visibleChannel;

    private final boolean entitled;

    /**
     * Reads both cursors with the same column positions, so closeListing and nextListing must
     * share one projection. indexes may be null only when neither cursor is read, which happens
     * when both are empty, closed or null.
     */
    public WatchTvItemImpl(IChannelItem channelItem, CursorModel closeListing, CursorModel nextListing, String defaultTitle, String adultTitle, WatchTvItemImpl.ListingColumnIndexes indexes) {
        this.channelLogo = channelItem.getHomeChannelLogo();
        this.channelTitle = channelItem.getChannelTitle();
        this.stationId = channelItem.getStationId();
        this.stationServiceId = channelItem.getStationServiceId();
        this.outOfHomeEnabled = channelItem.getOutOfHomeEnabled();
        this.smallStreamImage = channelItem.getSmallStreamImage();
        this.streamImage = channelItem.getStreamImage();
        this.chromeCastSupportedLinear = channelItem.getChromeCastSupportedLinear();
        this.streamedViaExternalApp = channelItem.isStreamedViaExternalApp();
        this.externalAppStreamUrl = channelItem.getExternalAppStreamUrls();
        this.externalAppName = channelItem.getExternalAppName();
        this.stationHd = channelItem.getStationHd();
        this.stationVideo = channelItem.getStationVideo();
        this.stationReplayTvEnabled = channelItem.getReplayTvEnabled();
        this.stationReplayTvAvailability = channelItem.getReplayTvAvailability();
        this.stationStartOverAvailability = channelItem.getStartOverAvailability();
        this.stationReplayTvVosdalAvailability = channelItem.getReplayTvVosdalAvailability();
        this.visibleChannel = channelItem.isVisibleChannel();
        this.entitled = channelItem.isEntitled();

        // An empty or closed cursor leaves every listing field at its default: null Longs and
        // Strings, false flags.
        if (!CursorUtils.isEmpty(closeListing) && !CursorUtils.isClosed(closeListing)) {
            this.listingId = closeListing.getString(indexes.listingId);
            this.startTime = closeListing.getLong(indexes.startTime);
            this.endTime = closeListing.getLong(indexes.endTime);
            int adult = closeListing.getInt(indexes.adult);
            this.adult = adult == 1;
            // For an adult listing the stream images are dropped here, and the title is replaced
            // further down.
            if (this.adult) {
                this.streamImage = null;
                this.smallStreamImage = null;
            }
            this.currentProgramTitle = closeListing.getString(indexes.programTitle);
            int repeat = closeListing.getInt(indexes.repeatable);
            // Both the row's flag and the global replay setting are needed: a row value of 1 with
            // replay switched off in HorizonConfig still gives false.
            this.repeatable = repeat == 1 && HorizonConfig.getInstance().isReplayEnabled();
            this.currentListingStartTime = closeListing.getString(indexes.currentListingStartTime);
            this.currentListingEndTime = closeListing.getString(indexes.currentListingEndTime);
            int empty = closeListing.getInt(indexes.empty);
            this.empty = empty == 1;
            int hasReminder = closeListing.getInt(indexes.hasReminder);
            this.hasReminder = hasReminder == 1;
            this.recordingStatus = closeListing.getString(indexes.recordingStatus);
        }
        // Uses the same column positions as the current listing, so the next row must come from a
        // cursor with the same projection.
        if (!CursorUtils.isEmpty(nextListing) && !CursorUtils.isClosed(nextListing)) {
            this.nextListingId = nextListing.getString(indexes.listingId);
            this.nextStartTime = nextListing.getLong(indexes.startTime);
            this.nextEndTime = nextListing.getLong(indexes.endTime);
            // Unlike the current listing, an adult next listing leaves the stream images
            // untouched; only its title is replaced below.
            int nextAdult = nextListing.getInt(indexes.adult);
            this.nextAdult = nextAdult == 1;
            this.nextProgramTitle = nextListing.getString(indexes.programTitle);
            this.nextListingStartTime = nextListing.getString(indexes.currentListingStartTime);
            int repeat = nextListing.getInt(indexes.repeatable);
            this.nextRepeatable = repeat == 1 && HorizonConfig.getInstance().isReplayEnabled();
        }
        // Order matters: the default is applied first and the adult title last, so an adult
        // listing always shows adultTitle. For example, an empty title with adult set becomes
        // defaultTitle here and then adultTitle below.
        if (StringUtil.isEmpty(this.currentProgramTitle)) {
            this.currentProgramTitle = defaultTitle;
        }
        if (this.adult) {
            this.currentProgramTitle = adultTitle;
        }
        // With no next listing read, nextProgramTitle is null and ends up as defaultTitle.
        if (StringUtil.isEmpty(this.nextProgramTitle)) {
            this.nextProgramTitle = defaultTitle;
        }
        if (this.nextAdult) {
            this.nextProgramTitle = adultTitle;
        }
    }

    /**
     * Fills only the current listing, from a cursor laid out as ListingCursorColumns describes.
     * The next-listing fields, empty, hasReminder and recordingStatus stay at their defaults.
     */
    public WatchTvItemImpl(IChannelItem channelItem, CursorModel cursorModel, String defaultTitle, String adultTitle, ListingCursorColumns cursorColumns) {
        this.channelLogo = channelItem.getHomeChannelLogo();
        this.channelTitle = channelItem.getChannelTitle();
        this.stationId = channelItem.getStationId();
        this.stationServiceId = channelItem.getStationServiceId();
        this.outOfHomeEnabled = channelItem.getOutOfHomeEnabled();
        this.smallStreamImage = channelItem.getSmallStreamImage();
        this.streamImage = channelItem.getStreamImage();
        this.chromeCastSupportedLinear = channelItem.getChromeCastSupportedLinear();
        this.streamedViaExternalApp = channelItem.isStreamedViaExternalApp();
        this.externalAppStreamUrl = channelItem.getExternalAppStreamUrls();
        this.externalAppName = channelItem.getExternalAppName();
        this.stationHd = channelItem.getStationHd();
        this.stationVideo = channelItem.getStationVideo();
        this.stationReplayTvEnabled = channelItem.getReplayTvEnabled();
        this.stationReplayTvAvailability = channelItem.getReplayTvAvailability();
        this.stationStartOverAvailability = channelItem.getStartOverAvailability();
        this.stationReplayTvVosdalAvailability = channelItem.getReplayTvVosdalAvailability();
        this.visibleChannel = channelItem.isVisibleChannel();
        this.entitled = channelItem.isEntitled();

        if (!CursorUtils.isEmpty(cursorModel) && !CursorUtils.isClosed(cursorModel)) {
            this.listingId = cursorModel.getString(cursorColumns.listingId);
            this.startTime = cursorModel.getLong(cursorColumns.startTime);
            this.endTime = cursorModel.getLong(cursorColumns.endTime);
            // Here the adult flag comes from a different column than in the other constructor, but
            // it gets the same test against 1.
            this.adult = cursorModel.getInt(cursorColumns.adultState) == 1;
            if (this.adult) {
                this.streamImage = null;
                this.smallStreamImage = null;
            }
            this.currentProgramTitle = cursorModel.getString(cursorColumns.title);
            // Replay is again gated by the global HorizonConfig setting, here combined with the
            // cursor's boolean column.
            this.repeatable = cursorModel.getBoolean(cursorColumns.replayTvAvailable) && HorizonConfig.getInstance().isReplayEnabled();
            this.currentListingStartTime = cursorModel.getString(cursorColumns.startTimeAsString);
            this.currentListingEndTime = cursorModel.getString(cursorColumns.endTimeAsString);
        }
        if (StringUtil.isEmpty(this.currentProgramTitle)) {
            this.currentProgramTitle = defaultTitle;
        }
        if (this.adult) {
            this.currentProgramTitle = adultTitle;
        }
        // This constructor never sets nextProgramTitle or nextAdult. So the next title always
        // becomes defaultTitle, and the adult check below never fires.
        if (StringUtil.isEmpty(this.nextProgramTitle)) {
            this.nextProgramTitle = defaultTitle;
        }
        if (this.nextAdult) {
            this.nextProgramTitle = adultTitle;
        }
    }

    /**
     * Returns the flag stored in the cursor row, not whether a listing exists; with no current
     * listing it is false.
     */
    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public String getStationId() {
        return stationId;
    }

    @Override
    public String getStationServiceId() {
        return stationServiceId;
    }

    @Override
    public String getListingIdAsString() {
        return listingId;
    }

    @Override
    public String getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    @Override
    public String getNextProgramTitle() {
        return nextProgramTitle;
    }

    /**
     * Null when no current listing was read.
     */
    @Override
    public Long getStartTime() {
        return startTime;
    }

    @Override
    public Long getEndTime() {
        return endTime;
    }

    /**
     * Null when the current listing is adult, whatever the channel supplied.
     */
    @Override
    public String getStreamImage() {
        return streamImage;
    }

    @Override
    public String getSmallStreamImage() {
        return smallStreamImage;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    public boolean isHasReminder() {
        return hasReminder;
    }

    @Override
    public String getRecordingStatus() {
        return recordingStatus;
    }

    @Override
    public boolean isRepeatable() {
        return repeatable;
    }

    @Override
    public boolean isNextRepeatable() {
        return nextRepeatable;
    }

    @Override
    public boolean isOutOfHomeEnabled() {
        return outOfHomeEnabled;
    }

    @Override
    public Long getNextStartTime() {
        return nextStartTime;
    }

    @Override
    public Long getNextEndTime() {
        return nextEndTime;
    }

    @Override
    public String getNextListingIdAsString() {
        return nextListingId;
    }

    @Override
    public boolean getNextIsAdult() {
        return nextAdult;
    }

    @Override
    public String getChannelTitle() {
        return channelTitle;
    }

    @Override
    public String getNextListingStartTime() {
        return nextListingStartTime;
    }

    @Override
    public String getCurrentListingStartTime() {
        return currentListingStartTime;
    }

    @Override
    public String getCurrentListingEndTime() {
        return currentListingEndTime;
    }

    @Override
    public String getChannelLogo() {
        return channelLogo;
    }

    @Override
    public boolean isChromeCastSupportedLinear() {
        return chromeCastSupportedLinear;
    }

    @Override
    public boolean isStreamedViaExternalApp() {
        return streamedViaExternalApp;
    }

    @Override
    public String getExternalAppStreamUrl() {
        return externalAppStreamUrl;
    }

    @Override
    public String getExternalAppName() {
        return externalAppName;
    }

    @Override
    public boolean isStationHd() {
        return stationHd;
    }

    @Override
    public String getStationVideo() {
        return stationVideo;
    }

    @Override
    public boolean getStationReplayTvEnabled() {
        return stationReplayTvEnabled;
    }

    @Override
    public long getStationReplayTvAvailability() {
        return stationReplayTvAvailability;
    }

    @Override
    public long getStationStartOverAvailability() {
        return stationStartOverAvailability;
    }

    @Override
    public long getStationReplayTvVosdalAvailability() {
        return stationReplayTvVosdalAvailability;
    }

    @Override
    public boolean isVisibleChannel() {
        return visibleChannel;
    }

    @Override
    public boolean isEntitled() {
        return entitled;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. Every write must be matched, in the same position and
     * with the same type, by a read in the Parcel constructor, or all later fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stationId);
        // Booleans travel as one byte, 1 or 0, and are read back as any non-zero byte meaning
        // true.
        dest.writeByte(this.empty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasReminder ? (byte) 1 : (byte) 0);
        dest.writeString(this.recordingStatus);
        // writeValue is used for the Long fields so that a null start or end time survives the
        // round trip; writeLong could not carry null.
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeString(this.listingId);
        dest.writeString(this.stationServiceId);
        dest.writeByte(this.adult ? (byte) 1 : (byte) 0);
        dest.writeString(this.nextListingId);
        dest.writeValue(this.nextStartTime);
        dest.writeValue(this.nextEndTime);
        dest.writeByte(this.nextAdult ? (byte) 1 : (byte) 0);
        dest.writeString(this.channelTitle);
        dest.writeString(this.currentProgramTitle);
        dest.writeString(this.nextProgramTitle);
        dest.writeByte(this.outOfHomeEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.repeatable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nextRepeatable ? (byte) 1 : (byte) 0);
        dest.writeString(this.nextListingStartTime);
        dest.writeString(this.currentListingStartTime);
        dest.writeString(this.currentListingEndTime);
        dest.writeString(this.channelLogo);
        dest.writeString(this.streamImage);
        dest.writeString(this.smallStreamImage);
        dest.writeByte(this.chromeCastSupportedLinear ? (byte) 1 : (byte) 0);
        dest.writeByte(this.streamedViaExternalApp ? (byte) 1 : (byte) 0);
        dest.writeString(this.externalAppStreamUrl);
        dest.writeString(this.externalAppName);
        dest.writeByte(this.stationHd ? (byte) 1 : (byte) 0);
        dest.writeString(this.stationVideo);
        dest.writeByte(this.stationReplayTvEnabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.stationReplayTvAvailability);
        dest.writeLong(this.stationStartOverAvailability);
        dest.writeLong(this.stationReplayTvVosdalAvailability);
        dest.writeByte(this.visibleChannel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.entitled ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an item in exactly the order writeToParcel wrote it. No cursor, channel item or
     * HorizonConfig is consulted, so values such as repeatable come back as they were when
     * written.
     */
    protected WatchTvItemImpl(Parcel in) {
        this.stationId = in.readString();
        this.empty = in.readByte() != 0;
        this.hasReminder = in.readByte() != 0;
        this.recordingStatus = in.readString();
        // readValue returns the boxed value or null, matching the writeValue calls for the four
        // Long fields.
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
        this.listingId = in.readString();
        this.stationServiceId = in.readString();
        this.adult = in.readByte() != 0;
        this.nextListingId = in.readString();
        this.nextStartTime = (Long) in.readValue(Long.class.getClassLoader());
        this.nextEndTime = (Long) in.readValue(Long.class.getClassLoader());
        this.nextAdult = in.readByte() != 0;
        this.channelTitle = in.readString();
        this.currentProgramTitle = in.readString();
        this.nextProgramTitle = in.readString();
        this.outOfHomeEnabled = in.readByte() != 0;
        this.repeatable = in.readByte() != 0;
        this.nextRepeatable = in.readByte() != 0;
        this.nextListingStartTime = in.readString();
        this.currentListingStartTime = in.readString();
        this.currentListingEndTime = in.readString();
        this.channelLogo = in.readString();
        this.streamImage = in.readString();
        this.smallStreamImage = in.readString();
        this.chromeCastSupportedLinear = in.readByte() != 0;
        this.streamedViaExternalApp = in.readByte() != 0;
        this.externalAppStreamUrl = in.readString();
        this.externalAppName = in.readString();
        this.stationHd = in.readByte() != 0;
        this.stationVideo = in.readString();
        this.stationReplayTvEnabled = in.readByte() != 0;
        this.stationReplayTvAvailability = in.readLong();
        this.stationStartOverAvailability = in.readLong();
        this.stationReplayTvVosdalAvailability = in.readLong();
        this.visibleChannel = in.readByte() != 0;
        this.entitled = in.readByte() != 0;
    }

    /**
     * Compares only part of the state. Items that differ only in smallStreamImage, empty,
     * hasReminder, recordingStatus, stationVideo, stationReplayTvEnabled or the three availability
     * values compare equal. The getClass test means a subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WatchTvItemImpl that = (WatchTvItemImpl) o;

        if (adult != that.adult) return false;
        if (nextAdult != that.nextAdult) return false;
        if (outOfHomeEnabled != that.outOfHomeEnabled) return false;
        if (repeatable != that.repeatable) return false;
        if (nextRepeatable != that.nextRepeatable) return false;
        if (chromeCastSupportedLinear != that.chromeCastSupportedLinear) return false;
        if (streamedViaExternalApp != that.streamedViaExternalApp) return false;
        if (externalAppStreamUrl != null ? !externalAppStreamUrl.equals(that.externalAppStreamUrl) : that.externalAppStreamUrl != null)
            return false;
        if (externalAppName != null ? !externalAppName.equals(that.externalAppName) : that.externalAppName != null)
            return false;
        if (stationHd != that.stationHd) return false;
        // stationId is compared through StringUtil.isEquals, while the other strings use
        // String.equals.
        if (stationId != null ? !StringUtil.isEquals(stationId, that.stationId) : that.stationId != null)
            return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
            return false;
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null) return false;
        if (listingId != null ? !listingId.equals(that.listingId) : that.listingId != null)
            return false;
        if (stationServiceId != null ? !stationServiceId.equals(that.stationServiceId) : that.stationServiceId != null)
            return false;
        if (nextListingId != null ? !nextListingId.equals(that.nextListingId) : that.nextListingId != null)
            return false;
        if (nextStartTime != null ? !nextStartTime.equals(that.nextStartTime) : that.nextStartTime != null)
            return false;
        if (nextEndTime != null ? !nextEndTime.equals(that.nextEndTime) : that.nextEndTime != null)
            return false;
        if (channelTitle != null ? !channelTitle.equals(that.channelTitle) : that.channelTitle != null)
            return false;
        if (currentProgramTitle != null ? !currentProgramTitle.equals(that.currentProgramTitle) : that.currentProgramTitle != null)
            return false;
        if (nextProgramTitle != null ? !nextProgramTitle.equals(that.nextProgramTitle) : that.nextProgramTitle != null)
            return false;
        if (nextListingStartTime != null ? !nextListingStartTime.equals(that.nextListingStartTime) : that.nextListingStartTime != null)
            return false;
        if (currentListingStartTime != null ? !currentListingStartTime.equals(that.currentListingStartTime) : that.currentListingStartTime != null)
            return false;
        if (currentListingEndTime != null ? !currentListingEndTime.equals(that.currentListingEndTime) : that.currentListingEndTime != null)
            return false;
        if (channelLogo != null ? !channelLogo.equals(that.channelLogo) : that.channelLogo != null)
            return false;
        if (visibleChannel != that.visibleChannel) return false;
        if (entitled != that.entitled) return false;
        return streamImage != null ? streamImage.equals(that.streamImage) : that.streamImage == null;
    }

    /**
     * Folds in with the usual 31 multiplier exactly the fields equals compares. A field added to
     * or removed from one method has to be changed in the other too, or equal items may hash
     * differently.
     */
    @Override
    public int hashCode() {
        int result = stationId != null ? stationId.hashCode() : 0;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (listingId != null ? listingId.hashCode() : 0);
        result = 31 * result + (stationServiceId != null ? stationServiceId.hashCode() : 0);
        result = 31 * result + (adult ? 1 : 0);
        result = 31 * result + (nextListingId != null ? nextListingId.hashCode() : 0);
        result = 31 * result + (nextStartTime != null ? nextStartTime.hashCode() : 0);
        result = 31 * result + (nextEndTime != null ? nextEndTime.hashCode() : 0);
        result = 31 * result + (nextAdult ? 1 : 0);
        result = 31 * result + (channelTitle != null ? channelTitle.hashCode() : 0);
        result = 31 * result + (currentProgramTitle != null ? currentProgramTitle.hashCode() : 0);
        result = 31 * result + (nextProgramTitle != null ? nextProgramTitle.hashCode() : 0);
        result = 31 * result + (outOfHomeEnabled ? 1 : 0);
        result = 31 * result + (repeatable ? 1 : 0);
        result = 31 * result + (nextRepeatable ? 1 : 0);
        result = 31 * result + (nextListingStartTime != null ? nextListingStartTime.hashCode() : 0);
        result = 31 * result + (currentListingStartTime != null ? currentListingStartTime.hashCode() : 0);
        result = 31 * result + (currentListingEndTime != null ? currentListingEndTime.hashCode() : 0);
        result = 31 * result + (externalAppStreamUrl != null ? externalAppStreamUrl.hashCode() : 0);
        result = 31 * result + (externalAppName != null ? externalAppName.hashCode() : 0);
        result = 31 * result + (channelLogo != null ? channelLogo.hashCode() : 0);
        result = 31 * result + (streamImage != null ? streamImage.hashCode() : 0);
        result = 31 * result + (chromeCastSupportedLinear ? 1 : 0);
        result = 31 * result + (streamedViaExternalApp ? 1 : 0);
        result = 31 * result + (stationHd ? 1 : 0);
        result = 31 * result + (visibleChannel ? 1 : 0);
        result = 31 * result + (entitled ? 1 : 0);
        return result;
    }

    /**
     * createFromParcel returns the concrete type through a covariant override. The creator is
     * typed to the interface, so callers such as WatchTvItemsModel can build lists of
     * IWatchTvItem.
     */
    public static final Parcelable.Creator<IWatchTvModel.IWatchTvItem> CREATOR = new Parcelable.Creator<IWatchTvModel.IWatchTvItem>() {
        @Override
        public WatchTvItemImpl createFromParcel(Parcel source) {
            return new WatchTvItemImpl(source);
        }

        @Override
        public IWatchTvModel.IWatchTvItem[] newArray(int size) {
            // The array's runtime type is WatchTvItemImpl[], so storing another IWatchTvItem
            // implementation in it throws ArrayStoreException.
            return new WatchTvItemImpl[size];
        }
    };

    /**
     * Resolves the listing columns once, by name, to positions, so that many rows and cursors with
     * the same projection can be read without repeated lookups. getColumnIndex gives -1 for a name
     * the cursor lacks.
     */
    public static class ListingColumnIndexes {

        private final int listingId;
        private final int startTime;
        private final int endTime;
        private final int adult;
        private final int programTitle;
        private final int repeatable;
        private final int currentListingStartTime;
        private final int currentListingEndTime;
        private final int empty;
        private final int hasReminder;
        private final int recordingStatus;

        /**
         * The positions are only valid for cursors whose projection has the same column order as
         * the cursor passed here.
         */
        public ListingColumnIndexes(Cursor indexable) {
            this.listingId = indexable.getColumnIndex("i");
            this.startTime = indexable.getColumnIndex("s");
            this.endTime = indexable.getColumnIndex("e");
            this.adult = indexable.getColumnIndex("a");
            this.programTitle = indexable.getColumnIndex("t");
            this.repeatable = indexable.getColumnIndex("r");
            this.currentListingStartTime = indexable.getColumnIndex("stas");
            this.currentListingEndTime = indexable.getColumnIndex("ends");
            this.empty = indexable.getColumnIndex("ie");
            this.recordingStatus = indexable.getColumnIndex("recording_status");
            this.hasReminder = indexable.getColumnIndex("has_reminder");
        }
    }

    /**
     * Column positions for the second constructor's cursor layout, found once by column name in
     * the same way as ListingColumnIndexes.
     */
    static final class ListingCursorColumns {

        final int listingId;
        final int startTime;
        final int endTime;
        final int startTimeAsString;
        final int endTimeAsString;
        final int title;
        final int adultState;
        final int replayTvAvailable;

        ListingCursorColumns(Cursor cursor) {
            this.listingId = cursor.getColumnIndex("LISTING_ID");
            this.startTime = cursor.getColumnIndex("start_time");
            this.endTime = cursor.getColumnIndex("end_time");
            this.startTimeAsString = cursor.getColumnIndex("start_time_as_string");
            this.endTimeAsString = cursor.getColumnIndex("end_time_as_string");
            this.title = cursor.getColumnIndex("title");
            this.adultState = cursor.getColumnIndex("ADULT_STATE");
            this.replayTvAvailable = cursor.getColumnIndex("is_replay_tv_available");
        }

    }

}
