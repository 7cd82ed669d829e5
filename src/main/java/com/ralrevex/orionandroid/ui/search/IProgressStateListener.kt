package com.ralrevex.orionandroid.ui.search

/**
 * A screen that shows a progress indicator while a search result is being opened.
 */
interface IProgressStateListener {

    fun showProgress()

    fun hideProgress()
}
