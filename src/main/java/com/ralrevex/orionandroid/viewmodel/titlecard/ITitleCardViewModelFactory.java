/*
 * Declares one method for each call the title card needs: details models, actions, entitlements,
 * playback items, titles, tracking models, third-party models, replay and streaming checks, and
 * the whole card through getTitleCard. Callers reach an implementation through Imp.newInstance(),
 * which returns DefaultTitleCardViewModelFactory, so they depend only on this interface.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IListingLearnEventDetails;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.util.Map;

/**
 * Builds the calls of the title card: its details, actions, entitlements, playback items and
 * tracking models, each as a fresh ICall.
 */
public interface ITitleCardViewModelFactory {

    /**
     * mode is a plain int supplied by the caller; this interface defines no values for it.
     */
    ICall<IActions> getActionsModel(int mode, DetailsParams params);

    ICall<IEntitlementsModel> getCachedStationEntitlementsModel(String stationId);

    /**
     * Channel details can be requested either through DetailsParams or through a bare service id.
     */
    ICall<ITitleCardDetailsModel> getChannelDetailsModel(DetailsParams params);

    ICall<ITitleCardDetailsModel> getChannelDetailsModelByServiceId(String serviceId);

    ICall<IBaseConvivaModel> getListingConvivaModelByStationId(String stationId);

    /**
     * These three listing details calls and the channel, station, media group and media item ones
     * all take DetailsParams; which of its values each call reads is left to the implementation.
     */
    ICall<ITitleCardDetailsModel> getListingDetailsModel(DetailsParams params);

    ICall<ITitleCardDetailsModel> getListingDetailsModelByNdvrRecordingId(DetailsParams params);

    ICall<ITitleCardDetailsModel> getListingDetailsModelByScCridImi(DetailsParams params);

    /**
     * Unlike the DetailsParams variants, this call and getShortListingDetailsModel take only a
     * listing id.
     */
    ICall<ITitleCardDetailsModel> getListingDetailsWithRecordingsModel(String listingId);

    /**
     * Unlike the other entitlement calls, this one returns a String-keyed map of models rather
     * than a single model.
     */
    ICall<Map<String, IEntitlementsModel>> getListingEntitlementsModel(String listingId);

    ICall<IListingLearnEventDetails> getListingLeearnEventDetails(String listingId, String channelId);

    /**
     * Overloaded: this form takes no offset, and the next adds a long offset.
     * getMediaItemPlaybackExecutable has the same pair.
     */
    ICall<IPlaybackItem> getListingPlaybackExecutable(String listingId, VideoAssetType assetType, int playbackMode);

    ICall<IPlaybackItem> getListingPlaybackExecutable(String listingId, VideoAssetType assetType, int playbackMode, long offset);

    ICall<String> getListingTitleExecutable(String listingId);

    /**
     * The two local recording calls take identical parameter lists, so only the method name tells
     * which kind of id the recordingId string holds.
     */
    ICall<IPlaybackItem> getLocalRecordingPlaybackByLocalRecordingIdExecutable(String recordingId, VideoAssetType videoType, int playbackMode, long offset);

    ICall<IPlaybackItem> getLocalRecordingPlaybackByRecordingIdExecutable(String recordingId, VideoAssetType videoType, int playbackMode, long offset);

    ICall<ITitleCardDetailsModel> getMediaGroupDetailsModel(DetailsParams params);

    ICall<Boolean> getMediaGroupIsReplay(String mediaGroupId);

    ICall<ITitleCardDetailsModel> getMediaItemDetailsModel(DetailsParams params);

    ICall<IPlaybackItem> getMediaItemPlaybackExecutable(String mediaItemId, VideoAssetType assetType, int playbackMode);

    ICall<IPlaybackItem> getMediaItemPlaybackExecutable(String mediaItemId, VideoAssetType assetType, int playbackMode, long offset);

    ICall<IEntitlementsModel> getMediaItemEntitlementsModel(String mediaItemId);

    ICall<String> getMediaItemTitleExecutable(String mediaItemId);

    ICall<IEntitlementsModel> getNdvrEntitlementsModel(String recoridngId);

    ICall<IPlaybackItem> getNdvrPlaybackExecutable(String recordingId, VideoAssetType assetType, int playbackMode, long offset);

    /**
     * The next and previous item calls take the same four parameters: a video type int, a long
     * list offering id, a media group id and a service id.
     */
    ICall<IPlaybackItem> getNextMediaItemPlaybackExecutable(int videoType, long listOfferingId, String mediaGroupId, String serviceId);

    /**
     * Unlike the other title calls, which take a single id, this one takes a recording type int
     * together with the recording id.
     */
    ICall<String> getPlaybackTitle(int recordingType, String recordingId);

    ICall<IPlaybackItem> getPreviousMediaItemPlaybackExecutable(int videoType, long listOfferingId, String mediaGroupId, String serviceId);

    /**
     * The only tracking call that takes a second argument, the recordingFlow int.
     */
    ICall<IBaseConvivaModel> getRecordingConvivaModelByRecordingId(String recordingId, int recordingFlow);

    ICall<IBaseConvivaModel> getReplayConvivaModelByListingId(String listingId);

    ICall<ITitleCardDetailsModel> getShortListingDetailsModel(String listingId);

    ICall<ITitleCardDetailsModel> getStationDetailsModel(DetailsParams params);

    ICall<IEntitlementsModel> getStationEntitlementsModel(String stationId);

    ICall<Boolean> getStationOutOfCountry3GStreamingAllowed(String stationId);

    /**
     * Station playback takes no playbackMode or offset, unlike the listing, media item and
     * recording playback calls.
     */
    ICall<IPlaybackItem> getStationPlaybackExecutable(String stationId, VideoAssetType videoType);

    ICall<String> getStationTitleExecutable(String stationId);

    ICall<IThirdPartyModel> getThirdPartyModelByListingId(String listingId);

    ICall<IThirdPartyModel> getThirdPartyModelByMediaGroupId(String mediaGroupId);

    /**
     * The only method that returns the whole ITitleCardModel, and it takes TitleCardParams rather
     * than DetailsParams.
     */
    ICall<ITitleCardModel> getTitleCard(TitleCardParams params);

    /**
     * The only details call that takes a videoType int alongside DetailsParams.
     */
    ICall<ITitleCardDetailsModel> getTitleCardDetailsModel(int videoType, DetailsParams params);

    ICall<IBaseConvivaModel> getVodConvivaModelByMediaItem(String mediaItemId);

    /**
     * Imp is final and its constructor is private, so it can be neither subclassed nor
     * instantiated; it only holds newInstance().
     */
    final class Imp {

        private Imp() {
        }

        /**
         * A new factory on each call; it holds no state.
         */
        public static ITitleCardViewModelFactory newInstance() {
            return new DefaultTitleCardViewModelFactory();
        }
    }
}
