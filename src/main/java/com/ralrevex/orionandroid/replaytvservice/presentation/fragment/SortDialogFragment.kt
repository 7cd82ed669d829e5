/*
 * Shows a dialog where the user picks the replay TV sort order, date filter and genre from a
 * catalog, and passes the resulting state to a listener. newInstance puts the catalog and current
 * state into the arguments. onCreateDialog reads them back, preselects each picker by matching the
 * state against the catalog lists, and attaches popup menus. Each menu's item listener writes a
 * new copy of the state back into the fragment. Changes stay local until OK, which hands the state
 * to onFilterChanged and dismisses. Cancel only dismisses.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.fragment.app.DialogFragment

import com.ralrevex.horizon.ui.base.PickerButton
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.replaytvservice.R
import com.ralrevex.orionandroid.replaytvservice.domain.model.ReplayTvCatalogModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.DAYS
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel
import com.ralrevex.orionandroid.replaytvservice.presentation.OnFilterChanged
import com.ralrevex.orionandroid.replaytvservice.presentation.ReplayTvState
import com.ralrevex.orionandroid.replaytvservice.presentation.extensions.calculateDaysBetween
import com.ralrevex.orionandroid.replaytvservice.presentation.extensions.getDatePopupMenu
import com.ralrevex.orionandroid.replaytvservice.presentation.extensions.getGenresPopupMenu
import com.ralrevex.orionandroid.replaytvservice.presentation.extensions.getSortPopupMenu
import com.ralrevex.orionandroid.replaytvservice.presentation.extensions.updateTvStateByDate
import com.ralrevex.orionandroid.utils.DateFormatUtils
import com.ralrevex.ui.base.popup.HznPopupMenu
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener

class SortDialogFragment : BaseDialogFragment() {
    /**
     * Working copy of the filter state, replaced by each picker choice. While it is null, every
     * item listener leaves it null and OK passes nothing on.
     */
    private var state: ReplayTvState? = null
    private var catalogModel: ReplayTvCatalogModel? = null
    private var onFilterChanged: OnFilterChanged? = null
    /**
     * Resolved on first use, which happens only when the date picker derives its preselection from
     * a stored start date.
     */
    private val serverTime: IServerTime by lazy { IServerTime.Impl.get() }

    private class SortItemClickListener<Key>(private val button: PickerButton,
                                             private val fragment: SortDialogFragment,
                                             private val catalogModel: ReplayTvCatalogModel) : HznPopupOnItemClickListener<Key> {
        override fun onItemClick(key: Key, value: String) {
            // The cast holds only because the sort menu is built from ReplayTvSortModel keys; any
            // other key type would throw here.
            val sortModel = key as ReplayTvSortModel
            fragment.state?.let {
                // Only the sort field changes; the stored type.value is what onCreateDialog later
                // compares against to find the preselected entry.
                fragment.state = it.copy(sort = sortModel.type.value)
            }
            button.setText(value)
        }
    }

    private class DateItemClickListener<Key>(private val button: PickerButton,
                                             private val fragment: SortDialogFragment,
                                             private val catalogModel: ReplayTvCatalogModel) : HznPopupOnItemClickListener<Key> {
        override fun onItemClick(key: Key, value: String) {
            val dateModel = key as ReplayTvDateModel
            // updateTvStateByDate produces the whole date-related part of the new state; if state
            // is null the result stays null.
            fragment.state = fragment.state?.let { it.updateTvStateByDate(dateModel) }
            button.setText(value)
        }
    }

    private class GenreItemClickListener<Key>(private val button: PickerButton,
                                              private val fragment: SortDialogFragment,
                                              private val catalogModel: ReplayTvCatalogModel) : HznPopupOnItemClickListener<Key> {
        override fun onItemClick(key: Key, value: String) {
            val genreModel = key as ReplayTvGenreModel
            // Replaces only the genre id and keeps the sort and date fields as they were.
            fragment.state = fragment.state?.copy(genreId = genreModel.id)
            button.setText(value)
        }
    }

    private class ApplyClickListener(val fragment: SortDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            // Nothing is applied without a state or a listener, but the dialog is dismissed in
            // every case.
            fragment.state?.let { state ->
                fragment.onFilterChanged?.apply { applyFilterChanges(state) }
            }
            fragment.dismiss()
        }
    }

    /**
     * The menu may be null, in which case a tap on the button does nothing.
     */
    private class SortPopupClickListener(private val menu: HznPopupMenu?, private var button: PickerButton) : View.OnClickListener {
        override fun onClick(view: View) {
            menu?.show(button)
        }
    }

    private class DatePopupClickListener(private val menu: HznPopupMenu?, private var button: PickerButton) : View.OnClickListener {
        override fun onClick(view: View) {
            menu?.show(button)
        }
    }

    private class GenrePopupClickListener(private val menu: HznPopupMenu?, private var button: PickerButton) : View.OnClickListener {
        override fun onClick(view: View) {
            menu?.show(button)
        }
    }

    private class DismissClickListener(val fragment: SortDialogFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.dismiss()
        }
    }

    companion object {
        /**
         * The keys written here must match the ones read in onCreateDialog.
         */
        fun newInstance(model: ReplayTvCatalogModel, replayTvState: ReplayTvState): DialogFragment {
            val dialogFragment = SortDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("REPLAY_TV_MODEL_KEY", model)
            bundle.putParcelable("CURRENT_REPLAY_TV_STATE_KEY", replayTvState)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun getLayoutId(): Int = R.layout.sort_picker_view

    override fun getStyleId(): Int = R.style.SortDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        arguments?.run {
            // The arguments must come from newInstance; if an entry is missing, getParcelable
            // returns null and this non-null cast throws.
            catalogModel = getParcelable<Parcelable>("REPLAY_TV_MODEL_KEY") as ReplayTvCatalogModel

            state = getParcelable<Parcelable>("CURRENT_REPLAY_TV_STATE_KEY") as ReplayTvState
        }

        // Without a catalog there is nothing to set up in the pickers or buttons
        val catalogModel = this.catalogModel ?: return dialog

        (mDecorationView?.findViewById(R.id.sortingPickerFilter) as PickerButton?)?.also { sortingButton ->
            val selectedSort = catalogModel.sort.firstOrNull { sortModel ->
                sortModel.type.value == state?.sort
            }
            // indexOf(null) gives -1 when no sort type matches, so the menu falls back to position
            // 0 and the text falls back to the popularity label.
            val sortIndex = catalogModel.sort.indexOf(selectedSort)
            val popupMenu = sortingButton.getSortPopupMenu(
                    catalogModel.sort,
                    if (sortIndex == -1) 0 else sortIndex,
                    SortItemClickListener(sortingButton, this, catalogModel))
            sortingButton.setText(selectedSort?.name ?: getString(R.string.REPLAY_TV_SORT_POPULARITY))
            sortingButton.setOnClickListener(SortPopupClickListener(popupMenu, sortingButton))
        }

        (mDecorationView?.findViewById(R.id.datesPickerFilter) as PickerButton?)?.also { datesButton ->
            val filterDays: DAYS? = (state?.dayStart ?: state?.start)?.let {
                // dayStart is preferred over start. The parse result is forced non-null, so a
                // string that does not parse throws here.
                val milliseconds = DateFormatUtils.getMillisecondsByPatternDateFull(it)
                // The day count between server time and the stored date is matched against each
                // catalog date's days value to find the preselected entry.
                return@let serverTime.serverTime.calculateDaysBetween(milliseconds!!)
            }
            val selectedDate = catalogModel.dates.firstOrNull { dateModel ->
                dateModel.days == filterDays
            }
            // As with sort, no match gives -1, which selects position 0 and shows the show-all
            // label.
            val dateIndex = catalogModel.dates.indexOf(selectedDate)
            val popupMenu = datesButton.getDatePopupMenu(
                    catalogModel.dates,
                    if (dateIndex == -1) 0 else dateIndex,
                    DateItemClickListener(datesButton, this, catalogModel))
            datesButton.setText(selectedDate?.name ?: getString(R.string.REPLAY_TV_FILTER_SHOW_ALL))
            datesButton.setOnClickListener(DatePopupClickListener(popupMenu, datesButton))
        }

        (mDecorationView?.findViewById(R.id.genresPickerFilter) as PickerButton?)?.also { genreButton ->
            val selectedGenre = catalogModel.genres.firstOrNull { genreModel ->
                genreModel.id == state?.genreId
            }
            val genreIndex = catalogModel.genres.indexOf(selectedGenre)
            val popupMenu = genreButton.getGenresPopupMenu(
                    catalogModel.genres,
                    if (genreIndex != -1) genreIndex + 1 else 0,
                    GenreItemClickListener(genreButton, this, catalogModel))
            genreButton.setText(selectedGenre?.name ?: getString(R.string.REPLAY_TV_FILTER_ALL_GENRES))
            genreButton.setOnClickListener(GenrePopupClickListener(popupMenu, genreButton))
        }

        // Both buttons are wired only when a catalog is present; the early return above skips them
        // otherwise.
        setPositiveButton(getString(R.string.BUTTON_OK), ApplyClickListener(this))
        setNegativeButton(getString(R.string.CANCEL), DismissClickListener(this))
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the caller's listener so that a detached fragment keeps no reference to it.
        onFilterChanged = null
    }

    /**
     * The listener is not stored in the arguments, so a recreated fragment has no listener until
     * this is called again.
     */
    fun setOnFilterChangedListener(onFilterChanged: OnFilterChanged) {
        this.onFilterChanged = onFilterChanged
    }
}
