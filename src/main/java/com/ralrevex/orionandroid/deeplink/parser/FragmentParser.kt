package com.ralrevex.orionandroid.deeplink.parser

import com.ralrevex.orionandroid.deeplink.model.FragmentModel
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardAutoAction
import java.util.regex.Pattern

/**
 * Turns a deeplink fragment such as "action=play&offset=30&source=home" into a FragmentModel.
 */
object FragmentParser {

    private fun parseAction(fragment: String): TitleCardAutoAction {
        var offset: Long?

        offset = try {
            // For "play&offset=30" the match is "&offset=30", which splits to "30" and gives 30.
            // With no match the offset stays null.
            extractValue("&(offset=\\d+)", "=", fragment)?.toLong()
        } catch (e: Exception) {
            // Digits too long for a Long make toLong throw, so the offset falls back to 0 rather
            // than null.
            0L
        }
        return TitleCardAutoAction.builder()
                .setAction(findMatch("^(?!(?:source|offset)\\b)(\\w+)", fragment))
                .setOffset(offset)
                .build()
    }

    /**
     * This function find first match of regex in given input string and return matched value

     * @param regex - string with regex value
     * *
     * @param input - value to find string that matches the regex
     * *
     * @return matched string or null
     */
    private fun findMatch(regex: String, input: String): String? {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(input)
        // group() returns the whole match (group 0), not the first capture group.
        return if (matcher.find()) matcher.group() else null
    }

    /**
     * This function extract the last part of string after split by splitter

     * @param regex    - regex used to find parameter
     * *
     * @param splitter - string used as separator for split
     * *
     * @param input    - string to search for the regex
     * *
     * @return last value of string or null
     */
    private fun extractValue(regex: String, splitter: String, input: String): String? {
        // Returns the text after the last splitter in the first match. When the regex does not
        // match, the result is null.
        val value = findMatch(regex, input)
        val data = value?.split(splitter)
        return if (data == null || data.isEmpty()) {
            null
        } else data.last()
    }

    @JvmStatic
    fun parse(fragmentData: String?): FragmentModel {
        if (fragmentData != null) {
            // Only the first "action=" is removed, so "action=play&source=home" becomes
            // "play&source=home" before parsing.
            val cleanFragmentData = fragmentData.replaceFirst(Pattern.compile("action=").toRegex(), "");
            val autoAction = parseAction(cleanFragmentData)
            val source = parseSourceFromFragment(cleanFragmentData)
            return FragmentModel(autoAction, source)
        }

        // A null fragment still yields an auto action, built with no values set, and a null
        // source.
        return FragmentModel(TitleCardAutoAction.builder().build(), null)
    }

    @JvmStatic
    fun parseSourceFromFragment(fragment: String?): String? {
        // The match is anchored with $, so source is found only as the final parameter. Its value
        // must be word characters, so "source=home" gives "home".
        return if (fragment == null) null else extractValue("(source=\\w+)$", "=", fragment)
    }

}
