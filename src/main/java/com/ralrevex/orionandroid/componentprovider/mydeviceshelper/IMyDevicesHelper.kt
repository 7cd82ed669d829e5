/*
 * Declares device management for the account: bounds on device name length, identifying the
 * current device, and registering, replacing, deleting and loading devices. Outcomes of the
 * asynchronous operations come back through ISuccess callbacks or a StatusResultReceiver rather
 * than return values, so callers must pass a listener to learn the result. Other methods show done
 * and error dialogs and handle an unregistered device or a reached limit. Several methods take an
 * isOVMode flag alongside their other inputs.
 */
package com.ralrevex.orionandroid.componentprovider.mydeviceshelper

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import by.istin.android.xcore.service.StatusResultReceiver
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.model.mydevicehelper.Dialog
import com.ralrevex.orionandroid.model.mydevicehelper.IDevice
import com.ralrevex.orionandroid.model.mydevicehelper.IMyDevicesInfo

interface IMyDevicesHelper {
    /**
     * Together with the minimum below this gives the allowed range for a device name's length; the
     * signatures do not say whether the bounds are inclusive.
     */
    fun getDeviceNameMaxLength(): Int
    fun getDeviceNameMinLength(): Int
    /**
     * Returns a non-null IDevice.Impl even when deviceId is null.
     */
    fun getCurrentDevice(deviceId: String?, isOVMode: Boolean): IDevice.Impl
    fun getDeviceId(success: ISuccess<String>?)
    /**
     * One overload takes a name and the previous device's stored values; the other takes only an
     * id. Both report through the receiver.
     */
    fun replaceDevice(context: Context?, deviceName: String?, lastDevice: ContentValues?,
                      resultReceiver: StatusResultReceiver?, isOVMode: Boolean)
    fun replaceDevice(context: Context?, deviceId: String?, resultReceiver: StatusResultReceiver?)
    fun deleteDevice(context: Context?, deviceId: String?, receiver: StatusResultReceiver?)
    fun loadDevices(context: Context?, handler: Handler?, success: ISuccess<IMyDevicesInfo>?)
    fun registerDevice(context: Context?, deviceId: String?, isOVMode: Boolean, resultReceiver: StatusResultReceiver?)
    fun deleteDialog(dialog: Dialog?)
    fun showOnDoneDialog(activity: Activity?, header: CharSequence?, body: String?, clickListener: View.OnClickListener?)
    fun showOnErrorDialog(activity: Activity?, header: CharSequence?, body: String?, listener: View.OnClickListener?)
    fun handleDeviceUnregisteredDeviceLimitReached(activity: FragmentActivity?, resultListener: ISuccess<Int?>?, isOVMode: Boolean)
    fun handleDeviceUnregisteredActionLimitReached(activity: Activity, resultListener: ISuccess<Int?>?)
    /**
     * Unlike the two-argument form, activity may be null here, and a nullable
     * handleNextDeviceChange value and a mode flag are added.
     */
    fun handleDeviceUnregisteredActionLimitReached(activity: Activity?,
                                                   handleNextDeviceChange: Long?,
                                                   deviceRegistrationListener: ISuccess<Int?>?,
                                                   isOVMode: Boolean)
    fun handleDeviceUnregistered(activity: Activity?, resultListener: ISuccess<Int?>?, isOVMode: Boolean)
    /**
     * Takes isOfflineMode rather than the isOVMode flag used by the other methods.
     */
    fun getActiveDeviceName(isOfflineMode: Boolean): String?
}
