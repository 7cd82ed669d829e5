/*
 * Joins a JSON array of parental rating description strings into one newline-separated text
 * column. The companion holds one converter that every transformer instance returns; convert
 * writes under the column name passed as fieldValue.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem.transformer

import android.content.ContentValues
import by.istin.android.xcore.annotations.Config
import by.istin.android.xcore.annotations.converter.IConverter
import by.istin.android.xcore.annotations.converter.gson.GsonConverter

class ParentalRatingDescriptionTransformer : Config.AbstractTransformer<GsonConverter.Meta>() {
    override fun converter(): IConverter<GsonConverter.Meta> {
        return parentalRatingDescriptionConverter
    }

    companion object {
        private val parentalRatingDescriptionConverter =
            object : GsonConverter() {
                override fun convert(
                    contentValues: ContentValues,
                    fieldValue: String,
                    parent: Any?,
                    meta: Meta,
                ) {
                    val parentalRatingJsonElement = meta.jsonElement
                    // A JSON null, and any element that is not an array, leave the column
                    // unwritten.
                    if (parentalRatingJsonElement.isJsonNull) {
                        return
                    }
                    if (parentalRatingJsonElement.isJsonArray) {
                        val contentDescriptionJsonArray = parentalRatingJsonElement.asJsonArray

                        val builder = StringBuilder()
                        var hasEntry = false
                        for (i in 0 until contentDescriptionJsonArray.size()) {
                            val contentDescriptionJsonElement = contentDescriptionJsonArray[i]

                            // Nulls, objects and nested arrays are dropped. Numbers and booleans
                            // are primitives, so they are kept as their string form: [true, 5]
                            // gives "true\n5".
                            if (contentDescriptionJsonElement.isJsonNull
                                || !contentDescriptionJsonElement.isJsonPrimitive) {
                                continue
                            }

                            // The separator goes only between appended entries, so
                            // ["a", "b", null] gives "a\nb".
                            if (hasEntry) {
                                builder.append("\n")
                            }
                            builder.append(contentDescriptionJsonElement.asJsonPrimitive.asString)
                            hasEntry = true
                        }

                        // If nothing was appended, the column is not written. For example, [null,
                        // {}] leaves it unset, and so does [""], because the empty string adds no
                        // characters.
                        if (!builder.isEmpty()) {
                            contentValues.put(fieldValue, builder.toString())
                        }
                    }
                }
            }
    }
}
