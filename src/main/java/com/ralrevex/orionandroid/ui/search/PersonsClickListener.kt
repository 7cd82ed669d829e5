/*
 * Opens a person's search results when a person row is tapped. The PersonEntry from the view tag
 * becomes a SearchCategoryFragment that lists all types with the person strategy. The fragment is
 * added over R.id.content with a sliding transaction. Without a fragment manager nothing is shown,
 * but the tap is still saved as a recent persons search.
 */
package com.ralrevex.orionandroid.ui.search

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.commit
import com.ralrevex.orionandroid.extensions.hideKeyboard
import com.ralrevex.orionandroid.network.api.Api.SearchV2.SEARCH_STRATEGY_TYPE
import com.ralrevex.orionandroid.network.api.Api.SearchV2.SEARCH_TYPE
import com.ralrevex.orionandroid.ui.search.recentsearch.saveRecentSearch
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry

class PersonsClickListener(private val fragmentManager: FragmentManager?) : View.OnClickListener {

    override fun onClick(view: View) {
        view.hideKeyboard()
        val context: Context = view.context
        val entry: PersonEntry = view.tag as PersonEntry
        val itemId: String? = entry.id
        val fragment: SearchCategoryFragment = SearchCategoryFragment.newInstance(itemId,
                context.getText(R.string.SEARCH_PERSONS) as String, entry.name, SEARCH_TYPE.all,
                SEARCH_STRATEGY_TYPE.person)
        if (fragmentManager != null) {
            // The view's context must be a FragmentActivity. Adding to the back stack lets Back
            // remove the fragment again.
            val transaction: FragmentTransaction = SlidingAnimationSupport.beginTransaction(context as FragmentActivity, fragmentManager, true)
            transaction.add(R.id.content, fragment)
                    .addToBackStack(null)
            transaction.commit(fragmentManager)
        }
        saveRecentSearch(itemId, SEARCH_TYPE.persons.name)
    }
}
