/*
 * Precomputes every title card display value from an ITitleCardDetailsModel in its constructor, so
 * the getters only return stored fields. Formatting is handed to helper formatters for the episode
 * indicator, airing date, duration, availability, subtitles and audio, and the audio format
 * strings come from resource dependencies resolved through Koin. The alternative providers string
 * is parsed into an ordered provider list and a default provider. The four-argument constructor
 * first runs the three-argument one and then reassigns some image fields; after construction only
 * setDefaultProvider changes state.
 */
package com.ralrevex.horizon.ui.formatter.titlecard;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.ralrevex.horizon.ui.action.LocalRecordingStatusResolver;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.formatter.AudioFormatter;
import com.ralrevex.orionandroid.viewmodel.formatter.DurationFormatter;
import com.ralrevex.orionandroid.viewmodel.formatter.SubtitlesFormatter;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;
import com.ralrevex.orionandroid.viewmodel.titlecard.AiringDateFormatter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.AlternativeProvidersModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodeIndicatorFormatter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IAlternativeProvidersModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class TitleCardInfoFormatterImpl implements ITitleCardInfoFormatter {

    /**
     * Resolved lazily through Koin, but the constructor reads it for the audio formats, so
     * IResourceDependencies must be registered before any instance is built.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    /**
     * Filled only by resolveAlternativeProviders during construction; it stays empty when the
     * model has no alternative providers string.
     */
    private final List<IAlternativeProvidersModel> alternativeProviders = new ArrayList<>();
    private final String stillImageUrl;
    private final String title;
    private final String channelLogoUrl;
    private String channelName;
    private String posterUrl;
    private String imageStreamUrl;
    private String highResLandscapeStillUrl;
    private String screenGrab1ImageUrl;
    private String backgroundUrl;
    private String boxArtImageUrl;
    private final String boxCoverImageUrl;
    private String imageUrlPortrait;
    private String imageUrlLand;
    private final String episodeIndicator;
    private final String synopsis;
    private final String promptMessage;
    private final boolean watchActionAvailable;
    private final int legacyRecordingStatus;
    private final RecordingState ndvrRecordingState;
    private final boolean hasReminder;
    private final Pair<Integer, String> airingDate;
    private final String duration;
    private final String yearOfProduction;
    private final String ageRating;
    private final String imdbRating;
    private final boolean live;
    private final boolean hd;
    private final boolean adult;
    private final boolean replayAvailable;
    private String mainGenre;
    private String subGenre;
    private String availability;
    private String subtitles;
    private String audioMainString;
    private String audioDescriptionString;
    private boolean linear;
    private IAlternativeProvidersModel defaultProvider;

    /**
     * Runs the three-argument constructor, then keeps the poster only when providerType is 1 and
     * sets it to null otherwise; the stream, portrait and landscape image URLs are read again from
     * the same model getters.
     */
    public TitleCardInfoFormatterImpl(int providerType, final ITitleCardDetailsModel model,
                                      final String daySuffixStringRes, final String monthSuffixStringRes) {
        this(model, daySuffixStringRes, monthSuffixStringRes);
        posterUrl = providerType == 1 ? model.getPoster() : null;
        imageStreamUrl = model.getImageStreamUrl();
        imageUrlPortrait = model.getImageUrlPortrait();
        imageUrlLand = model.getImageUrlLand();

    }

    public TitleCardInfoFormatterImpl(final ITitleCardDetailsModel model, final String daySuffixStringRes, final String monthSuffixStringRes) {
        stillImageUrl = model.getStillImage();
        title = model.getTitle();
        channelLogoUrl = model.getChannelLogo();
        channelName = model.getChannelTitle();
        posterUrl = model.getPoster();
        imageStreamUrl = model.getImageStreamUrl();
        highResLandscapeStillUrl = model.getHighResLandscapeProductionStillImageUrl();
        screenGrab1ImageUrl = model.getScreenGrab1ImageUrl();
        backgroundUrl = model.getBackgroundUrl();
        boxArtImageUrl = model.getBoxArtImageUrl();
        boxCoverImageUrl = model.getBoxCoverImageUrl();
        imageUrlPortrait = model.getImageUrlPortrait();
        imageUrlLand = model.getImageUrlLand();
        // An episode indicator is built for episodes and for anything with a non-empty NDVR
        // recording id; every other item gets an empty string.
        if (model.getMediaType() == MediaType.EPISODE || StringUtil.isNotEmpty(model.getNdvrRecordingId())) {
            EpisodeIndicatorFormatter episodeIndicatorFormatter =
                    new EpisodeIndicatorFormatter(daySuffixStringRes, monthSuffixStringRes);
            Long seriesNumber = model.getSeriesNumber();
            long seriesEpisodeNumber = model.getSeriesEpisodeNumber();
            String secondaryTitle = model.getSecondaryTitle();
            // NDVR recordings pass the secondary title as it is, while the other path falls back
            // to the main title when the secondary title is empty.
            episodeIndicator = model.isNdvrRecording()
                    ? episodeIndicatorFormatter.formatNdvrEpisodeIndicator(seriesNumber, seriesEpisodeNumber, secondaryTitle)
                    : episodeIndicatorFormatter.formatEpisodeIndicator(seriesNumber, seriesEpisodeNumber,
                    StringUtil.isEmpty(secondaryTitle) ? model.getTitle() : secondaryTitle);
        } else {
            episodeIndicator = "";
        }
        synopsis = model.getDescription();
        // Never set from the model, so getPromptMessage always returns null for this class.
        promptMessage = null;
        watchActionAvailable = model.getActions().isWatchActionAvailable();
        // LocalRecordingStatusResolver reduces the model's legacy recording list to one int.
        legacyRecordingStatus = LocalRecordingStatusResolver.calculateLegacyRecordingStatus(model.getLegacyRecordingModelList());
        INdvrRecordingSummary ndvrRecordingSummary = model.getNdvrRecordingSummary();
        // With no NDVR summary, resolveBy receives null instead of a recording state.
        ndvrRecordingState = RecordingState.resolveBy(ndvrRecordingSummary != null ? ndvrRecordingSummary.getRecordingState() : null);
        hasReminder = model.isHasReminder();
        // The airing date is formatted from start, end and duration only when the media item id is
        // empty; with an id the pair is (0, "").
        airingDate = StringUtil.isEmpty(model.getMediaItemIdAsString()) ?
                new AiringDateFormatter().formatAiringDate(model.getStartTime(),
                        model.getEndTime(), model.getDuration(), 2) : new Pair<>(0, "");
        duration = new DurationFormatter().formatDurationToHoursMinutesSeconds(model);
        yearOfProduction = model.getYearOfProduction();
        ageRating = model.getAgeRating();
        imdbRating = model.getImdbRating();
        live = model.isLive();
        hd = model.isHD();
        adult = model.isAdult();
        replayAvailable = model.isReplayAvailable();
        // An item counts as linear when it carries a non-empty listing id.
        linear = !StringUtil.isEmpty(model.getListingIdAsString());

        String genres = model.getGenres();
        // Only the first two comma-separated genres are kept, untrimmed. "Drama,Crime,Thriller"
        // gives Drama and Crime, and "Drama," gives Drama and an empty sub-genre because split
        // drops trailing empty parts; null gives two empty strings.
        if (genres != null) {
            String[] genreParts = genres.split(",");
            mainGenre = genreParts.length > 0 ? genreParts[0] : "";
            subGenre = genreParts.length > 1 ? genreParts[1] : "";
        } else {
            mainGenre = "";
            subGenre = "";
        }

        availability = new AvailabilityFormatter().formatAvailability(model);
        subtitles = new SubtitlesFormatter().formatSubtitles(model);
        AudioFormatter audioFormatter = new AudioFormatter();
        // Main and description audio tracks each use their own format string from the resource
        // dependencies.
        audioMainString = audioFormatter.formatAudio(model.getAudioTracksMain(),
                resourceDependencies.getValue().getTitleCardAudioMainFormat());
        audioDescriptionString = audioFormatter.formatAudio(model.getAudioTracksDescription(),
                resourceDependencies.getValue().getTitleCardAudioDescriptionFormat());
        // Fills alternativeProviders and may set defaultProvider.
        resolveAlternativeProviders(model);
    }

    /**
     * Returns the part at index, or an empty string when the index is past the end, StringUtil
     * reports the array empty, or the part is the literal text "null". For example, with
     * "p1///null///L9", index 1 and index 3 both give "" and index 2 gives "L9".
     */
    private static String getSplitPart(String[] parts, int index) {
        return parts.length >= index + 1 && !StringUtil.isEmpty(parts) && !StringUtil.isEquals(parts[index], "null") ?
                parts[index] : "";
    }

    /**
     * Parses the providers string, whose entries are separated by commas and whose fields are
     * separated by "///" in the order provider id, recording id, listing id, channel logo,
     * provider name.
     */
    private void resolveAlternativeProviders(final ITitleCardDetailsModel model) {
        String alternativeProvidersString = model.getAlternativeProviders();
        String currentProviderId = model.getProviderId();
        int currentMediaItemType = 1;
        // The current item is identified by its NDVR recording id for NDVR recordings and by its
        // item id otherwise.
        String currentMediaItemId = model.isNdvrRecording() ?
                model.getNdvrRecordingId() : model.getItemIdAsString();
        // The current type ends up 5 for an NDVR recording, 0 when a listing id is present and 1
        // otherwise; it decides the list order below and the type of a fallback default provider.
        currentMediaItemType = model.isNdvrRecording() ?
                5 : StringUtil.isEmpty(model.getListingIdAsString()) ? currentMediaItemType : currentMediaItemType - 1;

        Collection<IAlternativeProvidersModel> listings = new ArrayList<>();
        Collection<IAlternativeProvidersModel> recordings = new ArrayList<>();
        if (alternativeProvidersString != null) {
            String[] entry = alternativeProvidersString.split(",");
            for (String s : entry) {
                String[] details = s.split("///");
                String providerId = getSplitPart(details, 0);
                String recordingId = getSplitPart(details, 1);
                String listingId = getSplitPart(details, 2);
                String channelLogo = getSplitPart(details, 3);
                String providerName = getSplitPart(details, 4);
                // An entry's item id is its recording id when present, else its listing id. An
                // entry with a recording id is typed 0 and grouped with recordings; the others are
                // typed 1 and grouped with listings.
                String itemId = listingId;
                if (!StringUtil.isEmpty(recordingId)) {
                    itemId = recordingId;
                }
                int mediaType = StringUtil.isEmpty(recordingId) ? 1 : 0;
                AlternativeProvidersModel alternativeProvidersModel = AlternativeProvidersModel.builder()
                        .setType(mediaType)
                        .setProviderId(providerId)
                        .setItemId(itemId)
                        .setLogoUrl(channelLogo)
                        .setProviderName(providerName)
                        .build();
                // An entry becomes the default when both its item id and provider id match the
                // current item; if several match, the last one wins, and if none match,
                // defaultProvider stays null.
                if (StringUtil.isEquals(currentMediaItemId, itemId) && StringUtil.isEquals(currentProviderId, providerId)) {
                    defaultProvider = alternativeProvidersModel;
                }
                if (mediaType == 0) {
                    recordings.add(alternativeProvidersModel);
                } else {
                    listings.add(alternativeProvidersModel);
                }
            }

            // When the current type is 0, recordings are listed before listings; for types 1 and
            // 5, listings come first, each group keeping string order.
            if (currentMediaItemType == 0) {
                alternativeProviders.addAll(recordings);
                alternativeProviders.addAll(listings);
            } else {
                alternativeProviders.addAll(listings);
                alternativeProviders.addAll(recordings);
            }
        } else if (model.getChannelLogo() != null && !model.isAdult()) {
            defaultProvider = AlternativeProvidersModel.builder()
                    .setType(currentMediaItemType)
                    .setProviderId(currentProviderId)
                    .setItemId(currentMediaItemId)
                    .setLogoUrl(model.getChannelLogo())
                    .setProviderName(null)
                    .build();
        }
    }

    @Override
    public String getAgeRating() {
        return ageRating;
    }

    @Override
    public Pair<Integer, String> getAiringDate() {
        return airingDate;
    }

    @Override
    public List<IAlternativeProvidersModel> getAlternativeProviders() {
        return alternativeProviders;
    }

    @Override
    public String getAudioDescriptionString() {
        return audioDescriptionString;
    }

    @Override
    public String getAudioMainString() {
        return audioMainString;
    }

    @Override
    public String getAvailability() {
        return availability;
    }

    @Override
    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    @Override
    public String getBoxArtImageUrl() {
        return boxArtImageUrl;
    }

    @Override
    public String getBoxCoverImageUrl() {
        return boxCoverImageUrl;
    }

    @Override
    public String getChannelLogoUrl() {
        return channelLogoUrl;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public IAlternativeProvidersModel getDefaultProvider() {
        // Null when no parsed entry matched the current item and no fallback was built, unless
        // setDefaultProvider has replaced it.
        return defaultProvider;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getEpisodeIndicator() {
        return episodeIndicator;
    }

    @Override
    public String getHighResLandscapeProductionStillImageUrl() {
        return highResLandscapeStillUrl;
    }

    @Override
    public String getImageStreamUrl() {
        return imageStreamUrl;
    }

    @Nullable @Override
    public String getImageUrlLand() {
        return imageUrlLand;
    }

    @Nullable @Override
    public String getImageUrlPortrait() {
        return imageUrlPortrait;
    }

    @Override
    public String getImdbRating() {
        return imdbRating;
    }

    @Override
    public int getLegacyRecordingStatus() {
        return legacyRecordingStatus;
    }

    @Override
    public String getMainGenre() {
        return mainGenre;
    }

    @Override
    public RecordingState getNdvrRecordingStatus() {
        return ndvrRecordingState;
    }

    @Override
    public String getPosterUrl() {
        // Null when built through the four-argument constructor with a providerType other than 1.
        return posterUrl;
    }

    @Override
    public String getPromptMessage() {
        return promptMessage;
    }

    @Override
    public String getScreenGrab1ImageUrl() {
        return screenGrab1ImageUrl;
    }

    @Override
    public String getStillImageUrl() {
        return stillImageUrl;
    }

    @Override
    public String getSubGenre() {
        return subGenre;
    }

    @Override
    public String getSubtitles() {
        return subtitles;
    }

    @Override
    public String getSynopsis() {
        return synopsis;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getYearOfProduction() {
        return yearOfProduction;
    }

    @Override
    public boolean hasReminder() {
        return hasReminder;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    public boolean isHD() {
        return hd;
    }

    @Override
    public boolean isLinear() {
        // Reflects whether the model had a listing id at construction; it is not recalculated.
        return linear;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public boolean isReplayAvailable() {
        return replayAvailable;
    }

    @Override
    public boolean isWatchActionAvailable() {
        return watchActionAvailable;
    }

    @Override
    public void setDefaultProvider(final IAlternativeProvidersModel defaultProvider) {
        // Replaces the default resolved at construction without reordering or changing the
        // alternative providers list.
        this.defaultProvider = defaultProvider;
    }


}
