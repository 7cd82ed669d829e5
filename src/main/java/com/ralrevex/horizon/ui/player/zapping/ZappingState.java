/*
 * An immutable, Serializable set of dimension resource ids describing one layout of the soft
 * zapping strip, plus whether it is the focused layout. The two factories return preset builders
 * rather than built values, so a caller can still change a field before build(); SoftZappingView
 * does this with setFocusedState(true). ZappingDimensions turns the ids into pixels, and
 * ZappingStateConfig is the concrete class behind both the value and its builder.
 */
package com.ralrevex.horizon.ui.player.zapping;

import androidx.annotation.DimenRes;

import com.google.auto.value.AutoValue;
import com.ralrevex.horizon.ui.R;

import java.io.Serializable;

@AutoValue
abstract class ZappingState implements Serializable {
    /**
     * Full preset: full-state page and menu margins, the hard_zapping_full_channel icon size, and
     * the focused flag false.
     */
    public static ZappingState.ZappingStateBuilder createFullState() {
        return new ZappingStateConfig.ZappingStateConfigBuilder()
                .setLeftPageWidth(R.dimen.soft_zapping_full_state_left_page_width)
                .setLeftPageMargin(R.dimen.soft_zapping_full_state_left_page_margin)
                .setChannelIconMenuWidth(R.dimen.soft_zapping_full_state_icon_menu_width)
                .setChannelIconMenuMargin(R.dimen.soft_zapping_full_state_icon_menu_margin)
                .setChannelIconWidth(R
                        .dimen.hard_zapping_full_channel_width)
                .setChannelIconHeight(R.dimen.hard_zapping_full_channel_height)
                .setChannelIconMarginRight(R.dimen.soft_zapping_full_state_icon_right_margin)
                .setRightPageMargin(R.dimen.soft_zapping_full_state_right_page_margin)
                .setRightPageWidth(R.dimen.soft_zapping_full_state_right_page_width)
                .setFocusedState(false);
    }

    /**
     * Focused preset: focused-state page and menu margins, the hard_zapping_channel_icon size, and
     * the focused flag true.
     */
    public static ZappingState.ZappingStateBuilder createFocusedState() {
        return new ZappingStateConfig.ZappingStateConfigBuilder()
                .setLeftPageWidth(R.dimen.soft_zapping_focused_state_left_page_width)
                .setLeftPageMargin(R.dimen.soft_zapping_focused_state_left_page_margin)
                .setChannelIconMenuWidth(R.dimen.soft_zapping_focused_state_icon_menu_width)
                .setChannelIconMenuMargin(R.dimen.soft_zapping_focused_state_icon_menu_margin)
                .setChannelIconWidth(R
                        .dimen.hard_zapping_channel_icon_width)
                .setChannelIconHeight(R.dimen.hard_zapping_channel_icon_height)
                .setChannelIconMarginRight(R.dimen.soft_zapping_focused_state_icon_right_margin)
                .setRightPageMargin(R.dimen.soft_zapping_focused_state_right_page_margin)
                .setRightPageWidth(R.dimen.soft_zapping_focused_state_right_page_width)
                .setFocusedState(true);
    }

    /**
     * These getters return resource ids, not pixels; Resources.getDimensionPixelSize turns them
     * into sizes, as ZappingDimensions does.
     */
    @DimenRes
    abstract int getLeftPageWidth();

    @DimenRes
    abstract int getLeftPageMargin();

    @DimenRes
    abstract int getChannelIconMenuWidth();

    @DimenRes
    abstract int getChannelIconMenuMargin();

    @DimenRes
    abstract int getChannelIconWidth();

    @DimenRes
    abstract int getChannelIconHeight();

    @DimenRes
    abstract int getChannelIconMarginRight();

    @DimenRes
    abstract int getRightPageMargin();

    @DimenRes
    abstract int getRightPageWidth();

    /**
     * The only property that is not a resource id; it is copied into ZappingDimensions.focused.
     */
    abstract boolean isFocusedState();

    /**
     * Every setter has to be called before build(); otherwise build() throws IllegalStateException
     * naming the unset properties.
     */
    @AutoValue.Builder
    static abstract class ZappingStateBuilder {
        abstract ZappingStateBuilder setLeftPageWidth(@DimenRes int leftPageWidth);

        abstract ZappingStateBuilder setFocusedState(boolean value);

        abstract ZappingState build();

        abstract ZappingStateBuilder setLeftPageMargin(@DimenRes int leftPageMargin);

        abstract ZappingStateBuilder setChannelIconMenuWidth(@DimenRes int channelIconMenuWidth);

        abstract ZappingStateBuilder setChannelIconMenuMargin(@DimenRes int channelIconMenuMargin);

        abstract ZappingStateBuilder setChannelIconWidth(@DimenRes int channelIconWidth);

        abstract ZappingStateBuilder setChannelIconHeight(@DimenRes int channelIconHeight);

        abstract ZappingStateBuilder setChannelIconMarginRight(@DimenRes int channelIconMarginRight);

        abstract ZappingStateBuilder setRightPageMargin(@DimenRes int rightPageMargin);

        abstract ZappingStateBuilder setRightPageWidth(@DimenRes int rightPageWidth);
    }
}
