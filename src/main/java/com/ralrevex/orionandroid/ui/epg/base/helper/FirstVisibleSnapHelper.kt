/*
 * Snaps a linear list so that the chosen item's start edge lines up with the padded start of the
 * list, instead of LinearSnapHelper's centring. findSnapView picks the first visible item, or the
 * one after it when less than half of the first is shown. It returns no target once the last item
 * is completely visible, so the end of the list is not pulled back. calculateDistanceToFinalSnap
 * then measures the offset on each axis that can scroll. Orientation helpers are created on first
 * use and cached for later calls.
 */
package com.ralrevex.orionandroid.ui.epg.base.helper

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class FirstVisibleSnapHelper : LinearSnapHelper() {

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    private fun getDistanceToStart(view: View, helper: OrientationHelper): Int {
        // Example: decorated start 40 with start padding 16 gives 24, so the list scrolls forward
        // 24 pixels. The result is negative when the item is partly off the start.
        return helper.getDecoratedStart(view) - helper.startAfterPadding
    }

    // Snaps to the first visible item while at least half of it is shown, otherwise to the next one.
    private fun findFirstVisibleView(manager: LinearLayoutManager,
                                     helper: OrientationHelper): View? {
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        // Only a completely visible last item counts, so a partly shown last item still allows
        // snapping.
        val lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition()
        val isLastItemCompletelyVisible = lastVisibleItemPosition == manager.itemCount - 1
        // A null snap view means the list is left where it stopped.
        if (firstVisibleItemPosition == -1 || isLastItemCompletelyVisible) {
            return null
        }

        val child = manager.findViewByPosition(firstVisibleItemPosition)
        // Example: an item 100 pixels long with its end at 60 keeps the snap (60 ≥ 50). With its
        // end at 30 the next item is chosen instead. The check that the end is greater than 0
        // excludes an item whose end sits exactly at 0.
        return if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
            && helper.getDecoratedEnd(child) > 0) {
            child
        } else { manager.findViewByPosition(firstVisibleItemPosition + 1) }
    }

    private fun getVerticalHelper(manager: RecyclerView.LayoutManager): OrientationHelper {
        // Built from the first layout manager passed in and returned unchanged on every later
        // call.
        return verticalHelper ?: let {
            verticalHelper = OrientationHelper.createVerticalHelper(manager)
            verticalHelper!!
        }
    }

    private fun getHorizontalHelper(manager: RecyclerView.LayoutManager): OrientationHelper {
        return horizontalHelper ?: let {
            horizontalHelper = OrientationHelper.createHorizontalHelper(manager)
            horizontalHelper!!
        }
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, view: View): IntArray? {
        // An axis that cannot scroll keeps a distance of 0.
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getDistanceToStart(view, getHorizontalHelper(layoutManager))
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = getDistanceToStart(view, getVerticalHelper(layoutManager))
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Any other layout manager falls back to LinearSnapHelper's centre-based choice.
        if (layoutManager is LinearLayoutManager) {
            return if (layoutManager.canScrollHorizontally()) {
                findFirstVisibleView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                findFirstVisibleView(layoutManager, getVerticalHelper(layoutManager))
            }
        }
        return super.findSnapView(layoutManager)
    }
}
