/*
 * Routes touches on the zapping strip's RecyclerView either to the centered tile's seek bar or to
 * the RecyclerView itself. The choice is made on the first down or move of a gesture by
 * hit-testing the raw screen coordinates against the seek bar's visible rectangle. It is then held
 * by pressed until the gesture ends. Each constructor adapts a PortraitSoftZappingView or a
 * SoftZappingView to TouchTargets, so onTouch needs only the list and the centered tile.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.HznHoverSeekBar;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;

final class SoftZappingTouchListener implements View.OnTouchListener {
    private final TouchTargets targets;
    /**
     * True when the current gesture started inside the seek bar's visible rectangle; it is read on
     * every event to pick the receiver.
     */
    private boolean seekBarHit;
    /**
     * Set from the first down or move until up, cancel or outside, so hit-testing runs once per
     * gesture rather than on every move.
     */
    private boolean pressed;

    SoftZappingTouchListener(@NonNull final PortraitSoftZappingView portraitSoftZappingView) {
        this.targets = (TouchTargets) new TouchTargets() {
            @Override
            public final RecyclerView getRecyclerView() {
                return portraitSoftZappingView.getRecyclerView();
            }

            @Override
            public final ZappingProgramTileView getCurrentTile() {
                return portraitSoftZappingView.getCurrentView();
            }
        };
    }

    SoftZappingTouchListener(@NonNull final SoftZappingView softZappingView) {
        this.targets = (TouchTargets) new TouchTargets() {
            @Override
            public final RecyclerView getRecyclerView() {
                return softZappingView.getRecyclerView();
            }

            @Override
            public final ZappingProgramTileView getCurrentTile() {
                return softZappingView.getCurrentView();
            }
        };
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only the first event of a gesture hit-tests. Later moves keep that choice, so a
                // drag that leaves the seek bar's bounds keeps going to the seek bar.
                if (!pressed) {
                    ZappingProgramTileView currentTile = this.targets.getCurrentTile();
                    if (currentTile != null) {
                        HznHoverSeekBar seekBar = currentTile.getSeekBar();
                        if (seekBar != null) {
                            Rect seekBarRect = new Rect();
                            // Raw coordinates are screen-based, matching getGlobalVisibleRect;
                            // getX and getY would be relative to the RecyclerView and would miss
                            // the rectangle.
                            seekBar.getGlobalVisibleRect(seekBarRect);
                            seekBarHit = seekBarRect.contains((int) event.getRawX(), (int) event.getRawY());

                        } else {
                            seekBarHit = false;
                        }
                    }
                }
                pressed = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // POINTER_UP keeps pressed, so a remaining finger stays with the target chosen at
                // the start of the gesture.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                pressed = false;

                break;
            default:
        }
        // Gestures outside the seek bar go to the RecyclerView's own onTouchEvent, whose result is
        // returned, so the strip scrolls as usual.
        if (!seekBarHit) {
            return this.targets.getRecyclerView().onTouchEvent(event);
        }
        ZappingProgramTileView tile = this.targets.getCurrentTile();
        // Scrubbing needs both the tile's stream model and its seek bar to allow it; otherwise the
        // gesture falls back to scrolling the list.
        if (tile != null && (tile.getLiveStreamModel().isScrubAvailable())) {
            HznHoverSeekBar seekBar = tile.getSeekBar();

            if (seekBar != null && seekBar.isScrubAvailable()) {

                // The event is changed in place so the seek bar sees a cancelled gesture end as a
                // release rather than a cancel.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    event.setAction(MotionEvent.ACTION_UP);
                }
                return seekBar.dispatchTouchEvent(event);
            } else {
                return this.targets.getRecyclerView().onTouchEvent(event);
            }
        } else {
            return this.targets.getRecyclerView().onTouchEvent(event);
        }

    }

    interface TouchTargets {
        RecyclerView getRecyclerView();

        ZappingProgramTileView getCurrentTile();
    }
}
