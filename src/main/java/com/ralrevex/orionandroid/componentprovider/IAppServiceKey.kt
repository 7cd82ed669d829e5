/*
 * Gives a component a string key for service lookup; it is marked deprecated for new components.
 */
package com.ralrevex.orionandroid.componentprovider

@Deprecated("Please don't use this for new components, for this purpose follow KoinModule")
interface IAppServiceKey {
    val appServiceKey: String
}
