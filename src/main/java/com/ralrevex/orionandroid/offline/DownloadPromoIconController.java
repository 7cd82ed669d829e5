/*
 * Controls a download promo icon that is always shown in the disabled theme. Tapping it shows a
 * tooltip anchored above the icon with the tiered alert message. The message string is loaded on
 * the first click and reused afterwards, while each click builds and shows a new tooltip. Any
 * touch on a tooltip hides it and removes its touch listener.
 */
package com.ralrevex.orionandroid.offline;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.base.tooltip.impl.OfflinePromoTooltipViewImpl;
import com.ralrevex.horizon.ui.base.tooltip.impl.SimpleTooltipViewImpl;
import com.ralrevex.horizon.ui.base.tooltip.impl.TooltipBuilder;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.orionandroid.R;

public class DownloadPromoIconController extends BaseButtonController {
    /**
     * One listener per controller, so the cached message and the latest tooltip are shared across
     * clicks.
     */
    private final TieredAlertClickListener clickListener = new TieredAlertClickListener();

    @Override
    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    final class TieredAlertClickListener implements View.OnClickListener {
        private String message;
        private SimpleTooltipViewImpl tooltipView;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View v) {
            // Loaded lazily from the clicked view's context, then reused for every later click.
            if (message == null) {
                message = v.getContext().getString(R.string.OV_TIERED_ALERT_MESSAGE);
            }

            final TooltipBuilder builder = new TooltipBuilder("OFFLINE_TIERED_TOOLTIP_ID");
            builder.anchor(v, Tooltip.Gravity.TOP);

            tooltipView = new OfflinePromoTooltipViewImpl(v.getContext(), builder);
            // Captures this click's tooltip, because the field is replaced on the next click, so
            // the touch handler hides the right one.
            final SimpleTooltipViewImpl shownTooltip = tooltipView;
            tooltipView.show();

            // The message is set after show, on the tooltip that is already displayed.
            tooltipView.setMessage(message);

            tooltipView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    shownTooltip.hide();
                    shownTooltip.setOnTouchListener(null);
                    // Returning true consumes the touch, so it does not reach views below the
                    // tooltip.
                    return true;
                }
            });
        }
    }

    @Override
    public void setActionButton(IActionButton actionButton) {
        // The disabled theme is applied after the base setup, each time a new action button is
        // set.
        super.setActionButton(actionButton);
        mActionButton.setDisabledTheme();
    }
}
