package com.ralrevex.orionandroid.mqtt

/**
 * Joins the parts of a topic with "/"; null parts are left out.
 */
fun buildTopic(vararg parts: String?): String = parts.filterNotNull().joinToString("/")
