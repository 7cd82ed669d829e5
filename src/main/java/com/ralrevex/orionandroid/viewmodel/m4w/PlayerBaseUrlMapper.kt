/*
 * Chooses a player base URL for an app version. Each entry's version text becomes a numeric code,
 * the entries are sorted from the highest code down, and the first code not above the app's own
 * code wins.
 */
package com.ralrevex.orionandroid.viewmodel.m4w

import com.ralrevex.orionandroid.model.cq5.m4w.PlayerBaseUrls

import kotlin.jvm.JvmStatic

object PlayerBaseUrlMapper {
    /**
     * "2.5.3" gives 2000000 + 5000 + 30 = 2005030. Text the pattern does not match gives 0.
     */
    private fun String.toVersionCode(): Int {
        // Because the middle number is optional, "10.3" matches as major 10 and patch 3, giving
        // 10000030; a digit run too long for Int makes toInt throw.
        val versionGroups = Regex("[\\s\\S]*?(\\d+)?[.](\\d+)?[.]?(\\d+)[\\s\\S]*?").matchEntire(this)?.groups
        val major = versionGroups?.get(1)?.value?.toInt() ?: 0
        val minor = versionGroups?.get(2)?.value?.toInt() ?: 0
        val patch = versionGroups?.get(3)?.value?.toInt() ?: 0
        return 1000000 * major + 1000 * minor + 10 * patch
    }

    @JvmStatic
    fun matchPlayerUrl(versionName: String, playerBaseUrls: List<PlayerBaseUrls>): String {
        val currentVersionCode = versionName.toVersionCode()
        // Entries without both url and version are dropped. With 2.0.0 and 3.0.0 entries and app
        // version 2.5.3, code 3000000 exceeds 2005030, so the 2.0.0 url wins.
        val sortedUrls = playerBaseUrls.mapNotNull { playerBaseUrl ->
            if (playerBaseUrl.url != null && playerBaseUrl.version != null) {
                playerBaseUrl.version!!.toVersionCode() to playerBaseUrl.url!!
            } else {
                null
            }
        }
                .sortedWith(Comparator { o1, o2 -> compareValues(o2.first, o1.first) })
        // falls back to the url with the lowest version when none fits
        return sortedUrls.firstOrNull { (versionCode, _) -> currentVersionCode >= versionCode }?.second
                ?: sortedUrls.lastOrNull()?.second ?: ""
    }
}
