package com.ralrevex.orionandroid.viewmodel.parental.models

/**
 * An age rating group as the parental control settings offer it: its name, its order among the
 * groups, whether it is shown, and the rating codes it covers.
 */
data class GroupModel(val name: String?,
                      val order: Int,
                      val visible: Boolean,
                      val ratings: List<RatingModel>)
