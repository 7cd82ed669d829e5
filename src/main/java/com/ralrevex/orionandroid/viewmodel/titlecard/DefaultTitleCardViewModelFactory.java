/*
 * Builds the asynchronous calls behind the title card and the player, one per kind of data:
 * details, entitlements, titles, conviva models, third-party models and playback items. Each
 * method creates one executable from its arguments, hands it to ICallBuilder.Impl.newInstance(...)
 * and returns the result of build(). The playback methods for listings, media items, nDVR
 * recordings and stations are composites. They first build entitlements, conviva and, for all but
 * stations, bookmark calls through sibling methods of this class, then pack those calls into a
 * params object for the playback executable. The class holds no fields, so every invocation builds
 * new executables and calls and no state is shared between them.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IListingLearnEventDetails;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.conviva.RecordingConvivaExecutable;
import com.ralrevex.orionandroid.viewmodel.conviva.ReplayConvivaExecutable;
import com.ralrevex.orionandroid.viewmodel.conviva.StationConvivaExecutable;
import com.ralrevex.orionandroid.viewmodel.conviva.VodConvivaExecutable;
import com.ralrevex.orionandroid.viewmodel.player.NextMediaItemExecutable;
import com.ralrevex.orionandroid.viewmodel.player.PrevMediaItemExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ActionsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChannelByServiceIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChannelDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsByScCridImiExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsWithRecordingsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingLearnEventDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingTitleExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaGroupDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaItemDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaItemTitleExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.PlaybackTitleExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.RecordingDetailsByRecordingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ShortListingDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.StationDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.StationOutOfCountry3GStreamingAllowedExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.StationTitleExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.TitleCardDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.CachedStationEntitlementsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.ListingEntitlementsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.MediaItemEntitlementsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.NdvrEntitlementsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.StationEntitlementsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.LdvrPlaybackByRecordingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.LdvrPlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.ListingPlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.ListingPlaybackParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.NdvrPlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.NdvrPlaybackParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.StationPlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.StationPlaybackParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.VodPlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.VodPlaybackParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.thirdparty.ThirdPartyModelByListingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.thirdparty.ThirdPartyModelByMediaGroupIdExecutable;
import com.ralrevex.orionandroid.viewmodel.video.VideoParams;

import java.util.Collections;
import java.util.Map;

/**
 * Stateless, package-private implementation of ITitleCardViewModelFactory. Since it has no fields,
 * one instance can serve any number of callers, and each method result depends only on its
 * arguments plus, for the bookmark calls, the HorizonConfig flag read at call time.
 */
final class DefaultTitleCardViewModelFactory implements ITitleCardViewModelFactory {

