package com.ralrevex.orionandroid.permanentimageloader.model

/**
 * An image kept on the device, by its url.
 */
data class PermanentImageModel(val url: String)
