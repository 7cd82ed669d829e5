package com.ralrevex.horizon.ui.base.tooltip.impl;

import android.content.Context;

/**
 * The tooltip that tells about offline viewing of a title (downloads).
 */
public class OfflinePromoTooltipViewImpl extends SimpleTooltipViewImpl {

    public OfflinePromoTooltipViewImpl(Context context, TooltipBuilder builder) {
        super(context, builder);
    }
}
