/*
 * Shows an enlarged copy of a zapping program tile as an overlay in the activity content view,
 * placed over the source tile, with an expandable synopsis under it. attach stores the source
 * tile, delegate, listener and title-card model, and must run before showDetails, which reads the
 * tile's position and data and copies them into the overlay. As the synopsis expands or collapses,
 * its state changes switch the source tile's visibility and notify the synopsis listeners. A
 * non-null synopsisTile means details are showing; detailsView stays in place until the collapse
 * callback or the close listener removes it.
 */
package com.ralrevex.horizon.ui.player.channelstrip;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.HznHoverSeekBar;
import com.ralrevex.horizon.ui.expandable.ExpandableLayout;
import com.ralrevex.horizon.ui.player.PlayerBarSynopsisView;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView.IProgramActionsDelegate;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView.IProgramSynopsisListener;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataView;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;

import java.util.Collection;
import java.util.HashSet;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class FloatProgramTile implements IFloatProgramTile {

    /**
     * Tile inside the overlay; a non-null value is what marks details as shown.
     */
    ZappingProgramTileView synopsisTile;
    ViewGroup container;
    /**
     * Inflated overlay; kept after hideDetails until it is removed, so a later showDetails can
     * reuse it.
     */
    View detailsView;
    ZappingProgramTileView programTile;
    /**
     * Starts true, turns false once expansion begins, and turns true again on collapse.
     */
    boolean synopsisCollapsed = true;
    private IProgrammeTile programmeTile;
    /**
     * A set, so a listener added through both attach and addSynopsisListener is notified once.
     */
    final Collection<IProgramSynopsisListener> synopsisListeners = new HashSet<>();
    private IProgramActionsDelegate actionsDelegate;
    private ITitleCardDetailsModel titleCardModel;

    @NotNull
    final OnClickListener createCloseListener() {
        return new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // While details still show, hideDetails only starts the close animation and
                // removal waits for the collapse callback; otherwise the overlay is torn down
                // here.
                if (!hideDetails()) {
                    UiUtil.setVisibility(programTile, View.VISIBLE);
                    container.removeView(detailsView);
                    detailsView = null;
                    synopsisCollapsed = true;
                }

            }
        };
    }

    @Override
    public void addSynopsisListener(IProgramSynopsisListener listener) {
        synopsisListeners.add(listener);
    }

    @Override
    public void attach(Activity activity, ZappingProgramTileView programTile, IProgramActionsDelegate actionsDelegate, IProgramSynopsisListener synopsisListener,
                       IProgrammeTile programmeTile, ITitleCardDetailsModel titleCardModel) {
        this.programTile = programTile;
        this.actionsDelegate = actionsDelegate;
        this.synopsisListeners.add(synopsisListener);

        this.programmeTile = programmeTile;
        // Computed before the field is overwritten: details are rebuilt only when a different
        // non-null model arrives while details are already shown.
        boolean update = titleCardModel != null && !titleCardModel.equals(this.titleCardModel) && synopsisTile != null;
        this.titleCardModel = titleCardModel;

        // The overlay host is the activity content frame, looked up again on each attach.
        container = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.content);

        if (update) {
            showDetails();
        }
    }

    @Override
    public void detach() {
        // Only removes the overlay view; synopsisTile and detailsView keep their values.
        if (detailsView != null) {
            container.removeView(detailsView);
        }
    }

    @Nullable
    @Override
    public HznHoverSeekBar getSeekBar() {
        // The overlay's seek bar wins while details show, then the source tile's; null if neither
        // exists.
        if (isShowDetails()) {
            return synopsisTile.getSeekBarInternal();
        } else if (programTile != null){
            return programTile.getSeekBarInternal();
        }

        return null;
    }

    @Override
    public boolean hideDetails() {
        if (synopsisTile != null) {
            final PlayerBarSynopsisView synopsisView = synopsisTile.getSynopsisView();
            if (synopsisView != null) {
                // Closing animates, and the overlay is removed later by the collapse callback.
                synopsisView.close(true);
            }

            // Cleared at once, so isShowDetails turns false before the collapse finishes.
            synopsisTile = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean isShowDetails() {
        return synopsisTile != null;
    }

    @Override
    public boolean isSynopsisViewCollapsed() {
        return synopsisCollapsed;
    }

    @Override
    public boolean isTheSame(ITitleCardDetailsModel titleCardModel) {
        // Compares the model's listing id as a string with the programme tile id, so attach must
        // have set programmeTile.
        return titleCardModel != null
                && titleCardModel.getListingIdAsString() != null
                && titleCardModel.getListingIdAsString().equals(programmeTile.getId());
    }

    @Override
    public void setLiveStreamModel(IStreamModel liveStreamModel) {
        if (isShowDetails()) {
            synopsisTile.setLiveStreamModelInternal(liveStreamModel);
        } else if (programTile != null) {
            programTile.setLiveStreamModelInternal(liveStreamModel);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void showDetails() {
        final Point locationOnScreen = CoordinatesKt.getLocationOnScreen(programTile);
        final int x = locationOnScreen.x;
        final int y = locationOnScreen.y;
        boolean init = false;
        if (detailsView == null) {
            // init is true only when the container holds no overlay tile yet, so sizing, adding
            // and click wiring happen once for each newly added overlay.
            init = container.findViewById(R.id.zapping_program_tile) == null;
            detailsView = View.inflate(programTile.getContext(), R.layout.view_zapping_details_program_tile, null);
        }

        synopsisTile = (ZappingProgramTileView) detailsView.findViewById(R.id.zapping_program_tile);
        synopsisTile.setProgrammeTile(programTile.getProgramTile());
        synopsisTile.setSeekBarProgressListener(programTile.getSeekBarProgressListener());
        synopsisTile.setLiveStreamModel(programTile.getLiveStreamModel());
        synopsisTile.setupActions();
        synopsisTile.initProgramActionMenu(titleCardModel, actionsDelegate);
        synopsisTile.setProgramDetails(titleCardModel, null, false);

        if (init) {
            // Places the overlay tile on the source tile: same width, same left edge, and a bottom
            // margin equal to the gap under the source. Example: a container 1080 high with the
            // tile at y 800 and 200 high gives bottomMargin 80.
            final LayoutParams layoutParams = (LayoutParams) synopsisTile.getLayoutParams();
            layoutParams.width = programTile.getWidth();
            layoutParams.leftMargin = x;
            final int height = programTile.getHeight();
            layoutParams.bottomMargin = container.getHeight() - y - height;
            synopsisTile.setMinimumHeight(height);
            synopsisTile.setLayoutParams(layoutParams);
        }


        // A second synopsis layout filled with the same text and metadata at the source tile
        // width; its measured height sizes the real synopsis view later.
        final View fakeSynopsis = detailsView.findViewById(R.id.fake_synopsys);
        final TextView synopsisText = (TextView) fakeSynopsis.findViewById(R.id.synopsis_text);

        PrimaryMetadataBuilder fakeSynPMB = ((PrimaryMetadataView) fakeSynopsis.findViewById(R.id.synopsis_primary_metadata)).getBuilder();
        final PrimaryMetadataBuilder synopsisMetadataBuilder = programTile.getSynopsisMetadataBuilder();

        if (synopsisMetadataBuilder != null) {
            // This changes the source tile's own builder, which is then copied into both metadata
            // views.
            synopsisMetadataBuilder.setNdvrRecordingStatus(RecordingState.UNDEFINED, View.GONE);
            synopsisMetadataBuilder.fill(fakeSynPMB);
        }

        fakeSynPMB.build();

        if (init) {
            final ViewGroup.LayoutParams textParams = synopsisText.getLayoutParams();
            textParams.width = programTile.getWidth();
            synopsisText.setLayoutParams(textParams);
        }

        synopsisText.setText(programTile.getSynopsis());

        if (init) {
            // The overlay fills the container, so a click outside the tile reaches detailsView and
            // closes details.
            container.addView(detailsView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            detailsView.setOnClickListener(createCloseListener());
        }

        final PrimaryMetadataBuilder primaryMetadataBuilder = this.synopsisTile.getSynopsisMetadataBuilder();
        if (synopsisMetadataBuilder != null) {
            synopsisMetadataBuilder.fill(primaryMetadataBuilder);
        }
        primaryMetadataBuilder.build();

        final boolean finalInit = init;
        // Runs once fakeSynopsis is measured; details may have been hidden by then, so null fields
        // end the callback.
        ViewKt.afterMeasured(fakeSynopsis, new Function1() {
            @Override
            public Object invoke(Object measuredView) {
                final int height = ((View) measuredView).getHeight();
                if (synopsisTile == null || programTile == null){
                    return null;
                }
                synopsisTile.updateSynopsis(programTile.getSynopsis());
                final PlayerBarSynopsisView synopsisView = synopsisTile.getSynopsisView();
                if (synopsisView != null) {
                    // Opens the real synopsis to the measured height plus one metadata icon size.
                    synopsisView.wrapContent(height + programTile.getContext().getResources().getDimensionPixelSize(
                            R.dimen.primary_metadata_icon_size));
                    synopsisView.setVisibility(View.VISIBLE);
                    synopsisView.open(true);
                    // The listener is only set on a newly added overlay; a reused overlay keeps
                    // the one set earlier.
                    if (finalInit) {
                        synopsisView.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
                            @Override
                            public final void onExpansionUpdate(float expansionFraction, int state) {
                                // state 0: collapsed, 3: expanded, 2: expanding
                                if (state == 0) {
                                    // Collapse finished: show the source tile again and drop the
                                    // overlay so the next showDetails inflates a fresh one.
                                    UiUtil.setVisibility(programTile, View.VISIBLE);
                                    container.removeView(detailsView);
                                    detailsView = null;
                                    synopsisCollapsed = true;
                                    for (IProgramSynopsisListener listener : synopsisListeners) {
                                        listener.onSynopsisCollapsed();
                                    }
                                } else if (state == 3
                                        && synopsisTile != null) {
                                    // Fully expanded: the title is no longer clamped, and a click
                                    // on the tile now closes details.
                                    synopsisTile.setProgramTitleMaxLines(Integer.MAX_VALUE);
                                    synopsisTile.setOnClickListener(createCloseListener());
                                    for (IProgramSynopsisListener listener : synopsisListeners) {
                                        listener.onSynopsisExpanded();
                                    }
                                } else if (state == 2) {
                                    // The source tile is hidden while the overlay animates, so
                                    // only one copy shows.
                                    synopsisCollapsed = false;
                                    UiUtil.setVisibility(programTile, View.INVISIBLE);
                                }
                            }
                        });
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void showOrHideDetails() {
        // Toggles on whether synopsisTile is set.
        if (synopsisTile == null) {
            showDetails();
        } else {
            hideDetails();
        }
    }

}
