package com.ralrevex.orionandroid.componentprovider.highresmatcher

/**
 * The image urls that screens hand in are already those of the high resolution assets (the
 * HighResPortrait and HighResLandscape images that the image transformer picks), and the back
 * office names no form for asking them in another size: each url is kept as it is, whatever the
 * resolution type or width.
 */
class HighResMatcher : IHighResMatcher {

    override fun getHighResLandscapeUrl(highResolutionType: Int, url: String?): String? = url

    override fun getHighResPortraitUrl(highResolutionType: Int, url: String?): String? = url

    override fun getHighResLandscapeUrl(url: String?, width: Int): String? = url

    override fun getHighResPortraitUrl(url: String?, width: Int): String? = url
}
