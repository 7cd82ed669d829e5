/*
 * Answers build-configuration queries with constants: isAwsBuild is always false and applicationId
 * never changes.
 */
package com.ralrevex.orionandroid.appservice

import com.ralrevex.orionandroid.componentprovider.buildconfig.IOrionBuildConfig

class OrionBuildConfig : IOrionBuildConfig {
    override val isAwsBuild: Boolean
        get() = false

    override val applicationId: String
        get() = "com.ralrevex.vtr"
}
