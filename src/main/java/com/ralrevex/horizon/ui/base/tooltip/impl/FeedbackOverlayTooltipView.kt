package com.ralrevex.horizon.ui.base.tooltip.impl

import android.content.Context

/**
 * A message tooltip that gives feedback on an action (for example that a request was sent). The
 * block sets up its builder, e.g. its anchor.
 */
class FeedbackOverlayTooltipView(tooltipId: String, context: Context, setup: TooltipBuilder.() -> Unit)
    : SimpleTooltipViewImpl(context, TooltipBuilder(tooltipId).apply(setup))