    /**
     * Passes mode and params unchanged to ActionsExecutable. The mode value is not checked here,
     * so any int reaches the executable.
     */
    @Override
    public ICall<IActions> getActionsModel(int mode, DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new ActionsExecutable(mode, params)).build();
    }

    /**
     * Builds CachedStationEntitlementsExecutable, a separate executable from the one
     * getStationEntitlementsModel builds. Station playback below uses the other one, not this.
     */
    @Override
    public ICall<IEntitlementsModel> getCachedStationEntitlementsModel(String stationId) {
        return ICallBuilder.Impl.newInstance(new CachedStationEntitlementsExecutable(stationId)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getChannelDetailsModel(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new ChannelDetailsExecutable(params)).build();
    }

    /**
     * Looks a channel up by service id alone rather than by DetailsParams, unlike
     * getChannelDetailsModel.
     */
    @Override
    public ICall<ITitleCardDetailsModel> getChannelDetailsModelByServiceId(String serviceId) {
        return ICallBuilder.Impl.newInstance(new ChannelByServiceIdExecutable(serviceId)).build();
    }

    /**
     * Despite the listing wording, the call is built from StationConvivaExecutable keyed by
     * station id. getStationPlaybackExecutable uses it as its conviva source.
     */
    @Override
    public ICall<IBaseConvivaModel> getListingConvivaModelByStationId(String stationId) {
        return ICallBuilder.Impl.newInstance(new StationConvivaExecutable(stationId)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getListingDetailsModel(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new ListingDetailsExecutable(params)).build();
    }

    /**
     * Builds RecordingDetailsByRecordingIdExecutable. The recording id is expected to travel
     * inside DetailsParams rather than as a separate argument.
     */
    @Override
    public ICall<ITitleCardDetailsModel> getListingDetailsModelByNdvrRecordingId(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new RecordingDetailsByRecordingIdExecutable(params)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getListingDetailsModelByScCridImi(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new ListingDetailsByScCridImiExecutable((params)))
                .build();
    }

    /**
     * Unlike getListingDetailsModel, takes only the listing id and builds the variant that also
     * covers recordings.
     */
    @Override
    public ICall<ITitleCardDetailsModel> getListingDetailsWithRecordingsModel(String listingId) {
        return ICallBuilder.Impl.newInstance(new ListingDetailsWithRecordingsExecutable(listingId)).build();
    }

    /**
     * ListingEntitlementsExecutable takes a list of ids, so the single id is wrapped in an
     * immutable one-element list. The call therefore yields a map rather than a single model. A
     * null listingId still becomes a one-element list holding null.
     */
    @Override
    public ICall<Map<String, IEntitlementsModel>> getListingEntitlementsModel(String listingId) {
        return ICallBuilder.Impl.newInstance(new ListingEntitlementsExecutable(Collections.singletonList(listingId))).build();
    }

    /**
     * Both ids are passed through in the same order to ListingLearnEventDetailsExecutable.
     */
    @Override
    public ICall<IListingLearnEventDetails> getListingLeearnEventDetails(String listingId, String channelId) {
        return ICallBuilder.Impl.newInstance(new ListingLearnEventDetailsExecutable(listingId, channelId)).build();
    }

    /**
     * Convenience overload that delegates with an offset of 0. For example, (id, type, mode)
     * becomes (id, type, mode, 0L).
     */
    @Override
    public ICall<IPlaybackItem> getListingPlaybackExecutable(String listingId, VideoAssetType assetType, int playbackMode) {
        return getListingPlaybackExecutable(listingId, assetType, playbackMode, 0);
    }

    /**
     * Listing playback gathers three side calls, all keyed by the same listingId. The map-valued
     * entitlements call comes from getListingEntitlementsModel, the replay bookmark call from the
     * bookmarks factory, and the conviva call from getReplayConvivaModelByListingId. These are
     * built now, as call objects, and handed to ListingPlaybackExecutable with the asset type,
     * mode and offset.
     */
    @Override
    public ICall<IPlaybackItem> getListingPlaybackExecutable(String listingId, VideoAssetType assetType, int playbackMode, long offset) {
        // The bookmarks factory is chosen by HorizonConfig.isVPBookmarksAvailable(), read on every
        // invocation. A change to that flag therefore affects only playback calls built
        // afterwards.
        ListingPlaybackParams params = ListingPlaybackParams.builder()
                .setListingId(listingId)
                .setAssetType(assetType)
                .setMode(playbackMode)
                .setOffset(offset)
                .setEntitlementsModelCall(getListingEntitlementsModel(listingId))
                .setBookmarksModelCall(IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().
                        isVPBookmarksAvailable()).getSingleReplayBookmarkByIdCall(listingId))
                .setConvivaModelCall(getReplayConvivaModelByListingId(listingId)).build();
        return ICallBuilder.Impl.newInstance(new ListingPlaybackExecutable(params)).build();
    }

    @Override
    public ICall<String> getListingTitleExecutable(String listingId) {
        return ICallBuilder.Impl.newInstance(new ListingTitleExecutable(listingId)).build();
    }

    /**
     * Wraps the id and video type in VideoParams for LdvrPlaybackExecutable. Unlike the other
     * playback builders, no entitlements, bookmark or conviva calls are attached here.
     */
    @Override
    public ICall<IPlaybackItem> getLocalRecordingPlaybackByLocalRecordingIdExecutable(String recordingId, VideoAssetType videoType, int playbackMode, long offset) {
        return ICallBuilder.Impl.newInstance(new LdvrPlaybackExecutable(new VideoParams(recordingId,
                videoType), playbackMode, offset)).build();
    }

    /**
     * Same argument shape as the method above, but the executable is
     * LdvrPlaybackByRecordingIdExecutable. The only difference between the two methods is which
     * executable resolves the id.
     */
    @Override
    public ICall<IPlaybackItem> getLocalRecordingPlaybackByRecordingIdExecutable(String recordingId, VideoAssetType videoType, int playbackMode, long offset) {
        return ICallBuilder.Impl.newInstance(new LdvrPlaybackByRecordingIdExecutable(new VideoParams(recordingId,
                videoType), playbackMode, offset)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getMediaGroupDetailsModel(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new MediaGroupDetailsExecutable(params)).build();
    }

    /**
     * MediaGroupIsReplayExecutable needs no import because it sits in this same package. The call
     * yields a Boolean.
     */
    @Override
    public ICall<Boolean> getMediaGroupIsReplay(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new MediaGroupIsReplayExecutable(mediaGroupId)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getMediaItemDetailsModel(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new MediaItemDetailsExecutable(params)).build();
    }

    /**
     * Returns a single model, not a map. This single-model call is what
     * getMediaItemPlaybackExecutable attaches as its entitlements source.
     */
    @Override
    public ICall<IEntitlementsModel> getMediaItemEntitlementsModel(String mediaItemId) {
        return ICallBuilder.Impl.newInstance(new MediaItemEntitlementsExecutable(mediaItemId)).build();
    }

    /**
     * Delegates to the four-argument overload with offset 0, mirroring the listing overload.
     */
    @Override
    public ICall<IPlaybackItem> getMediaItemPlaybackExecutable(String mediaItemId,
                                                               VideoAssetType assetType,
                                                               int playbackMode) {
        return getMediaItemPlaybackExecutable(mediaItemId, assetType, playbackMode, 0);
    }

    /**
     * VOD playback follows the same pattern as listing playback. Entitlements, a single media-item
     * bookmark call and a VOD conviva call are each built from mediaItemId and packed with type,
     * mode and offset into VodPlaybackParams.
     */
    @Override
    public ICall<IPlaybackItem> getMediaItemPlaybackExecutable(String mediaItemId,
                                                               VideoAssetType assetType,
                                                               int playbackMode, long offset) {
        // As in listing playback, the bookmarks factory is selected by the HorizonConfig flag read
        // at this moment, and the bookmark lookup uses the media-item variant.
        VodPlaybackParams params = VodPlaybackParams.builder()
                .setMediaItemId(mediaItemId)
                .setAssetType(assetType)
                .setMode(playbackMode)
                .setOffset(offset)
                .setEntitlementsModelCall(getMediaItemEntitlementsModel(mediaItemId))
                .setBookmarksModelCall(IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().
                        isVPBookmarksAvailable()).getSingleMediaItemBookmarkByIdCall(mediaItemId))
                .setConvivaModelCall(getVodConvivaModelByMediaItem(mediaItemId))
                .build();
        return ICallBuilder.Impl.newInstance(new VodPlaybackExecutable(params)).build();
    }

    @Override
    public ICall<String> getMediaItemTitleExecutable(String mediaItemId) {
        return ICallBuilder.Impl.newInstance(new MediaItemTitleExecutable(mediaItemId)).build();
    }

    @Override
    public ICall<IEntitlementsModel> getNdvrEntitlementsModel(String recoridngId) {
        return ICallBuilder.Impl.newInstance(new NdvrEntitlementsExecutable(recoridngId)).build();
    }

    /**
     * There is no shorter overload with a default offset for nDVR, so callers always supply one.
     * The conviva call is built with a fixed recording flow of 5, and the bookmark call uses the
     * cached nDVR lookup. Note that this builder's setter is named setBookmarkCall, not
     * setBookmarksModelCall.
     */
    @Override
    public ICall<IPlaybackItem> getNdvrPlaybackExecutable(String recordingId, VideoAssetType assetType, int playbackMode, long offset) {
        NdvrPlaybackParams params = NdvrPlaybackParams.builder().
                setRecordingId(recordingId).
                setMode(playbackMode).
                setAssetType(assetType).
                setEntitlementsModelCall(getNdvrEntitlementsModel(recordingId)).
                // recording flow passed for nDVR playback
                setConvivaModelCall(getRecordingConvivaModelByRecordingId(recordingId, 5)).
                setBookmarkCall(IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().
                        isVPBookmarksAvailable())
                        .getSingleCachedNdvrBookmarkByIdCall(recordingId)).
                setOffset(offset).build();
        return ICallBuilder.Impl.newInstance(new NdvrPlaybackExecutable(params)).build();
    }

    /**
     * The four values go to NextMediaItemExecutable in the order received. listOfferingId is a
     * long, unlike the String ids used elsewhere.
     */
    @Override
    public ICall<IPlaybackItem> getNextMediaItemPlaybackExecutable(int videoType, long listOfferingId, String mediaGroupId, String serviceId) {
        return ICallBuilder.Impl.newInstance(new NextMediaItemExecutable(videoType, listOfferingId, mediaGroupId, serviceId)).build();
    }

    /**
     * Passes recordingType and recordingId through to PlaybackTitleExecutable. The call yields
     * only the title string.
     */
    @Override
    public ICall<String> getPlaybackTitle(int recordingType, String recordingId) {
        return ICallBuilder.Impl.newInstance(new PlaybackTitleExecutable(recordingType, recordingId)).build();
    }

    /**
     * Mirror of getNextMediaItemPlaybackExecutable with the same four arguments in the same order,
     * built from PrevMediaItemExecutable.
     */
    @Override
    public ICall<IPlaybackItem> getPreviousMediaItemPlaybackExecutable(int videoType,
                                                                       long listOfferingId,
                                                                       String mediaGroupId,
                                                                       String serviceId) {
        return ICallBuilder.Impl.newInstance(new PrevMediaItemExecutable(videoType,
                listOfferingId,
                mediaGroupId,
                serviceId)).build();
    }

    /**
     * recordingFlow is forwarded untouched. getNdvrPlaybackExecutable is the in-file caller and
     * passes 5.
     */
    @Override
    public ICall<IBaseConvivaModel> getRecordingConvivaModelByRecordingId(String recordingId, int recordingFlow) {
        return ICallBuilder.Impl.newInstance(new RecordingConvivaExecutable(recordingId, recordingFlow)).build();
    }

    /**
     * Used by listing playback as its conviva source, keyed by listing id.
     */
    @Override
    public ICall<IBaseConvivaModel> getReplayConvivaModelByListingId(String listingId) {
        return ICallBuilder.Impl.newInstance(new ReplayConvivaExecutable(listingId)).build();
    }

    /**
     * Takes a bare listing id rather than DetailsParams, unlike getListingDetailsModel.
     */
    @Override
    public ICall<ITitleCardDetailsModel> getShortListingDetailsModel(String listingId) {
        return ICallBuilder.Impl.newInstance(new ShortListingDetailsExecutable(listingId)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getStationDetailsModel(DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new StationDetailsExecutable(params)).build();
    }

    /**
     * This is the entitlements source that station playback attaches. It is distinct from
     * getCachedStationEntitlementsModel.
     */
    @Override
    public ICall<IEntitlementsModel> getStationEntitlementsModel(String stationId) {
        return ICallBuilder.Impl.newInstance(new StationEntitlementsExecutable(stationId)).build();
    }

    /**
     * Yields a Boolean computed entirely by StationOutOfCountry3GStreamingAllowedExecutable from
     * the station id.
     */
    @Override
    public ICall<Boolean> getStationOutOfCountry3GStreamingAllowed(String stationId) {
        return ICallBuilder.Impl.newInstance(new StationOutOfCountry3GStreamingAllowedExecutable(stationId)).build();
    }

    /**
     * Station playback takes no mode, offset or bookmark call. Its params hold only the station
     * id, asset type, entitlements call and conviva call, and the builder setters here have no set
     * prefix.
     */
    @Override
    public ICall<IPlaybackItem> getStationPlaybackExecutable(String stationId, VideoAssetType videoType) {
        // Both side calls are keyed by the same stationId. The conviva one comes from
        // getListingConvivaModelByStationId, which wraps StationConvivaExecutable.
        StationPlaybackParams params = StationPlaybackParams.builder()
                .stationId(stationId)
                .assetType(videoType)
                .entitlementsModelCall(getStationEntitlementsModel(stationId))
                .convivaModelCall(getListingConvivaModelByStationId(stationId)).build();
        return ICallBuilder.Impl
                .newInstance(new StationPlaybackExecutable(params))
                .build();
    }

    @Override
    public ICall<String> getStationTitleExecutable(String stationId) {
        return ICallBuilder.Impl.newInstance(new StationTitleExecutable(stationId)).build();
    }

    /**
     * The listing-keyed and media-group-keyed third-party lookups use separate executables and
     * return the same IThirdPartyModel type.
     */
    @Override
    public ICall<IThirdPartyModel> getThirdPartyModelByListingId(String listingId) {
        return ICallBuilder.Impl.newInstance(new ThirdPartyModelByListingIdExecutable(listingId)).build();
    }

    @Override
    public ICall<IThirdPartyModel> getThirdPartyModelByMediaGroupId(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new ThirdPartyModelByMediaGroupIdExecutable(mediaGroupId)).build();
    }

    /**
     * Hands this factory to TitleCardExecutable alongside the params, giving the executable access
     * to the other calls built here.
     */
    @Override
    public ICall<ITitleCardModel> getTitleCard(TitleCardParams params) {
        return ICallBuilder.Impl.newInstance(new TitleCardExecutable(params, this)).build();
    }

    /**
     * The int videoType is passed beside DetailsParams to TitleCardDetailsExecutable. No mapping
     * of the value happens in this method.
     */
    @Override
    public ICall<ITitleCardDetailsModel> getTitleCardDetailsModel(int videoType, DetailsParams params) {
        return ICallBuilder.Impl.newInstance(new TitleCardDetailsExecutable(videoType, params)).build();
    }

    /**
     * Used by VOD playback as its conviva source.
     */
    @Override
    public ICall<IBaseConvivaModel> getVodConvivaModelByMediaItem(String mediaItemId) {
        return ICallBuilder.Impl.newInstance(new VodConvivaExecutable(mediaItemId)).build();
    }
}
