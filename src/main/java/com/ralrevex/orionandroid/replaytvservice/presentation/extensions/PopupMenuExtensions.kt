/*
 * Builds the popup menus behind the Replay TV picker buttons for channels, dates, genres and
 * sorts. Each function wraps an HznPopupListView in an HznPopupMenu with elevation 10 and fills it
 * with model and label pairs from the adapter helpers in utils. Each one installs a listener that
 * first passes the picked item and its text to the caller and then dismisses the menu. The channel
 * and genre menus put a synthetic entry with id "-1" and an "all" label first, so index 0 is that
 * entry; the date and sort menus show only the given items.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation.extensions

import androidx.core.util.Pair

import com.ralrevex.horizon.ui.base.PickerButton
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView
import com.ralrevex.orionandroid.replaytvservice.R
import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel
import com.ralrevex.orionandroid.replaytvservice.utils.getChannelListForAdapter
import com.ralrevex.orionandroid.replaytvservice.utils.getDateListForAdapter
import com.ralrevex.orionandroid.replaytvservice.utils.getGenreListForAdapter
import com.ralrevex.orionandroid.replaytvservice.utils.getSortListForAdapter
import com.ralrevex.ui.base.popup.HznPopupMenu
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener

fun PickerButton.getChannelsPopupMenu(channels: List<ReplayTvChannelModel>,
                                      clickListener: HznPopupOnItemClickListener<ReplayTvChannelModel>): HznPopupMenu? =
        ReplayTvChannelModel("-1", this.context.getString(R.string.REPLAY_TV_FILTER_ALL_CHANNELS), null).run {
            // Inside run, this and name belong to the synthetic all-channels model, so it is
            // always the first pair in the list.
            val array = mutableListOf<Pair<ReplayTvChannelModel, String>>(
                    Pair(this, name)
            )
            // An empty channel list leaves a menu holding only the all-channels entry.
            if (channels.isNotEmpty()) {
                array.addAll(getChannelListForAdapter(channels))
            }
            val view = HznPopupListView<ReplayTvChannelModel>(context)
            HznPopupMenu(this@getChannelsPopupMenu.context, view).apply {
                setPopupMenuElevation(10f)
                view.run {
                    // Unlike the other three menus, this one passes 4 as the second argument and
                    // sets no selected index.
                    setItems(array, 4)
                    setOnItemClickListener(object : HznPopupOnItemClickListener<ReplayTvChannelModel> {
                        override fun onItemClick(item: ReplayTvChannelModel?, text: String?) {
                            clickListener.onItemClick(item, text)
                            // this@apply is the menu, so it closes only after the caller's handler
                            // returns; a handler that throws leaves it open.
                            this@apply.dismiss()
                        }
                    })
                }
            }
        }

/**
 * Dates come straight from getDateListForAdapter with no "all" entry, so the default selected 0
 * picks the first date.
 */
fun PickerButton.getDatePopupMenu(dates: List<ReplayTvDateModel>,
                                  selected: Int = 0,
                                  clickListener: HznPopupOnItemClickListener<ReplayTvDateModel>): HznPopupMenu? =
        HznPopupListView<ReplayTvDateModel>(context).let { popup ->
            HznPopupMenu(this@getDatePopupMenu.context, popup).apply {
                setPopupMenuElevation(10f)
                popup.run {
                    setItems(getDateListForAdapter(dates), 0)
                    setSelected(selected)
                    setOnItemClickListener(object : HznPopupOnItemClickListener<ReplayTvDateModel> {
                        override fun onItemClick(item: ReplayTvDateModel?, text: String?) {
                            clickListener.onItemClick(item, text)
                            this@apply.dismiss()
                        }
                    })
                }
            }
        }

/**
 * Built like the channel menu but with an all-genres entry, a selected index and 0 passed to
 * setItems.
 */
fun PickerButton.getGenresPopupMenu(genres: List<ReplayTvGenreModel>,
                                    selected: Int = 0,
                                    clickListener: HznPopupOnItemClickListener<ReplayTvGenreModel>): HznPopupMenu? =
        ReplayTvGenreModel("-1", this.context.getString(R.string.REPLAY_TV_FILTER_ALL_GENRES)).run {
            // Because the all-genres entry sits at index 0, the real genres start at index 1 when
            // choosing selected.
            val array = mutableListOf<Pair<ReplayTvGenreModel, String>>(
                    Pair(this, name)
            )
            if (genres.isNotEmpty()) {
                array.addAll(getGenreListForAdapter(genres))
            }
            HznPopupListView<ReplayTvGenreModel>(context).let { popup ->
                HznPopupMenu(this@getGenresPopupMenu.context, popup).apply {
                    setPopupMenuElevation(10f)
                    popup.run {
                        setItems(array, 0)
                        setSelected(selected)
                        setOnItemClickListener(object : HznPopupOnItemClickListener<ReplayTvGenreModel> {
                            override fun onItemClick(item: ReplayTvGenreModel?, text: String?) {
                                clickListener.onItemClick(item, text)
                                this@apply.dismiss()
                            }
                        })
                    }
                }
            }
        }

/**
 * Works like the date menu: only the items from getSortListForAdapter, no "all" entry, and
 * selected 0 picks the first sort.
 */
fun PickerButton.getSortPopupMenu(sorts: List<ReplayTvSortModel>,
                                  selected: Int = 0,
                                  clickListener: HznPopupOnItemClickListener<ReplayTvSortModel>): HznPopupMenu? =
        HznPopupListView<ReplayTvSortModel>(context).let { popup ->
            HznPopupMenu(this@getSortPopupMenu.context, popup).apply {
                setPopupMenuElevation(10f)
                popup.run {
                    setItems(getSortListForAdapter(sorts), 0)
                    setSelected(selected)
                    setOnItemClickListener(object : HznPopupOnItemClickListener<ReplayTvSortModel> {
                        override fun onItemClick(item: ReplayTvSortModel?, text: String?) {
                            clickListener.onItemClick(item, text)
                            this@apply.dismiss()
                        }
                    })
                }
            }
        }
