/*
 * Wraps action menu executables in ICall objects for callers. One overload resolves the item from
 * a media group and its card type. The other uses a listing id the caller already knows.
 */
package com.ralrevex.orionandroid.actionmenu.executable

import com.ralrevex.orionandroid.actionmenu.model.ActionMenuModel
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParams
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder

class ActionMenuModelFactory {

    companion object {
        /**
         * Returns a new instance each time; the factory holds no state.
         */
        fun get() = ActionMenuModelFactory()
    }

    fun getActionMenuModel(actionMenuParams: ActionMenuParams): ICall<ActionMenuModel> {
        val executable = ActionMenuModelByMediaGroupIdExecutable(
                actionMenuParams.type,
                actionMenuParams.mediaGroupId)
        return ICallBuilder.Impl.newInstance(executable).build()

    }

    /**
     * Skips the bookmark and default lookups and goes straight to the given listing.
     */
    fun getActionMenuModel(listingId: String): ICall<ActionMenuModel> {
        val executable = ListingActionMenuModelExecutable(listingId)
        return ICallBuilder.Impl.newInstance(executable).build()
    }
}
