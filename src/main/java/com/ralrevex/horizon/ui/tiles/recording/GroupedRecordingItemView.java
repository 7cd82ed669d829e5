/*
 * One episode row in a grouped recording list. The row holds a poster with an optional episode
 * number, a title, a line for air date and duration or for expiry, a recording state icon, watch
 * progress and an edit-mode selection label. onCreateView caches the child views that the setters
 * depend on. Edit mode and selection are kept in fields: selection only takes effect while edit
 * mode is on, and leaving edit mode clears it. The last recording state is remembered so that
 * repeating the same state skips the icon update.
 */
package com.ralrevex.horizon.ui.tiles.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

public class GroupedRecordingItemView extends InflateLinearLayout implements IGroupedRecordingItemView {

    private AppCompatButton selectionLabel;
    private BitmapRendererView episodePoster;
    private TextView episodeNumberView;
    private TextView airDateView;
    private TextView titleView;
    private TextView thirdLineView;
    /**
     * Changed only through setEditMode. setSelected reads it to decide whether a selection may be
     * shown.
     */
    private boolean editMode;
    /**
     * isSelected reports this field. setSelected never calls the View implementation, so the
     * framework's own selected flag is left unchanged.
     */
    private boolean selected;
    private View itemContainer;
    /**
     * Last state passed to setRecordingState, used to skip updates that would change nothing.
     */
    private String recordingState;
    private View divider;
    private ImageView recordingStateView;
    private String nowRecordingText;
    private View playButton;
    /**
     * May be missing from the layout, which is why setProgress checks it before use.
     */
    protected HznBasicProgressBar mProgressBar;

    public GroupedRecordingItemView(Context context) {
        super(context);
    }

    public GroupedRecordingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupedRecordingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The episode number is shown only over a blurred poster. Still images, and any other type,
     * hide it.
     */
    private void updateEpisodeNumberVisibility(String imageType) {
        if (IRecordingImageType.BLURRED_POSTER.equals(imageType)) {
            UiUtil.setVisibility(episodeNumberView, VISIBLE);
        } else {
            UiUtil.setVisibility(episodeNumberView, GONE);
        }
    }

    @Override
    public BitmapRendererView getEpisodeStill() {
        return episodePoster;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_grouped_recording_item;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        itemContainer = findViewById(R.id.recording_item_container);
        selectionLabel = findViewById(R.id.episode_selection_label);
        episodePoster = findViewById(R.id.recording_episode_poster);
        airDateView = findViewById(R.id.recording_episode_air_date_duration_view);
        episodeNumberView = findViewById(R.id.episode_number);
        divider = findViewById(R.id.divider);
        playButton = findViewById(R.id.view_grouped_recording_item_play_button);
        recordingStateView = findViewById(R.id.recording_episode_state_view);
        titleView = findViewById(R.id.recording_episode_title);
        mProgressBar = this.findViewById(R.id.grouped_recording_item_watch_progress);
        // Cached once so that setAirDateAndDuration can swap it in for ongoing recordings.
        nowRecordingText = getContext().getResources().getString(R.string.NDVR_NOW_RECORDING);
        thirdLineView = findViewById(R.id.thirdLine);
    }

    @Override
    public void setAirDateAndDuration(@Nullable String airDate, @Nullable String duration, String state) {
        // While a recording is ongoing, the air date is replaced by the now-recording text,
        // whatever the caller passed.
        if (RecordingState.ONGOING.getStringKey().equals(state)) {
            airDate = nowRecordingText;
        }

        // Cases: date and duration give "date  •  duration"; only a duration gives the duration
        // alone; neither gives null, which clears the text; only a date keeps the date alone.
        if (!TextUtils.isEmpty(airDate) && !TextUtils.isEmpty(duration)) {
            airDate += "  \u2022  " + duration;
        } else if (TextUtils.isEmpty(airDate)) {
            airDate = TextUtils.isEmpty(duration) ? null : duration;
        }
        airDateView.setText(airDate);
        // The same view also shows expiry dates in the Contrast colour, so the colour is reset on
        // every call.
        airDateView.setTextColor(getResources().getColor(R.color.Gloom));
    }

    @Override
    public void setDividerVisibility(int visible) {
        // Visibility takes a View constant such as VISIBLE or GONE rather than a boolean.
        UiUtil.setVisibility(divider, visible);
    }

    @Override
    public void setEditMode(boolean enabled) {
        // Acts only on an actual change, so repeated calls with the same value do nothing. Leaving
        // edit mode hides the label and also clears any selection.
        if (enabled && !editMode) {
            UiUtil.setVisibility(selectionLabel, VISIBLE);
            editMode = true;
        } else if (!enabled && editMode) {
            UiUtil.setVisibility(selectionLabel, GONE);
            setSelected(false);
            editMode = false;
        }
    }

