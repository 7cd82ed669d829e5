package com.ralrevex.orionandroid.ui.settings.terms

import com.ralrevex.orionandroid.extensions.util.HtmlUtils
import com.ralrevex.orionandroid.xcore.gson.cq5.ReplayTerms

/**
 * Turns the replay terms, which the backend sends as HTML, into the plain text that
 * ReplayTermsAdapter shows in its single row. Missing terms give an empty text.
 */
class ReplayTermsConverter {

    fun convert(terms: ReplayTerms): String = HtmlUtils.fromHtmlCompat(terms.replayTerms).toString().trim()
}
