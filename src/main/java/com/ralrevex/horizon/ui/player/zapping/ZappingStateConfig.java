/*
 * Concrete ZappingState and its builder. The value holds ten final fields, nine dimension resource
 * ids and the focused flag, and only ZappingStateConfigBuilder.build() can create it because its
 * constructor is private. The builder keeps boxed fields so that null marks a property never set,
 * and build() creates no value until all ten are present. equals, hashCode and toString cover
 * every field, so two states with the same ids and flag compare equal and hash alike.
 */
package com.ralrevex.horizon.ui.player.zapping;

import androidx.annotation.DimenRes;

final class ZappingStateConfig extends ZappingState {
    private final int leftPageWidth;
    private final int leftPageMargin;
    private final int channelIconMenuWidth;
    private final int channelIconMenuMargin;
    private final int channelIconWidth;
    private final int channelIconHeight;
    private final int channelIconMarginRight;
    private final int rightPageMargin;
    private final int rightPageWidth;
    private final boolean focusedState;

    /**
     * Private, so it is reached only from build(), which has already checked that no argument is
     * missing.
     */
    private ZappingStateConfig(int leftPageWidth, int leftPageMargin, int channelIconMenuWidth, int channelIconMenuMargin, int channelIconWidth, int channelIconHeight, int channelIconMarginRight, int rightPageMargin, int rightPageWidth, boolean focusedState) {
        this.leftPageWidth = leftPageWidth;
        this.leftPageMargin = leftPageMargin;
        this.channelIconMenuWidth = channelIconMenuWidth;
        this.channelIconMenuMargin = channelIconMenuMargin;
        this.channelIconWidth = channelIconWidth;
        this.channelIconHeight = channelIconHeight;
        this.channelIconMarginRight = channelIconMarginRight;
        this.rightPageMargin = rightPageMargin;
        this.rightPageWidth = rightPageWidth;
        this.focusedState = focusedState;
    }

    @DimenRes
    @Override
    final int getLeftPageWidth() {
        return leftPageWidth;
    }

    @DimenRes
    @Override
    final int getLeftPageMargin() {
        return leftPageMargin;
    }

    @DimenRes
    @Override
    final int getChannelIconMenuWidth() {
        return channelIconMenuWidth;
    }

    @DimenRes
    @Override
    final int getChannelIconMenuMargin() {
        return channelIconMenuMargin;
    }

    @DimenRes
    @Override
    final int getChannelIconWidth() {
        return channelIconWidth;
    }

    @DimenRes
    @Override
    final int getChannelIconHeight() {
        return channelIconHeight;
    }

    @DimenRes
    @Override
    final int getChannelIconMarginRight() {
        return channelIconMarginRight;
    }

    @DimenRes
    @Override
    final int getRightPageMargin() {
        return rightPageMargin;
    }

    @DimenRes
    @Override
    final int getRightPageWidth() {
        return rightPageWidth;
    }

    @Override
    final boolean isFocusedState() {
        return focusedState;
    }

    /**
     * Prints each field's raw resource id, an integer that is not a pixel size.
     */
    @Override
    public final String toString() {
        return "ZappingStateConfig{leftPageWidth=" + leftPageWidth + ", leftPageMargin=" + leftPageMargin + ", channelIconMenuWidth=" + channelIconMenuWidth + ", channelIconMenuMargin=" + channelIconMenuMargin + ", channelIconWidth=" + channelIconWidth + ", channelIconHeight=" + channelIconHeight + ", channelIconMarginRight=" + channelIconMarginRight + ", rightPageMargin=" + rightPageMargin + ", rightPageWidth=" + rightPageWidth + ", focusedState=" + focusedState + "}";
    }

