/*
 * Assembles the FAQ item list. It first loads FAQ data through the backend service. The list then
 * starts with one body item taken from resources, followed by one question and answer item for
 * each FAQ table row, ordered by sortOrder.
 */
package com.ralrevex.orionandroid.viewmodel.settings.executable

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.viewmodel.settings.backendservices.FaqBackendService
import com.ralrevex.orionandroid.viewmodel.settings.model.FaqItem
import com.ralrevex.orionandroid.xcore.impl.model.FAQ

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FaqExecutable : BaseExecutable<List<@JvmSuppressWildcards FaqItem>>(), KoinComponent {

    private val resourceDependencies: IResourceDependencies by inject()

    override fun execute(): List<FaqItem> {
        // This runs before the query below reads the FAQ table, and its returned response is not
        // used.
        FaqBackendService().loadAndStore()
        val col = ArrayList<FaqItem>()
        col.add(FaqItem(resourceDependencies.getFaqBody()))
        val modelCursor =
                ContentProvider.core().table(FAQ.TABLE).projection("a", "q").asc("sortOrder").cursor()
        if (modelCursor != null) {
            // Column indexes are looked up once and reused for every row.
            val question = modelCursor.getColumnIndex("q")
            val answer = modelCursor.getColumnIndex("a")
            modelCursor.forEach {
                col.add(FaqItem(modelCursor.getString(question), modelCursor.getString(answer)))
            }
        }
        // When no cursor is returned, the list holds only the resource body item.
        return col
    }
}
