/*
 * Holds deep-link fragment results: an optional auto action and source.
 */
package com.ralrevex.orionandroid.deeplink.model

import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardAutoAction

data class FragmentModel constructor(val autoAction: TitleCardAutoAction?, val source: String?)
