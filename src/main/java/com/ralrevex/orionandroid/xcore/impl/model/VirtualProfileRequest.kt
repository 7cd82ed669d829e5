/*
 * Request body that nests the profile options under the JSON key "options".
 */
package com.ralrevex.orionandroid.xcore.impl.model

import com.google.gson.annotations.SerializedName

data class VirtualProfileRequest(@SerializedName("options") val options: VirtualProfileOptions)
