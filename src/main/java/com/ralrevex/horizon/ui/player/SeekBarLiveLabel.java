/*
 * Builds a clickable tooltip showing the "now" string, attaches it to the activity's window decor
 * view, and places it in screen coordinates next to a seek bar's secondary progress. The
 * constructor inflates and adds the tooltip once. Each showOnSecondaryProgress call recomputes x,
 * y and the arrow direction from the seek bar's current screen position and size. hide only sets
 * it to GONE, and the view stays attached.
 */
package com.ralrevex.horizon.ui.player;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tooltip.TooltipView;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;
import com.ralrevex.orionandroid.utils.UiUtil;

public class SeekBarLiveLabel {
    private final int arrowLength;
    private final TooltipView tooltipView;

    /**
     * The tooltip is inflated with the decor view as parent for layout params but attachToRoot
     * false, then added explicitly as the last child of the decor view. It therefore lives outside
     * any player layout and must be hidden by its owner.
     */
    SeekBarLiveLabel(@NonNull Activity activity, boolean clickable, @Nullable View.OnClickListener onClickListener) {
        ViewGroup mainContainer = (ViewGroup) activity.getWindow().getDecorView();
        tooltipView = (TooltipView) LayoutInflater.from(activity).inflate(R.layout.view_live_label, mainContainer, false);
        tooltipView.setText(activity.getString(R.string.EPG_NOW));
        tooltipView.setClickable(clickable);
        if (onClickListener != null) {
            tooltipView.setOnClickListener(onClickListener);
        }
        mainContainer.addView(tooltipView);
        // The arrow length in pixels offsets both coordinates, by one or two lengths depending on
        // which arrow direction is used.
        arrowLength = UiUtil.dimenToPx(activity, R.dimen.live_tooltip_arrow_length);
    }

    public void hide() {
        if (tooltipView != null) {
            UiUtil.setVisibility(tooltipView, View.GONE);
        }
    }

    public void showOnSecondaryProgress(@NonNull SeekBar seekBar) {
        if (tooltipView == null) {
            return;
        }
        if (seekBar.getVisibility() == View.VISIBLE) {
            TooltipView localTooltipView = tooltipView;
            int max = seekBar.getMax();
            int secondaryProgress = seekBar.getSecondaryProgress();
            int x;

            // When secondary progress has reached max, the label's right edge lines up with the
            // seek bar's right end, shifted right by one arrow length. A max of 0 also lands here,
            // because ProgressBar clamps secondary progress into its range, so the division below
            // never sees zero.
            if (secondaryProgress == max) {
                x = CoordinatesKt.getLocationOnScreen(seekBar).x +
                        seekBar.getWidth() -
                        localTooltipView.getWidth() +
                        arrowLength;
            } else {
                // Otherwise the label is centred over the secondary progress point. For example, a
                // seek bar at screen x 100, width 800, secondary 30 of max 100 and tooltip width
                // 120 gives 100 + 240 − 60 = 280.
                x = (int) (CoordinatesKt.getLocationOnScreen(seekBar).x +
                        (double) (seekBar.getWidth()) * ((double) seekBar.getSecondaryProgress() / (double) max) -
                        (localTooltipView.getWidth() / 2));
            }

            localTooltipView.setX(x);

            // y starts at the seek bar's bottom edge on screen. The label is raised one arrow
            // length for the right-pointing case and two for the top-pointing case.
            int y = CoordinatesKt.getLocationOnScreen(seekBar).y + seekBar.getHeight();
            localTooltipView.setY(seekBar.getSecondaryProgress() == seekBar.getMax()
                    ? y - arrowLength
                    : y - arrowLength * 2);

            localTooltipView.updateArrowDirection(seekBar.getSecondaryProgress() == seekBar.getMax()
                    ? TooltipView.ArrowDirection.RIGHT
                    : TooltipView.ArrowDirection.TOP);
            UiUtil.setVisibility(localTooltipView, View.VISIBLE);
        } else {
            hide();
        }
    }
}
