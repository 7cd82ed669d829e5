/*
 * Builds a vertical programme tile in code and keeps it in step with three inputs. The programme
 * tile fills the title, the time and the seek bar's interval. The live stream model decides
 * whether scrubbing is possible and where the thumb sits. The title card details model fills the
 * synopsis, the metadata and the actions. setProgrammeTile and setLiveStreamModelInternal both end
 * in applyPlaybackPosition, so the thumb is placed whichever of the two is set last. A finished
 * drag turns the bar's 0..100 progress into a time in the programme's window for the seek
 * listener. onItemTransform greys the tile and fades its actions as it moves away from the centre
 * of the strip.
 */
package com.ralrevex.horizon.ui.player.channelstrip;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.base.HznHoverSeekBar;
import com.ralrevex.horizon.ui.player.ISeekBarProgressListener;
import com.ralrevex.horizon.ui.player.PlayerBarSynopsisView;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataView;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;

/**
 * One programme of a channel in the zapping strip: title, time, a seek bar over the programme's
 * airing window, an expandable synopsis with its primary metadata, and the programme's actions.
 * While a floating copy of this programme shows its details, the seek bar and the stream model go
 * to that copy.
 */
public class ZappingProgramTileView extends LinearLayout {

    private final TextView titleView;
    private final TextView timeView;
    private final HznHoverSeekBar seekBar;
    private final PlayerBarSynopsisView synopsisView;
    private final TextView synopsisText;
    private final PrimaryMetadataView synopsisMetadata;
    private final ActionsCompactView actionsView;

    /**
     * Null until setProgrammeTile is first called.
     */
    private IProgrammeTile programTile;
    /**
     * Starts as the empty live model, so applyPlaybackPosition and the action menu can read it
     * before any stream is set.
     */
    private IStreamModel liveStreamModel = IStreamModel.Impl.getEmptyLiveModel();
    @Nullable
    private ISeekBarProgressListener seekBarProgressListener;
    @Nullable
    private IProgramActionsDelegate actionsDelegate;
    @Nullable
    private IFloatProgramTile expandedProgramme;
    /**
     * Set by setProgramDetails. isShownInFloatingCopy compares it with the floating copy to decide
     * whether that copy is showing this tile's programme.
     */
    @Nullable
    private ITitleCardDetailsModel titleCardModel;
    /**
     * The last text given to updateSynopsis, kept for getSynopsis.
     */
    @Nullable
    private CharSequence synopsis;

    public ZappingProgramTileView(Context context) {
        this(context, null);
    }

