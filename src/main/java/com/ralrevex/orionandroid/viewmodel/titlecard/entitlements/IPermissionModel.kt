/*
 * Describes eight player permissions and builds them. A Builder starts with all eight at one
 * value, its setters change single flags, and build copies them into the PermissionModel data
 * class. The Builder constructor is internal, so Impl supplies the starting builders.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import java.io.Serializable

/**
 * What the player may do with one playback: play, pause, restart, replay and each kind of seek.
 */
interface IPermissionModel : Serializable {
    val isPlaybackEntitled: Boolean
    val isPauseEntitled: Boolean
    val isRestartEntitled: Boolean
    val isReplayEntitled: Boolean
    val isRewindBackwardEntitled: Boolean
    val isSkipBackwardEntitled: Boolean
    val isFastForwardEntitled: Boolean
    val isSkipForwardEntitled: Boolean

    /**
     * Starts with every permission set to the same value; each setter changes one.
     */
    class Builder internal constructor(allowed: Boolean) {
        /**
         * Each flag keeps the constructor's value until a setter changes it, and the setters
         * return the builder so calls can chain.
         */
        private var playback = allowed
        private var pause = allowed
        private var restart = allowed
        private var replay = allowed
        private var rewindBackward = allowed
        private var skipBackward = allowed
        private var fastForward = allowed
        private var skipForward = allowed

        fun setPlaybackEntitled(entitled: Boolean) = apply { playback = entitled }
        fun setPauseEntitled(entitled: Boolean) = apply { pause = entitled }
        fun setRestartEntitled(entitled: Boolean) = apply { restart = entitled }
        fun setReplayEntitled(entitled: Boolean) = apply { replay = entitled }
        fun setRewindBackwardEntitled(entitled: Boolean) = apply { rewindBackward = entitled }
        fun setSkipBackwardEntitled(entitled: Boolean) = apply { skipBackward = entitled }
        fun setFastForwardEntitled(entitled: Boolean) = apply { fastForward = entitled }
        fun setSkipForwardEntitled(entitled: Boolean) = apply { skipForward = entitled }

        /**
         * The arguments go by position and are all Boolean, so this order must match the
         * PermissionModel constructor, or flags swap without a compile error.
         */
        fun build(): IPermissionModel = PermissionModel(playback, pause, restart, replay,
                rewindBackward, skipBackward, fastForward, skipForward)
    }

    /**
     * As a data class, two models with the same eight flags are equal.
     */
    data class PermissionModel(override val isPlaybackEntitled: Boolean,
                               override val isPauseEntitled: Boolean,
                               override val isRestartEntitled: Boolean,
                               override val isReplayEntitled: Boolean,
                               override val isRewindBackwardEntitled: Boolean,
                               override val isSkipBackwardEntitled: Boolean,
                               override val isFastForwardEntitled: Boolean,
                               override val isSkipForwardEntitled: Boolean) : IPermissionModel

    object Impl {
        /**
         * getEntitledBuilder starts with every permission on, and getNotEntitledBuilder starts
         * with every one off.
         */
        @JvmStatic
        fun getEntitledBuilder() = Builder(true)

        @JvmStatic
        fun getNotEntitledBuilder() = Builder(false)
    }
}
