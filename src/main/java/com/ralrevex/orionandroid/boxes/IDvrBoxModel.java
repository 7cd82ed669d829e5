package com.ralrevex.orionandroid.boxes;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Values built by DvrBoxModelValue's builder always have a non-null box type and smart card id,
 * while the other three strings may be null. Implementations must stay Serializable, so any added
 * field needs a serializable type.
 */
public interface IDvrBoxModel extends Serializable {

    /**
     * A String token indicating the type of the box.
     */
    String getBoxType();

    /**
     * Returns the customerDefinedName
     *
     * @return String for the customer defined name of the device.
     */
    @Nullable
    String getCustomerDefinedName();

    /**
     * Returns the description
     *
     * @return String for the description of the device.
     */
    @Nullable
    String getDescription();

    /**
     * Returns the physicalDeviceId
     *
     * @return String for the physical device id.
     */
    @Nullable
    String getPhysicalDeviceId();

    /**
     * A String version of the smart card id assigned to the box.
     */
    String getSmartCardIdAsString();

    /**
     * Indicates whether the box is local DVR compatible
     *
     * @return true if compatible, false if not compatible
     */
    boolean isLocalDvrCompatible();

    /**
     * Indicates whether the box is push capable
     *
     * @return true if capable, false if not capable
     */
    boolean isRemotePushCapable();

    /**
     * Indicates whether the box is remote recording capable
     *
     * @return true if capable, false if not capable
     */
    boolean isRemoteRecordingCapable();

    /**
     * Indicates whether the box is remote reminder capable
     *
     * @return true if capable, false if not capable
     */
    boolean isRemoteReminderCapable();

    /**
     * Indicates whether the box is remote tune capable
     *
     * @return true if capable, false if not capable
     */
    boolean isRemoteTuneCapable();

}
