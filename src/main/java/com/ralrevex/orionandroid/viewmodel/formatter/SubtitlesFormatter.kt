/*
 * Reads the title card's subtitles text and, unless it is null or blank, puts it into the
 * subtitles format string taken from the injected resources.
 */
package com.ralrevex.orionandroid.viewmodel.formatter

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The title card's subtitle languages in the subtitles format; none gives "".
 */
class SubtitlesFormatter : KoinComponent {

    private val resources by inject<IResourceDependencies>()

    fun formatSubtitles(model: ITitleCardDetailsModel): String {
        val subtitles = model.subtitles
        // Text made only of spaces also gives "", so the format string is never filled with empty
        // content.
        return if (subtitles.isNullOrBlank()) "" else resources.getTitleCardSubtitlesFormat().format(subtitles)
    }
}
