/*
 * Holds a provider's logo and title; both default to empty strings.
 */
package com.ralrevex.orionandroid.interfaces.titlecard

data class ProviderLogoModel(val providerLogo: String? = "", val providerTitle: String? = "")
