/*
 * Declares the display values a title card reads, such as image URLs, texts, ratings, flags,
 * recording state and alternative providers, with setDefaultProvider as its only setter.
 */
package com.ralrevex.horizon.ui.formatter.titlecard;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IAlternativeProvidersModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ITitleCardInfoFormatter {

    /**
     * Int flags for hiding or showing a live poster; the IntDef lets lint reject other values
     * wherever the annotation is used.
     */
    @IntDef({LivePosterState.HIDE, LivePosterState.SHOW})
    @Retention(RetentionPolicy.SOURCE)
    @interface LivePosterState {
        int HIDE = 0;
        int SHOW = 1;
    }

    boolean isLinear();

    boolean isWatchActionAvailable();

    String getStillImageUrl();

    String getTitle();

    String getChannelLogoUrl();

    String getChannelName();

    String getPosterUrl();

    String getImageStreamUrl();

    String getHighResLandscapeProductionStillImageUrl();

    String getScreenGrab1ImageUrl();

    String getBackgroundUrl();

    String getBoxArtImageUrl();

    String getBoxCoverImageUrl();

    @Nullable String getImageUrlPortrait();

    @Nullable String getImageUrlLand();

    String getEpisodeIndicator();

    String getSynopsis();

    String getPromptMessage();

    /**
     * Recording state comes in two forms: a plain int for legacy recordings and a RecordingState
     * for NDVR recordings.
     */
    int getLegacyRecordingStatus();

    RecordingState getNdvrRecordingStatus();

    boolean hasReminder();

    boolean isReplayAvailable();

    /**
     * In TitleCardInfoFormatterImpl the pair is (0, "") when the item has a media item id, and
     * otherwise comes from AiringDateFormatter.
     */
    Pair<Integer, String> getAiringDate();

    String getDuration();

    String getYearOfProduction();

    String getAgeRating();

    String getImdbRating();

    boolean isLive();

    boolean isHD();

    boolean isAdult();

    String getMainGenre();

    String getSubGenre();

    String getAvailability();

    String getSubtitles();

    String getAudioMainString();

    String getAudioDescriptionString();

    List<IAlternativeProvidersModel> getAlternativeProviders();

    IAlternativeProvidersModel getDefaultProvider();

    void setDefaultProvider(IAlternativeProvidersModel alternativeProvider);
}
