/*
 * Immutable value type for one DVR box, with its implementation and builder generated by AutoValue
 * from the abstract getters declared in IDvrBoxModel. These are the getters BoxProvider reads for
 * type, ids, names and capability flags.
 */
package com.ralrevex.orionandroid.boxes;

import com.google.auto.value.AutoValue;

/**
 * Contains information related to dvr box
 */
@AutoValue
public abstract class DvrBoxModel implements IDvrBoxModel {

    /**
     * Setter names must match the interface's property names so the generator can pair them.
     * build() throws IllegalStateException when a property not marked nullable was left unset,
     * primitive flags included.
     */
    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder setRemoteRecordingCapable(boolean remoteRecordingCapable);

        public abstract Builder setLocalDvrCompatible(boolean isLocalDvrCompatible);

        public abstract Builder setCustomerDefinedName(String customerDefinedName);

        public abstract Builder setPhysicalDeviceId(String physicalDeviceId);

        public abstract Builder setRemotePushCapable(boolean isRemotePushCapable);

        public abstract Builder setBoxType(String boxType);

        public abstract Builder setSmartCardIdAsString(String smartCardIdAsString);

        public abstract Builder setRemoteTuneCapable(boolean tuneCapable);

        public abstract Builder setRemoteReminderCapable(boolean remoteReminderCapable);

        public abstract Builder setDescription(String description);

        public abstract DvrBoxModel build();
    }

    /**
     * Returns a fresh generated builder, so each call starts with no properties set.
     */
    public static Builder builder() {
        return new AutoValue_DvrBoxModel.Builder();
    }
}
