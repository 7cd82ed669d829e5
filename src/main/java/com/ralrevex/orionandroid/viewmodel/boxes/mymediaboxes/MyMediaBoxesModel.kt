/*
 * Immutable value of one customer media box, filled step by step through a Builder whose setters
 * return the builder itself, so the calls chain.
 */
package com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes

/**
 * Built only through [builder]; build() requires the box id and the physical device id, and a
 * flag never set is false.
 */
data class MyMediaBoxesModel(
    override val boxId: String,
    override val physicalDeviceId: String,
    override val boxName: String?,
    override val description: String?,
    override val isRemoteControlAvailable: Boolean,
    override val isRemoteControlBadgeVisible: Boolean,
    override val isPushToTvAvailable: Boolean,
    override val isPushToTvBadgeVisible: Boolean,
    override val isRecordingAvailable: Boolean,
    override val isRecordingBadgeVisible: Boolean
) : IMyMediaBoxesModel {

    /**
     * The internal constructor keeps code outside this module from creating a Builder directly, so
     * it must go through builder().
     */
    class Builder internal constructor() {
        /**
         * Both ids start null even though the model's properties are non-null; build() is where a
         * missing one becomes an error.
         */
        private var boxId: String? = null
        private var physicalDeviceId: String? = null
        private var boxName: String? = null
        private var description: String? = null
        private var remoteControlAvailable = false
        private var remoteControlBadgeVisible = false
        private var pushToTvAvailable = false
        private var pushToTvBadgeVisible = false
        private var recordingAvailable = false
        private var recordingBadgeVisible = false

        /**
         * Each setter uses apply, which runs the assignment and returns this Builder, so
         * builder().setBoxId(a).setPhysicalDeviceId(b).build() is one expression.
         */
        fun setBoxId(boxId: String) = apply { this.boxId = boxId }
        fun setPhysicalDeviceId(physicalDeviceId: String) = apply { this.physicalDeviceId = physicalDeviceId }
        fun setBoxName(boxName: String?) = apply { this.boxName = boxName }
        fun setDescription(description: String?) = apply { this.description = description }
        fun setRemoteControlAvailable(available: Boolean) = apply { remoteControlAvailable = available }
        fun setRemoteControlBadgeVisible(visible: Boolean) = apply { remoteControlBadgeVisible = visible }
        fun setPushToTvAvailable(available: Boolean) = apply { pushToTvAvailable = available }
        fun setPushToTvBadgeVisible(visible: Boolean) = apply { pushToTvBadgeVisible = visible }
        fun setRecordingAvailable(available: Boolean) = apply { recordingAvailable = available }
        fun setRecordingBadgeVisible(visible: Boolean) = apply { recordingBadgeVisible = visible }

        /**
         * checkNotNull throws IllegalStateException with the given message when its value is null.
         * For example, a builder on which only setBoxId was called fails with "Missing required
         * property: physicalDeviceId".
         */
        fun build() = MyMediaBoxesModel(
            checkNotNull(boxId) { "Missing required property: boxId" },
            checkNotNull(physicalDeviceId) { "Missing required property: physicalDeviceId" },
            boxName, description, remoteControlAvailable, remoteControlBadgeVisible,
            pushToTvAvailable, pushToTvBadgeVisible, recordingAvailable, recordingBadgeVisible)
    }

    companion object {
        /**
         * JvmStatic lets Java call MyMediaBoxesModel.builder() directly instead of going through
         * the Companion field.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
