package com.ralrevex.orionandroid.dynatrace

import com.dynatrace.android.agent.conf.DynatraceConfigurationBuilder
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

/**
 * Builds the monitoring agent's configuration from the analytics part of the CQ5 config. The result
 * is true when the config names an application and an environment, so the agent can be set up; the
 * agent itself is a monitoring service outside this build.
 */
class DynatraceSetupExecutable : BaseExecutable<Boolean>() {

    var configuration: DynatraceConfigurationBuilder? = null
        private set

    override fun execute(): Boolean {
        val config = HorizonConfig.getInstance().cq5.jcrContent?.analyticsConfig ?: return false
        if (config.applicationID.isEmpty() || config.environment.isEmpty()) return false
        configuration = DynatraceConfigurationBuilder(config.applicationID, config.environment,
                config.clasterUrl.ifEmpty { null }, config.isManagedCluster ?: false)
        return true
    }
}
