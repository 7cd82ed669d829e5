package com.ralrevex.orionandroid.viewmodel.provider

import com.ralrevex.orionandroid.executors.BaseExecutable

/**
 * The title of a provider, or "" when the provider is unknown.
 */
class ProviderTitleByIdExecutable(private val providerId: String) : BaseExecutable<String>() {

    override fun execute(): String = ProviderByIdExecutable(providerId).execute()?.title ?: ""
}
