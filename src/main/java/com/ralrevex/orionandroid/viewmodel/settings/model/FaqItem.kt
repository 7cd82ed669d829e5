/*
 * Holds one question with its answer text, which defaults to empty.
 */
package com.ralrevex.orionandroid.viewmodel.settings.model

data class FaqItem(val question: String, val answer: String = "")
