/*
 * Declares the box lookup service. Overloaded queries return remote device models filtered by
 * availability, and can also be sorted and narrowed by box type and capability code. Further
 * methods look up a single box by id, return a box's name or status, and give boolean checks for
 * availability and capability. The annotations on the parameters list the expected constants but
 * are kept only in source. Callers get an implementation through the companion's get.
 */
package com.ralrevex.orionandroid.componentprovider.boxes

import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.extensions.common.IActionObserver
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel

/**
 * Also observes actions whose result is ISuccess<Void>, through IActionObserver.
 */
interface IBoxProvider : IAppServiceKey, IActionObserver<ISuccess<Void>> {

    fun getBoxes(@IBoxFilter filter: Int, @IBoxSorting sortBy: Int): List<RemoteDeviceModel>

    fun getBoxes(
        @IBoxFilter filter: Int,
        @IBoxSorting sortBy: Int,
        @IBoxType boxType: String
    ): List<RemoteDeviceModel>

    fun getBoxes(
        @IBoxFilter filter: Int,
        @IBoxSorting sortBy: Int,
        @IBoxCapability boxCapability: Int
    ): List<RemoteDeviceModel>

    /**
     * This overload takes no sort argument, unlike the other multi-argument queries.
     */
    fun getBoxes(
        @IBoxFilter filter: Int,
        @IBoxType boxType: String,
        @IBoxCapability boxCapability: Int
    ): List<RemoteDeviceModel>

    fun getBoxes(
        @IBoxFilter filter: Int,
        @IBoxSorting sortBy: Int,
        @IBoxType boxType: String,
        @IBoxCapability boxCapability: Int
    ): List<RemoteDeviceModel>

    fun getBoxName(@IBoxType boxType: String, deviceId: String): String?

    fun getBoxById(deviceId: String): RemoteDeviceModel?

    fun getBox(@IBoxType boxType: String, deviceId: String): RemoteDeviceModel?

    fun getBoxStatus(@IBoxType boxType: String, deviceId: String): String


    /**
     * Checks capability by smart card id rather than by device id.
     */
    fun isBoxCapable(smartCardId: String, @IBoxCapability boxCapability: Int): Boolean

    fun isBoxAvailable(smartCardId: String): Boolean

    fun hasAvailableBoxes(): Boolean

    fun hasAvailableEosBox(): Boolean

    fun hasBox(@IBoxFilter filter: Int, @IBoxType boxType: String): Boolean

    fun hasBox(@IBoxFilter filter: Int, @IBoxCapability boxCapability: Int): Boolean

    fun hasBox(@IBoxFilter filter: Int): Boolean

    fun hasBox(@IBoxFilter filter: Int, @IBoxType boxType: String, @IBoxCapability boxCapability: Int): Boolean

    companion object Impl {
        const val APP_SERVICE_KEY = "app:service:box_provider"

        /**
         * Each call resolves the implementation again by calling provide on the constant key.
         */
        fun get(): IBoxProvider = APP_SERVICE_KEY.provide()
    }
}
