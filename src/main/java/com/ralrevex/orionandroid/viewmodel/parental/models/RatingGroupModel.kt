package com.ralrevex.orionandroid.viewmodel.parental.models

/**
 * The age rating groups, in their order.
 */
data class RatingGroupModel(val groups: List<GroupModel>)