    /**
     * Accepts any ZappingState and compares through its getters, so another implementation with
     * the same ten values is equal to this one. The instanceof check makes null and other types
     * unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZappingState) {
            ZappingState that = (ZappingState) o;
            return this.leftPageWidth == that.getLeftPageWidth()
                    && this.leftPageMargin == that.getLeftPageMargin()
                    && this.channelIconMenuWidth == that.getChannelIconMenuWidth()
                    && this.channelIconMenuMargin == that.getChannelIconMenuMargin()
                    && this.channelIconWidth == that.getChannelIconWidth()
                    && this.channelIconHeight == that.getChannelIconHeight()
                    && this.channelIconMarginRight == that.getChannelIconMarginRight()
                    && this.rightPageMargin == that.getRightPageMargin()
                    && this.rightPageWidth == that.getRightPageWidth()
                    && this.focusedState == that.isFocusedState();
        }
        return false;
    }

    /**
     * Folds the fields in declaration order: multiply the running value by 1000003, then XOR the
     * next field, letting int overflow wrap. The first step gives 1 * 1000003 = 1000003, which is
     * then XORed with leftPageWidth. The boolean adds 1231 for true and 1237 for false, the values
     * Boolean.hashCode uses. No field that equals ignores may be folded in here, or equal values
     * could hash differently.
     */
    @Override
    public final int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.leftPageWidth;
        h$ *= 1000003;
        h$ ^= this.leftPageMargin;
        h$ *= 1000003;
        h$ ^= this.channelIconMenuWidth;
        h$ *= 1000003;
        h$ ^= this.channelIconMenuMargin;
        h$ *= 1000003;
        h$ ^= this.channelIconWidth;
        h$ *= 1000003;
        h$ ^= this.channelIconHeight;
        h$ *= 1000003;
        h$ ^= this.channelIconMarginRight;
        h$ *= 1000003;
        h$ ^= this.rightPageMargin;
        h$ *= 1000003;
        h$ ^= this.rightPageWidth;
        h$ *= 1000003;
        h$ ^= this.focusedState ? 1231 : 1237;
        return h$;
    }

    /**
     * Boxed fields start null, meaning unset. Setters may be called in any order and more than
     * once, and the last value wins; that is how SoftZappingView overrides the preset focused
     * flag.
     */
    static final class ZappingStateConfigBuilder extends ZappingStateBuilder {
        private Integer leftPageWidth;
        private Integer leftPageMargin;
        private Integer channelIconMenuWidth;
        private Integer channelIconMenuMargin;
        private Integer channelIconWidth;
        private Integer channelIconHeight;
        private Integer channelIconMarginRight;
        private Integer rightPageMargin;
        private Integer rightPageWidth;
        private Boolean focusedState;

        @Override
        final ZappingStateBuilder setLeftPageWidth(@DimenRes int leftPageWidth) {
            this.leftPageWidth = leftPageWidth;
            return this;
        }

        @Override
        final ZappingStateBuilder setFocusedState(boolean focusedState) {
            this.focusedState = focusedState;
            return this;
        }

        /**
         * Collects the name of every unset property before failing, so one exception reports them
         * all. For example, with leftPageMargin and focusedState unset the message is "Missing
         * required properties: leftPageMargin focusedState".
         */
        @Override
        final ZappingState build() {
            String missing = "";
            if (this.leftPageWidth == null) {
                missing += " leftPageWidth";
            }
            if (this.leftPageMargin == null) {
                missing += " leftPageMargin";
            }
            if (this.channelIconMenuWidth == null) {
                missing += " channelIconMenuWidth";
            }
            if (this.channelIconMenuMargin == null) {
                missing += " channelIconMenuMargin";
            }
            if (this.channelIconWidth == null) {
                missing += " channelIconWidth";
            }
            if (this.channelIconHeight == null) {
                missing += " channelIconHeight";
            }
            if (this.channelIconMarginRight == null) {
                missing += " channelIconMarginRight";
            }
            if (this.rightPageMargin == null) {
                missing += " rightPageMargin";
            }
            if (this.rightPageWidth == null) {
                missing += " rightPageWidth";
            }
            if (this.focusedState == null) {
                missing += " focusedState";
            }
            // An empty list means every property was set.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing here cannot meet null, because each field was checked above.
            return new ZappingStateConfig(
                    this.leftPageWidth,
                    this.leftPageMargin,
                    this.channelIconMenuWidth,
                    this.channelIconMenuMargin,
                    this.channelIconWidth,
                    this.channelIconHeight,
                    this.channelIconMarginRight,
                    this.rightPageMargin,
                    this.rightPageWidth,
                    this.focusedState);
        }

        /**
         * Each setter stores its id and returns the builder so the preset calls can chain.
         */
        @Override
        final ZappingStateBuilder setLeftPageMargin(@DimenRes int leftPageMargin) {
            this.leftPageMargin = leftPageMargin;
            return this;
        }

        @Override
        final ZappingStateBuilder setChannelIconMenuWidth(@DimenRes int channelIconMenuWidth) {
            this.channelIconMenuWidth = channelIconMenuWidth;
            return this;
        }

        @Override
        final ZappingStateBuilder setChannelIconMenuMargin(@DimenRes int channelIconMenuMargin) {
            this.channelIconMenuMargin = channelIconMenuMargin;
            return this;
        }

        @Override
        final ZappingStateBuilder setChannelIconWidth(@DimenRes int channelIconWidth) {
            this.channelIconWidth = channelIconWidth;
            return this;
        }

        @Override
        final ZappingStateBuilder setChannelIconHeight(@DimenRes int channelIconHeight) {
            this.channelIconHeight = channelIconHeight;
            return this;
        }

        @Override
        final ZappingStateBuilder setChannelIconMarginRight(@DimenRes int channelIconMarginRight) {
            this.channelIconMarginRight = channelIconMarginRight;
            return this;
        }

        @Override
        final ZappingStateBuilder setRightPageMargin(@DimenRes int rightPageMargin) {
            this.rightPageMargin = rightPageMargin;
            return this;
        }

        @Override
        final ZappingStateBuilder setRightPageWidth(@DimenRes int rightPageWidth) {
            this.rightPageWidth = rightPageWidth;
            return this;
        }
    }
}
