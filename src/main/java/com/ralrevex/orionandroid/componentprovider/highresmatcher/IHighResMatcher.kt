/*
 * Maps an image URL to a landscape or portrait variant, selected either by a resolution type code
 * or by a width.
 */
package com.ralrevex.orionandroid.componentprovider.highresmatcher

interface IHighResMatcher {
    fun getHighResLandscapeUrl(highResolutionType: Int, url: String?): String?
    fun getHighResPortraitUrl(highResolutionType: Int, url: String?): String?
    fun getHighResLandscapeUrl(url: String?, width: Int): String?
    fun getHighResPortraitUrl(url: String?, width: Int): String?
}