    @Override
    public void setEpisodeNumber(int episodeNumber) {
        String episodeNumberViewText = "";
        // -1 means there is no episode number, so an empty string is passed to setTextOrHide
        // instead of "-1".
        if (episodeNumber != -1) {
            episodeNumberViewText = String.valueOf(episodeNumber);
        }
        UiUtil.setTextOrHide(episodeNumberView, episodeNumberViewText);
    }

    @Override
    public void setEpisodeNumberVisibility(int visible) {
        UiUtil.setVisibility(episodeNumberView, visible);
    }

    @Override
    public void setExpirationDate(String expirationDate) {
        airDateView.setText(expirationDate);
        airDateView.setTextColor(getResources().getColor(R.color.Contrast));
    }

    @Override
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        // Only clicks on the row container reach this listener. The poster and the selection label
        // have their own listeners.
        itemContainer.setOnClickListener(onItemClickListener);
    }

    @Override
    public void setOnPosterClickListener(OnClickListener onPosterClickListener) {
        // The poster click listener is attached only if the poster view was found.
        if (episodePoster != null) {
            episodePoster.setOnClickListener(onPosterClickListener);
        }
    }

    @Override
    public void setOnSelectListener(OnClickListener onSelectListener) {
        selectionLabel.setOnClickListener(onSelectListener);
    }

    @Override
    public void setPlayIconVisible(int visible) {
        UiUtil.setVisibility(playButton, visible);
    }

    @Override
    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            // Zero progress hides the bar completely, and any other value shows it.
            if (progress != 0) {
                mProgressBar.setVisibility(VISIBLE);
            } else {
                mProgressBar.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setRecordingImage(Bitmap image, @IRecordingImageType String type) {
        updateEpisodeNumberVisibility(type);
        episodePoster.setImageBitmap(image);
    }

    @Override
    public void setRecordingImage(Drawable image, @IRecordingImageType String type) {
        updateEpisodeNumberVisibility(type);
        episodePoster.setImageDrawable(image);
    }

    @Override
    public void setRecordingState(String state) {
        // An unchanged state returns early. A null state hides the icon and is still stored, so a
        // later non-null state shows it again.
        if (recordingState != null && recordingState.equals(state)) {
            return;
        }
        recordingState = state;

        if (recordingState == null) {
            UiUtil.setVisibility(recordingStateView, GONE);
            return;

        }
        UiUtil.setVisibility(recordingStateView, VISIBLE);
        if (RecordingState.PLANNED.getStringKey().equals(state)) {
            recordingStateView.setImageResource(R.drawable.ic_general_record_planned);
            return;
        }

        if (RecordingState.ONGOING.getStringKey().equals(state)) {
            recordingStateView.setImageResource(R.drawable.ic_general_record);
            return;
        }

        if (RecordingState.RECORDED.getStringKey().equals(state)) {
            recordingStateView.setImageResource(R.drawable.ic_general_record_default);
            return;
        }

        if (RecordingState.PARTIALLY_RECORDED.getStringKey().equals(state)) {
            recordingStateView.setImageResource(R.drawable.ic_general_record_partially);
            return;
        }

        // Failed, replaced and quota-exceeded share one icon. Any unrecognised state leaves the
        // icon visible with whatever image it already had.
        if (RecordingState.FAILED.getStringKey().equals(state) ||
                RecordingState.REPLACED.getStringKey().equals(state) ||
                RecordingState.QUOTA_EXCEEDED.getStringKey().equals(state)) {
            recordingStateView.setImageResource(R.drawable.ic_general_record_failed);
        }
    }

    @Override
    public void setSelected(boolean value) {
        // The poster frame is looked up on every call rather than cached. A true value is honoured
        // only in edit mode; otherwise the row, label and progress bar all show as unselected.
        View posterView = findViewById(R.id.poster_view);
        if (editMode && value) {
            posterView.setBackgroundResource(R.drawable.bg_poster_grouped_recording_selected);
            selectionLabel.setSelected(true);
            mProgressBar.setFillProgressColor(ContextCompat.getColor(getContext(), R.color.Interaction));
            mProgressBar.setSelected(true);
            selected = true;
        } else {
            posterView.setBackgroundResource(R.drawable.bg_poster_border);
            selected = false;
            mProgressBar.setFillProgressColor(ContextCompat.getColor(getContext(), R.color.Moonlight));
            mProgressBar.setSelected(false);
            selectionLabel.setSelected(false);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setThirdLine(ITileTextLine text) {
        // Only getText of the line object is read.
        thirdLineView.setText(text.getText());
    }
}
