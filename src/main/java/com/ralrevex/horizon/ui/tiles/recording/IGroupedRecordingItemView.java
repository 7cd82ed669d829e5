/*
 * View contract for one episode row in a grouped recording list. It extends EpisodeStillView so
 * the still image view can be reached. Alongside setters for text, state, progress and listeners,
 * it declares IRecordingImageType, a source-only string annotation whose two constants tell the
 * image setters whether a still image or a blurred poster is being shown.
 */
package com.ralrevex.horizon.ui.tiles.recording;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.basic.EpisodeStillView;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IGroupedRecordingItemView extends EpisodeStillView {

    boolean isSelected();

    /**
     * The third argument is a recording state key, which may change how the air date is presented.
     */
    void setAirDateAndDuration(@Nullable String airDate, @Nullable String duration, String mRecordingState);

    void setDividerVisibility(int visible);

    void setEditMode(boolean enabled);

    void setEpisodeNumber(int episodeNumber);

    void setEpisodeNumberVisibility(int visible);

    void setExpirationDate(String expirationDate);

    void setOnItemClickListener(View.OnClickListener onItemClickListener);

    void setOnPosterClickListener(View.OnClickListener onPosterClickListener);

    void setOnSelectListener(View.OnClickListener onSelectListener);

    void setPlayIconVisible(int visible);

    void setProgress(int progress);

    void setRecordingImage(Bitmap image, @IRecordingImageType String type);

    void setRecordingImage(Drawable image, @IRecordingImageType String type);

    void setRecordingState(String recordingState);

    void setSelected(boolean value);

    void setTitle(String title);

    void setThirdLine(ITileTextLine value);

    @Retention(RetentionPolicy.SOURCE)
    @interface IRecordingImageType {
        String STILL_IMAGE = "STILL_IMAGE";
        String BLURRED_POSTER = "BLURRED_POSTER";
    }
}
