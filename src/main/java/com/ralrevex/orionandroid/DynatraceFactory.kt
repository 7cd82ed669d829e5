/*
 * Supplies the call that runs Dynatrace setup, identified by its own service key.
 */
package com.ralrevex.orionandroid

import com.ralrevex.orionandroid.dynatrace.DynatraceSetupExecutable
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory

class DynatraceFactory : IViewModelFactory.IDynatraceFactory {

    override fun getAppServiceKey() = "core:dynatracr:factory"


    override fun getSetupCall(): ICall<Boolean> {
        // Builds a new call around a new setup executable on every request, so nothing is cached
        // between calls.
        return ICallBuilder.Impl.newInstance(DynatraceSetupExecutable()).build()
    }
}
