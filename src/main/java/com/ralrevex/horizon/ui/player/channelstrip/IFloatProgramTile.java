/*
 * Contract for a floating details overlay built over a zapping program tile. attach binds the
 * source tile and its data, showDetails and hideDetails open and close the overlay, and getSeekBar
 * and setLiveStreamModel act on whichever tile is showing.
 */
package com.ralrevex.horizon.ui.player.channelstrip;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.base.HznHoverSeekBar;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView.IProgramActionsDelegate;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView.IProgramSynopsisListener;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;

public interface IFloatProgramTile {
    void attach(Activity activity, ZappingProgramTileView programTile, IProgramActionsDelegate actionsDelegate, IProgramSynopsisListener synopsisListener,
                IProgrammeTile programmeTile, ITitleCardDetailsModel titleCardModel);
    void detach();
    boolean isSynopsisViewCollapsed();
    boolean isShowDetails();
    /**
     * Returns true only if details were showing when it was called.
     */
    boolean hideDetails();
    boolean isTheSame(ITitleCardDetailsModel titleCardModel);
    void setLiveStreamModel(IStreamModel liveStreamModel);
    void addSynopsisListener(IProgramSynopsisListener listener);

    @Nullable
    HznHoverSeekBar getSeekBar();

    void showOrHideDetails();

    void showDetails();
}
