/*
 * Resolves a ZappingState's dimension resource ids into pixel sizes once, in the constructor, and
 * keeps them as final fields. The layout manager, SoftZappingView and the animators read these
 * fields.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.content.res.Resources;

final class ZappingDimensions {
    final boolean focused;

    final int anchorLeftMargin;

    final int leftPageMargin;
    final int leftPageWidth;

    final int channelIconHeight;
    final int channelIconWidth;

    final int rightPageLeft;
    final int rightPageMargin;
    final int rightPageOffset;
    final int rightPageStart;
    final int rightPageWidthPx;
    final int screenRemainingWidth;

    ZappingDimensions(Resources resources, ZappingState config) {
        leftPageWidth = resources.getDimensionPixelSize(config.getLeftPageWidth());
        leftPageMargin = resources.getDimensionPixelSize(config.getChannelIconMenuWidth());

        channelIconWidth = resources.getDimensionPixelSize(config.getChannelIconWidth());
        channelIconHeight = resources.getDimensionPixelSize(config.getChannelIconHeight());
        rightPageMargin = resources.getDimensionPixelSize(config.getRightPageMargin());

        // Width left of the left page. For example, icon-menu width 40 (held in leftPageMargin),
        // icon-menu margin 8 and left page margin 12 give 60; with leftPageWidth 100 the anchor
        // sits 160 px from the left.
        int softHiddenPartWidth = leftPageMargin
                + resources.getDimensionPixelSize(config.getChannelIconMenuMargin())
                + resources.getDimensionPixelSize(config.getLeftPageMargin());
        int anchorCornerOffset = leftPageWidth + softHiddenPartWidth;
        anchorLeftMargin = anchorCornerOffset;

        // Continuing the example, an 80 px icon with a 10 px right margin gives rightPageStart =
        // 150 and rightPageLeft = rightPageOffset = 250.
        rightPageStart = softHiddenPartWidth + channelIconWidth
                + resources.getDimensionPixelSize(config.getChannelIconMarginRight());
        rightPageLeft = leftPageWidth + rightPageStart;
        rightPageOffset = rightPageLeft;

        rightPageWidthPx = resources.getDimensionPixelSize(config.getRightPageWidth()) + rightPageMargin;

        // Based on the whole display width rather than this view's width; a 1080 px screen with a
        // 320 px right page leaves 510, and narrow screens can make it negative.
        screenRemainingWidth = Resources.getSystem().getDisplayMetrics().widthPixels
                - rightPageOffset - rightPageWidthPx;
        focused = config.isFocusedState();
    }
}
