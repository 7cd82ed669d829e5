/*
 * Starts playback of a downloaded asset. Each public overload first checks the activity and then
 * calls the private helper, which asks the view-model factory for the offline item and waits for
 * the result. On success it reports true and opens the player; on failure it reports false and
 * shows a cannot-play dialog. The two overloads differ only in the mode and offset they pass on.
 * If the activity is null or not alive, nothing is enqueued and the result callback is never
 * called.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline

import androidx.fragment.app.FragmentActivity
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.extensions.isContextAlive
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper
import com.ralrevex.orionandroid.utils.PlayerNavigator
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IOfflinePlaybackItem

class OfflinePlaybackStarter {
    private fun enqueueOfflinePlayback(activity: FragmentActivity, assetId: String, success: ISuccess<Boolean>?, mode: Int, offset: Long) {
        IViewModelFactory.Impl.get().getOfflinePlaybackItem(assetId).enqueueAutoUnsubscribe(object : IAliveUpdate<IOfflinePlaybackItem> {
            override fun onResult(model: IOfflinePlaybackItem?) {
                // A null model is reported as a failure, the same way as an error.
                if (model == null) {
                    onError(null)
                    return
                }
                // Both callbacks post through runOnUiThread, so success, navigation and the dialog
                // run on the main thread whichever thread delivers the result.
                activity.runOnUiThread {
                    success?.success(true)
                    PlayerNavigator.startPlayback(activity, PlayerParams.builder().setId(model.id).setType(model.type).setAssetType(HorizonConfig.getInstance().videoAssetType).setMode(mode).setOffset(offset).setIsOffline(true).build())
                }
            }

            override fun onError(throwable: Throwable?) {
                activity.runOnUiThread {
                    success?.success(false)
                    DialogHelper.showCantPlayDownloadedItemDialog(activity)
                }
            }

            // Uses the same activity check that startPlayback applies before enqueuing.
            override fun isAlive() = isContextAlive(activity)
        })
    }

    /**
     * Passes mode 1 with offset 0; the null check after isContextAlive also lets Kotlin smart-cast
     * activity to non-null.
     */
    fun startPlayback(activity: FragmentActivity?, assetId: String, result: ISuccess<Boolean>?) {
        if (isContextAlive(activity) && activity != null) {
            enqueueOfflinePlayback(activity, assetId, result, 1, 0L)
        }
    }

    fun startPlayback(activity: FragmentActivity?, assetId: String, offset: Long, result: ISuccess<Boolean>?) {
        if (isContextAlive(activity) && activity != null) {
            enqueueOfflinePlayback(activity, assetId, result, 2, offset)
        }
    }
}
