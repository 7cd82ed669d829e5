/*
 * An immutable channel-parameter value, and the builder that creates it. The builder keeps each
 * field boxed so that null means "not set yet". build checks all four fields and lists the missing
 * ones. The value compares and hashes on all four fields.
 */
package com.ralrevex.orionandroid.offline.notifications;

import androidx.annotation.NonNull;

final class ChannelParamsValue extends ChannelParams {

    private final String  channelId;
    private final boolean vibrationEnabled;
    private final boolean lightsEnabled;
    @INotificationChannelParams.Importance
    private final int importance;

    private ChannelParamsValue(
            String channelId,
            boolean vibrationEnabled,
            boolean lightsEnabled,
            @INotificationChannelParams.Importance int importance) {
        this.channelId = channelId;
        this.vibrationEnabled = vibrationEnabled;
        this.lightsEnabled = lightsEnabled;
        this.importance = importance;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ChannelParams) {
            ChannelParams that = (ChannelParams) o;
            return (this.channelId.equals(that.getChannelId()))
                    && (this.vibrationEnabled == that.isVibrationEnabled())
                    && (this.lightsEnabled == that.isLightsEnabled())
                    && (this.importance == that.getImportance());
        }
        return false;
    }

    @Override
    @NonNull
    public String getChannelId() {
        return channelId;
    }

    @Override
    @INotificationChannelParams.Importance
    public int getImportance() {
        return importance;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs the field's hash.
        // Overflow wraps silently. The first step gives 1000003 ^ channelId.hashCode().
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= channelId.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the same values Boolean.hashCode returns for true and false.
        h$ ^= vibrationEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= lightsEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= importance;
        return h$;
    }

    @Override
    public boolean isLightsEnabled() {
        return lightsEnabled;
    }

    @Override
    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    @Override
    public String toString() {
        return "NotificationChannelParams{"
                + "channelId=" + channelId + ", "
                + "vibrationEnabled=" + vibrationEnabled + ", "
                + "lightsEnabled=" + lightsEnabled + ", "
                + "importance=" + importance
                + "}";
    }

    static final class ChannelParamsValueBuilder extends ChannelParams.ChannelParamsBuilder {
        private String                          channelId;
        /**
         * Boxed types so null can mark a property that was never set. The preset from
         * createBuilder fills every field except channelId.
         */
        private Boolean                         vibrationEnabled;
        private Boolean                         lightsEnabled;
        private @INotificationChannelParams.Importance
        Integer importance;

        @Override
        public ChannelParamsBuilder setImportance2(@INotificationChannelParams.Importance int importance) {
            this.importance = importance;
            return this;
        }

        @Override
        public ChannelParamsBuilder setChannelId2(String channelId) {
            // A null id fails right away with NullPointerException instead of being reported later
            // as missing at build time.
            if (channelId == null) {
                throw new NullPointerException("Null channelId");
            }
            this.channelId = channelId;
            return this;
        }

        @Override
        public ChannelParamsBuilder setVibrationEnabled2(boolean vibrationEnabled) {
            this.vibrationEnabled = vibrationEnabled;
            return this;
        }

        @Override
        public ChannelParams buildChannelParams() {
            // Names build up with a leading space each. If only channelId is unset, the message is
            // "Missing required properties: channelId".
            String missing = "";
            if (channelId == null) {
                missing += " channelId";
            }
            if (vibrationEnabled == null) {
                missing += " vibrationEnabled";
            }
            if (lightsEnabled == null) {
                missing += " lightsEnabled";
            }
            if (importance == null) {
                missing += " importance";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing cannot meet null here, because each field was checked above.
            return new ChannelParamsValue(
                    channelId,
                    vibrationEnabled,
                    lightsEnabled,
                    importance);
        }

        @Override
        public ChannelParamsBuilder setLightsEnabled2(boolean lightsEnabled) {
            this.lightsEnabled = lightsEnabled;
            return this;
        }
    }
}
