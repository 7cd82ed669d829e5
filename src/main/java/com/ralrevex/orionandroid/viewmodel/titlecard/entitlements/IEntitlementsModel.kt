/*
 * Defines the serializable entitlement state that a title card reads: overall, station and
 * purchase entitlement, a start time, a reason, a permission model and optional offline data.
 * EntitlementsModelImpl holds these values and compares by value. Utils copies a model with chosen
 * fields replaced. Factory fills in defaults and keeps two shared instances, one entitled and one
 * not, which the cached executables return.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import java.io.Serializable

interface IEntitlementsModel : Serializable {
    /**
     * Returns true if the current user is entitled for this show.
     */
    val isEntitled: Boolean

    /**
     * Returns true if the current user is station entitled for this show.
     */
    val isStationEntitled: Boolean

    /**
     * Returns true if the current user is purchase entitled for this show.
     */
    val isPurchaseEntitled: Boolean

    /**
     * Entitlement start time.
     */
    val entitlementStartTime: Long

    /**
     * Reason why the user is not allowed to watch this titlecard.
     */
    val noEntitledReason: String

    /**
     * Returns a reference to the permission model.
     */
    val permissionModel: IPermissionModel

    /**
     * May be null, and it still takes part in equals and hashCode.
     */
    val offline: IOffline?

    class EntitlementsModelImpl(private val entitled: Boolean,
                                private val stationEntitled: Boolean,
                                private val purchaseEntitled: Boolean,
                                override val entitlementStartTime: Long,
                                override val noEntitledReason: String,
                                override val permissionModel: IPermissionModel,
                                override val offline: IOffline?) : IEntitlementsModel {

        // These getters expose the private constructor flags under the interface's property names.
        override val isEntitled: Boolean
            get() = entitled

        override val isStationEntitled: Boolean
            get() = stationEntitled

        override val isPurchaseEntitled: Boolean
            get() = purchaseEntitled

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is EntitlementsModelImpl) {
                return false
            }
            // Compares all seven properties, so two models are equal only if their permissionModel
            // and offline objects are equal by their own equals.
            return isEntitled == other.isEntitled && isStationEntitled == other.isStationEntitled && isPurchaseEntitled == other.isPurchaseEntitled && entitlementStartTime == other.entitlementStartTime && noEntitledReason == other.noEntitledReason && permissionModel == other.permissionModel && offline == other.offline
        }

        override fun hashCode(): Int {
            // Starts from 1 or 0 and mixes in each later field with factor 31. It covers the same
            // fields that equals compares, which keeps equal models at equal hash codes.
            var result: Int = if (isEntitled) 1 else 0
            result = 31 * result + if (isStationEntitled) 1 else 0
            result = 31 * result + if (isPurchaseEntitled) 1 else 0
            // Folds the 64-bit time into an Int by XORing its high and low halves. For the default
            // Long.MAX_VALUE this gives 0x7FFFFFFF xor 0xFFFFFFFF in the low bits, so toInt yields
            // Int.MIN_VALUE.
            result = 31 * result + (entitlementStartTime xor entitlementStartTime.ushr(32)).toInt()
            result = 31 * result + noEntitledReason.hashCode()
            result = 31 * result + permissionModel.hashCode()
            // A null offline adds 0.
            result = 31 * result + (offline?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "EntitlementsModel(" +
                    "isEntitled=$isEntitled, " +
                    "isStationEntitled=$isStationEntitled, " +
                    "isPurchaseEntitled=$isPurchaseEntitled, " +
                    "entitlementStartTime=$entitlementStartTime, " +
                    "noEntitledReason=$noEntitledReason, " +
                    "permissionModel=$permissionModel, " +
                    "offline=$offline)"

        companion object {
            /**
             * JvmStatic lets Java call EntitlementsModelImpl.create directly, without going
             * through Companion.
             */
            @JvmStatic
            fun create(isEntitled: Boolean,
                       isStationEntitled: Boolean, isPurchaseEntitled: Boolean,
                       entitlementStartTime: Long,
                       noEntitledReason: String,
                       permissionModel: IPermissionModel,
                       offline: IOffline?): EntitlementsModelImpl =
                    EntitlementsModelImpl(
                            isEntitled,
                            isStationEntitled,
                            isPurchaseEntitled,
                            entitlementStartTime,
                            noEntitledReason,
                            permissionModel,
                            offline)
        }
    }

    object Utils {
        /**
         * Each parameter defaults to the source model's current value, so callers name only the
         * fields they want to change. A new instance is returned and the source is left as it was.
         * Any implementation other than EntitlementsModelImpl throws IllegalStateException.
         */
        @JvmStatic
        fun update(entitlementsModel: IEntitlementsModel,
                   isEntitled: Boolean = entitlementsModel.isEntitled,
                   isStationEntitled: Boolean = entitlementsModel.isStationEntitled,
                   isPurchaseEntitled: Boolean = entitlementsModel.isPurchaseEntitled,
                   entitlementStartTime: Long = entitlementsModel.entitlementStartTime,
                   noEntitledReason: String = entitlementsModel.noEntitledReason,
                   permissionModel: IPermissionModel = entitlementsModel.permissionModel,
                   offline: IOffline? = entitlementsModel.offline): IEntitlementsModel =
                when (entitlementsModel) {
                    is EntitlementsModelImpl ->
                        EntitlementsModelImpl.create(
                                isEntitled,
                                isStationEntitled,
                                isPurchaseEntitled,
                                entitlementStartTime,
                                noEntitledReason,
                                permissionModel,
                                offline)
                    else -> throw IllegalStateException("Not implemented")
                }
    }

    object Factory {
        /**
         * Built on first access. These lazy delegates are declared above entitledModel and
         * notEntitledModel because object properties initialize in order. If they were moved
         * below, their delegates would not exist yet when those initializers call newInstance.
         */
        private val notEntitlePermissionModel: IPermissionModel by lazy {
            IPermissionModel.Impl.getNotEntitledBuilder().build()
        }
        private val entitledPermissionModel: IPermissionModel by lazy {
            IPermissionModel.Impl.getEntitledBuilder().build()
        }

        /**
         * The positional arguments follow newInstance's order (isEntitled, isPurchaseEntitled,
         * isStationEntitled). So this model is entitled and purchase-entitled but not
         * station-entitled, and its start time defaults to Long.MAX_VALUE.
         */
        private val entitledModel: IEntitlementsModel =
            newInstance(true, false, true,
                permissionModel = entitledPermissionModel)
        /**
         * All three flags are false, and it uses the not-entitled permission model.
         */
        private val notEntitledModel: IEntitlementsModel =
            newInstance(false, false, false,
                permissionModel = notEntitlePermissionModel)

        /**
         * Every call returns the same shared instance, so callers must not rely on getting a fresh
         * object.
         */
        @JvmStatic
        fun getEntitledModel(): IEntitlementsModel = entitledModel

        @JvmStatic
        fun getNotEntitledModel(): IEntitlementsModel = notEntitledModel

        /**
         * Every argument is nullable, and a null falls back to the same default as leaving the
         * argument out. The defaults are false for the flags, Long.MAX_VALUE for the time and the
         * not-entitled permission model, while offline stays null. Purchase comes before station
         * here, unlike the constructor, and the two are reordered when passed on.
         */
        @JvmStatic
        fun newInstance(isEntitled: Boolean? = false,
                        isPurchaseEntitled: Boolean? = false,
                        isStationEntitled: Boolean? = false,
                        entitlementStartTime: Long? = Long.MAX_VALUE,
                        noEntitledReason: String? = "",
                        permissionModel: IPermissionModel? = IEntitlementsModel.Factory.notEntitlePermissionModel,
                        offline: IOffline? = null): IEntitlementsModel =
                EntitlementsModelImpl(
                        isEntitled ?: false,
                        isStationEntitled ?: false,
                        isPurchaseEntitled ?: false,

                        entitlementStartTime ?: Long.MAX_VALUE,
                        noEntitledReason ?: "",

                        permissionModel ?: notEntitlePermissionModel,
                        offline)
    }
}
