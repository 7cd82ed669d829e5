package com.ralrevex.orionandroid.componentprovider.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralrevex.orionandroid.model.license.AutoValueModelGsonFactory

/**
 * One Gson for the whole app; AutoValue models are written and read through their own adapters.
 */
class GsonFactory : IGsonFactory {

    override val instance: Gson = GsonBuilder()
            .registerTypeAdapterFactory(AutoValueModelGsonFactory.create())
            .create()

    override val appServiceKey: String
        get() = IGsonFactory.APP_SERVICE_KEY
}
