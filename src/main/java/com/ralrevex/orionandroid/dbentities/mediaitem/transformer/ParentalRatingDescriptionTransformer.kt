package com.ralrevex.orionandroid.dbentities.mediaitem.transformer

import android.content.ContentValues
import by.istin.android.xcore.annotations.Config
import by.istin.android.xcore.annotations.converter.IConverter
import by.istin.android.xcore.annotations.converter.gson.GsonConverter

/**
 * Joins the string entries of a parental-rating array into one newline-separated value.
 */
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
                    // A JSON null or a non-array element writes nothing and leaves the column
                    // untouched.
                    if (parentalRatingJsonElement.isJsonNull) {
                        return
                    }
                    if (parentalRatingJsonElement.isJsonArray) {
                        val contentDescriptionJsonArray = parentalRatingJsonElement.asJsonArray

                        val builder = StringBuilder()
                        for (i in 0 until contentDescriptionJsonArray.size()) {
                            val contentDescriptionJsonElement = contentDescriptionJsonArray[i]

                            // Nulls, objects and nested arrays are skipped and add no separator.
                            if (contentDescriptionJsonElement.isJsonNull
                                || !contentDescriptionJsonElement.isJsonPrimitive) {
                                continue
                            }

                            builder.append(contentDescriptionJsonElement.asJsonPrimitive.asString)
                            // The separator depends on the index within the whole array, not on
                            // what was appended. ["a", "b", null] therefore gives "a\nb\n".
                            if (i < contentDescriptionJsonArray.size() - 1) {
                                builder.append("\n")
                            }
                        }

                        // An empty array, or one with no usable strings, writes nothing rather
                        // than an empty string.
                        if (!builder.isEmpty()) {
                            contentValues.put(fieldValue, builder.toString())
                        }
                    }
                }
            }
    }
}
