package com.ralrevex.orionandroid.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a batch entitlement request: the ids whose entitlements are asked for.
 */
data class MultiEntitledRequest(@SerializedName("ids") val ids: List<String>)
