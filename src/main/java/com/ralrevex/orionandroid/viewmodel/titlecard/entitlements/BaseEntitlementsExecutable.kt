package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.executors.BaseExecutable

/**
 * The entitlement of one item: loaded from its entitlements URL and stored, then read back. An
 * entitled item gets the permissions of the session service if the subclass has them, else the
 * default ones; an item that isn't entitled may do nothing.
 */
abstract class BaseEntitlementsExecutable(protected val id: String) : BaseExecutable<IEntitlementsModel>() {

    abstract fun getSessionServicePermissionBuilder(): IPermissionModel.Builder?

    abstract fun getEntitlementsUrl(id: String): String

    open fun getDefaultPermissionModelBuilder(): IPermissionModel.Builder = IPermissionModel.Impl.getEntitledBuilder()

    override fun execute(): IEntitlementsModel {
        // Cached for 3 minutes, as the batch entitlement requests are.
        Core.with(ContextHolder.get())
                .setDataSourceRequest(DataSourceRequest(getEntitlementsUrl(id))
                        .setCacheable(true)
                        .setCacheExpiration(180000L)
                        .setForceUpdateData(false))
                .setProcessorKey("processor:EntitledInfoArrayProcessor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync<Any>()
        val stored = CachedEntitlementsExecutable(listOf(id)).execute().getValue(id)
        if (!stored.isEntitled) {
            return stored
        }
        val permissions = getSessionServicePermissionBuilder() ?: getDefaultPermissionModelBuilder()
        return IEntitlementsModel.Utils.update(stored, permissionModel = permissions.build())
    }
}
