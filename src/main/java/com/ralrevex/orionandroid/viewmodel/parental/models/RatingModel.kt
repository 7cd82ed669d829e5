package com.ralrevex.orionandroid.viewmodel.parental.models

/**
 * One content age rating code, such as "12".
 */
data class RatingModel(val rating: String)
