/*
 * Exposes build facts: whether this is an AWS build, and the application id.
 */
package com.ralrevex.orionandroid.componentprovider.buildconfig

interface IOrionBuildConfig {

    val isAwsBuild: Boolean
    val applicationId: String
}