    public ZappingProgramTileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        timeView = new TextView(context);
        seekBar = new HznHoverSeekBar(context);
        // getSeekPosition reads progress as a share of this max of 100.
        seekBar.setMax(100);
        synopsisView = new PlayerBarSynopsisView(context);
        LinearLayout synopsisContent = new LinearLayout(context);
        synopsisContent.setOrientation(VERTICAL);
        synopsisText = new TextView(context);
        synopsisMetadata = new PrimaryMetadataView(context);
        synopsisContent.addView(synopsisText);
        synopsisContent.addView(synopsisMetadata);
        // The synopsis text and the metadata sit in one vertical container inside the expandable
        // view, so they open and close together.
        synopsisView.addView(synopsisContent);
        actionsView = new ActionsCompactView(context);
        addView(titleView);
        addView(timeView);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(synopsisView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(actionsView);
        seekBar.addOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Without a programme there is no window to map the progress into, so the drag is
                // dropped.
                if (seekBarProgressListener != null && programTile != null) {
                    seekBarProgressListener.onSeekBarProgressChanged(programTile, getSeekPosition(bar.getProgress()));
                }
            }
        });
    }

    /**
     * The time that a seek bar percentage stands for in the programme's airing window, e.g. 25 of
     * 1000..2000 gives 1250.
     */
    long getSeekPosition(int percent) {
        long start = programTile.getStartTime();
        // Multiplying before dividing by 100 keeps precision below whole percents. For example, a
        // window of 1000..1999 at 50 gives 1000 + 999*50/100 = 1499.
        return start + (programTile.getEndTime() - start) * percent / 100;
    }

    public IProgrammeTile getProgramTile() {
        return programTile;
    }

    public void setProgrammeTile(IProgrammeTile programTile) {
        this.programTile = programTile;
        titleView.setText(programTile.getTitle());
        timeView.setText(programTile.getTimeIndication());
        // Gives the bar the programme's window before applyPlaybackPosition places the thumb in
        // it.
        seekBar.setProgressInterval(programTile.getStartTime(), programTile.getEndTime());
        applyPlaybackPosition();
    }

    /**
     * The floating copy of the expanded programme, if any; it is handed on with tile clicks.
     */
    public void setExpandedProgramme(@Nullable IFloatProgramTile expandedProgramme) {
        this.expandedProgramme = expandedProgramme;
    }

    private boolean isShownInFloatingCopy() {
        // The floating copy stands for this tile only while it shows details and isTheSame accepts
        // this tile's details model. titleCardModel stays null until setProgramDetails runs, and
        // until then the floating copy is not chosen.
        return expandedProgramme != null && expandedProgramme.isShowDetails()
                && expandedProgramme.isTheSame(titleCardModel);
    }

    @Nullable
    public ISeekBarProgressListener getSeekBarProgressListener() {
        return seekBarProgressListener;
    }

    public void setSeekBarProgressListener(@Nullable ISeekBarProgressListener seekBarProgressListener) {
        this.seekBarProgressListener = seekBarProgressListener;
    }

    public IStreamModel getLiveStreamModel() {
        return liveStreamModel;
    }

    public void setLiveStreamModel(IStreamModel liveStreamModel) {
        setLiveStreamModelInternal(liveStreamModel);
        // The tile itself always takes the model. The floating copy gets it only while it is
        // showing this programme's details.
        if (isShownInFloatingCopy()) {
            expandedProgramme.setLiveStreamModel(liveStreamModel);
        }
    }

    /**
     * The adapter calls this on bind. It updates only this tile, not the floating copy.
     */
    public void setLiveStreamModelInternal(IStreamModel liveStreamModel) {
        this.liveStreamModel = liveStreamModel;
        // Scrubbing and timeline editing both follow the same flag of the stream model.
        seekBar.setScrubAvailable(liveStreamModel.isScrubAvailable());
        seekBar.setTimelineEditable(liveStreamModel.isScrubAvailable());
        applyPlaybackPosition();
    }

    /**
     * Shows where the player is, when it plays this programme.
     */
    private void applyPlaybackPosition() {
        if (programTile == null) {
            return;
        }
        long position = liveStreamModel.getPlaybackPosition().getPlayerPositionInTimeline();
        // A player position outside the programme's window leaves the thumb where it was, so a
        // stream that plays another programme does not move this tile's bar.
        if (position >= programTile.getStartTime() && position <= programTile.getEndTime()) {
            seekBar.updateProgress(position, programTile.getStartTime(), programTile.getEndTime());
        }
    }

    @Nullable
    public HznHoverSeekBar getSeekBar() {
        // Gives the bar the user currently sees: the floating copy's while it shows this
        // programme, and this tile's bar otherwise.
        return isShownInFloatingCopy() ? expandedProgramme.getSeekBar() : getSeekBarInternal();
    }

    public HznHoverSeekBar getSeekBarInternal() {
        return seekBar;
    }

    public PlayerBarSynopsisView getSynopsisView() {
        return synopsisView;
    }

    public PrimaryMetadataBuilder getSynopsisMetadataBuilder() {
        return synopsisMetadata.getBuilder();
    }

    @Nullable
    public CharSequence getSynopsis() {
        return synopsis;
    }

    public void updateSynopsis(@Nullable CharSequence synopsis) {
        this.synopsis = synopsis;
        synopsisText.setText(synopsis);
    }

    public void setProgramTitleMaxLines(int maxLines) {
        titleView.setMaxLines(maxLines);
    }

    /**
     * A click on the tile goes to the delegate with the floating copy of the expanded programme.
     */
    public void setupActions() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionsDelegate != null) {
                    // The floating copy is passed as it was set, which may be null or may show
                    // another programme. The programme tile is passed as it was set.
                    actionsDelegate.onProgramTileClick(expandedProgramme, programTile);
                }
            }
        });
    }

    /**
     * Rebuilds the actions of the programme: the delegate adds each button it allows; start over
     * and back to live follow the stream, and more information opens the details.
     */
    public void initProgramActionMenu(@Nullable final ITitleCardDetailsModel model, @Nullable final IProgramActionsDelegate delegate) {
        // Kept even when the model is null, for later tile clicks and for setProgramDetails when
        // it rebuilds the actions.
        this.actionsDelegate = delegate;
        TitleCardActionsBuilder builder = actionsView.getActionsBuilder();
        // Clearing first means a rebound tile never keeps the previous programme's buttons. With a
        // null model or delegate, the menu is built empty.
        builder.clear();
        if (model != null && delegate != null) {
            // Null when the context chain holds no AppCompatActivity; the delegate then receives
            // null.
            AppCompatActivity activity = findActivity(getContext());
            delegate.initRecordButton(builder, model);
            delegate.initReminderButton(builder, model);
            delegate.initActivateReplayButton(builder, model);
            delegate.initWatchOnTvButton(builder, activity, model);
            delegate.initAddToWatchlistButton(builder, activity, model.getMediaType(), model.getRootId(), model.getProgramId());
            delegate.initDownloadButton(builder, activity, model);
            delegate.initDownloadPromoButton(builder, activity);
            delegate.initShareButton(builder, model);
            delegate.initScreenlockButton(builder);
            // Start over needs both a live programme and a stream that offers it.
            // setLiveStreamModel does not rebuild this menu, so it reflects the stream model set
            // before the last rebuild.
            if (model.isLive() && liveStreamModel.isStartOverAvailable()) {
                builder.setActionStartover(1, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.onStartOverClick(v, model);
                    }
                });
            }
            // Back to live is added when the programme is live but the stream model reports that
            // it is not playing live.
            if (model.isLive() && !liveStreamModel.isLive()) {
                builder.setActionBackToLive(TitleCardActionsBuilder.RecordingType.NDVR_RECORDING, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.onBackToLiveClick(v, model.getStationId());
                    }
                });
            }
            builder.setMajorAction(TitleCardActionsBuilder.MajorActionType.MORE_INFORMATION, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onMoreInfoClick(v, model);
                }
            });
        }
        builder.build();
    }

    @Nullable
    private static AppCompatActivity findActivity(Context context) {
        // A view's context may wrap the activity, so the loop walks down through base contexts. It
        // stops at the first AppCompatActivity or at a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Shows the programme's details: the given synopsis, or the model's description when it is
     * null, with the primary metadata; withActions also rebuilds the actions.
     */
    public void setProgramDetails(@Nullable ITitleCardDetailsModel model, @Nullable CharSequence synopsis, boolean withActions) {
        titleCardModel = model;
        PrimaryMetadataBuilder metadata = getSynopsisMetadataBuilder();
        // With no model, the given synopsis is shown as it is and the metadata is emptied, so an
        // earlier programme's details do not remain.
        if (model == null) {
            updateSynopsis(synopsis);
            metadata.clearAndBuild();
            return;
        }
        updateSynopsis(synopsis != null ? synopsis : model.getDescription());
        // Each metadata item is hidden (GONE) when its value is null. Replay shows only when a
        // programme tile is set and has replay available.
        metadata.setGenre(model.getGenres(), visibleIf(model.getGenres() != null))
                .setAgeRating(model.getAgeRating(), visibleIf(model.getAgeRating() != null))
                .setYearOfProduction(model.getYearOfProduction(), visibleIf(model.getYearOfProduction() != null))
                .setReplay(visibleIf(programTile != null && programTile.isReplayAvailable()));
        metadata.build();
        // Binding passes false and builds the menu separately, so the actions are not built twice.
        if (withActions) {
            // Reuses the delegate stored by the last initProgramActionMenu. With none stored, the
            // menu is built empty.
            initProgramActionMenu(model, actionsDelegate);
        }
    }

    private static int visibleIf(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    /**
     * The focused (compact) zapping state shows no actions.
     */
    public void setIsFocusedState(boolean focusedState) {
        // GONE also takes the actions out of the layout, so the tile is shorter in the focused
        // state.
        actionsView.setVisibility(focusedState ? GONE : VISIBLE);
    }

    /**
     * value is the tile's distance from the centred place in pages: 0 there, ±1 a page away.
     */
    public void onItemTransform(float value) {
        // For example, a value of 0.25 gives a factor of 0.75, and any value of 1 or more in
        // either direction gives 0.
        float factor = 1f - Math.min(1f, Math.abs(value));
        grayOut(factor);
        updateButtons(factor);
    }

    /**
     * factor 1 shows the tile in full colour, 0 in grey at half strength.
     */
    public void grayOut(float factor) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 1 keeps the colours and 0 turns the bar grey. Only the seek bar is filtered;
        // the two text views only fade.
        matrix.setSaturation(factor);
        seekBar.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The alpha runs from 0.5 to 1 with the factor. For example, a factor of 0.75 gives 0.875.
        float alpha = 0.5f + 0.5f * factor;
        titleView.setAlpha(alpha);
        timeView.setAlpha(alpha);
    }

    /**
     * The actions fade with factor and can be used only on the centred tile (factor 1).
     */
    public void updateButtons(float factor) {
        actionsView.setAlpha(factor);
        // The actions are enabled only at a factor of exactly 1, which onItemTransform gives at
        // value 0. Any smaller factor disables them.
        actionsView.setEnabled(factor == 1f);
    }

    /**
     * Told when a programme's synopsis closes or opens. SoftZappingAdapter registers it with the
     * floating copy of the expanded programme.
     */
    public interface IProgramSynopsisListener {
        void onSynopsisCollapsed();

        void onSynopsisExpanded();
    }

    /**
     * What the actions and clicks of a programme tile do; the screen that shows the zapping
     * strip implements it.
     */
    public interface IProgramActionsDelegate {
        void initActivateReplayButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model);

        void initAddToWatchlistButton(TitleCardActionsBuilder builder, AppCompatActivity activity, MediaType type, String seriesId, String programmeId);

        void initDownloadButton(TitleCardActionsBuilder builder, AppCompatActivity activity, ITitleCardDetailsModel model);

        void initDownloadPromoButton(TitleCardActionsBuilder builder, AppCompatActivity activity);

        void initRecordButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model);

        void initReminderButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model);

        void initScreenlockButton(TitleCardActionsBuilder builder);

        void initShareButton(TitleCardActionsBuilder builder, ITitleCardDetailsModel model);

        void initWatchOnTvButton(TitleCardActionsBuilder builder, AppCompatActivity activity, ITitleCardDetailsModel model);

        void onBackToLiveClick(View view, String channelId);

        void onChannelLogoClick(View view);

        void onMoreInfoClick(View view, ITitleCardDetailsModel model);

        void onProgramTileClick(@Nullable IFloatProgramTile currentExpandedProgramme, IProgrammeTile programme);

        void onRecordClick(IRecordingModel recording, ITitleCardDetailsModel programme);

        void onReplayClick(View view, ITitleCardDetailsModel programme);

        void onStartOverClick(View view, ITitleCardDetailsModel programme);
    }
}
