package com.ralrevex.m4w.ui.adapter.aggregator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps lanes ordered by type, then by sub-lane position. viewTypes runs parallel to dataList, so
 * every add, remove or clear must touch both at the same index.
 */
public class SortedAggregatorAdapter extends AbsAggregatorAdapter<ResponseDataWrapper> {
    private final List<ViewType> viewTypes;

    public SortedAggregatorAdapter() {
        super();
        viewTypes = Collections.synchronizedList(new LinkedList<ViewType>());
    }

    /**
     * Matches through ViewType.equals, so only type and sub-lane position count. Replaces the data
     * at the first match.
     */
    private boolean updateIfPresent(final ViewType viewType, final ResponseDataWrapper data) {
        for (int position = 0; position < viewTypes.size(); position++) {

            if (viewTypes.get(position).equals(viewType)) {
                updateDataView(position, data);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds / updates data (ResponseDataWrapper) in the aggregator adapter in the correct position
     * according to the priority of the repository view type.
     * <p>
     * Then notifies the observer that the item has been inserted at a specified position.
     * If an item with the same object has been inserted,
     * the insertion process is transferred to update item.
     */
    public void addDataView(final ViewType viewType, final ResponseDataWrapper data) {
        // A lane with the same type and sub-lane position is replaced, never duplicated.
        if (updateIfPresent(viewType, data)) {
            return;
        }

        // The first lane needs no search.
        if (viewTypes.size() == 0) {
            viewTypes.add(viewType);
            addDataView(data);
            return;
        }

        final int newType = viewType.getType();
        final int newSubLanePosition = viewType.getSubLanePosition();
        int position = 0;
        boolean isSubLanePositionInserted = false;
        int insertPosition = 0;
        int oldType;
        int oldSubLanePosition;
        while (true) {
            if (position < viewTypes.size()) {

                oldType = viewTypes.get(position).getType();
                oldSubLanePosition = viewTypes.get(position).getSubLanePosition();

                // Compares priorities types of the lanes:
                if (!isSubLanePositionInserted && oldType > newType) {
                    break;
                }
                // New type falls between this one and the next: with types [1,3] and new type 2,
                // the walk stops here and inserts at 1.
                if (!isSubLanePositionInserted && oldType < newType
                        && viewTypes.size() > position + 1 && viewTypes.get(position + 1).getType() > newType) {
                    position++;
                    break;
                }
                // At the last entry, the new lane goes after it unless its type, or for the same
                // type its sub-lane position, is larger. This check comes before the same-type
                // branch, so an equal type here also ends the walk.
                if (viewTypes.size() == position + 1) {
                    if (oldType < newType || (oldType == newType && newSubLanePosition != 0
                            && oldSubLanePosition < newSubLanePosition)) {
                        position++;
                    }
                    break;
                }
                if (oldType == newType) {

                    // Sub-lane 0 goes before the first lane of its type.
                    if (newSubLanePosition == 0) break;
                    // Compares priorities in the sublanes:
                    if (oldSubLanePosition > newSubLanePosition) {

                        insertPosition = position;
                        isSubLanePositionInserted = true;
                        break;

                    } else if (oldSubLanePosition < newSubLanePosition) {

                        insertPosition = position + 1;
                        isSubLanePositionInserted = true;
                    } else {
                        isSubLanePositionInserted = true;
                    }
                    position++;
                    continue;
                }
                // Smaller type that is not followed by a larger one: keep walking.
                if (!isSubLanePositionInserted) {
                    position++;
                    continue;
                }
            }
            // Exit that uses the slot recorded during the sub-lane comparison.
            position = insertPosition;
            break;
        }

        // Same index in both lists keeps them parallel.
        viewTypes.add(position, viewType);
        addDataView(position, data);
    }

    @Override
    public void clear() {
        // Cleared first so viewTypes never holds more entries than dataList.
        viewTypes.clear();
        super.clear();
    }

    @Override
    public void clearWithNotify() {
        viewTypes.clear();
        super.clearWithNotify();
    }

    @Override
    public int getItemViewType(final int position) {
        // Positions index viewTypes directly, so it must stay the same length as dataList.
        return viewTypes.get(position).getType();
    }

    @Override
    public void remove(final int position) {
        // Removed from both lists at the same index.
        viewTypes.remove(position);
        super.remove(position);
    }

    /**
     * Removes data (ResponseDataWrapper) in the aggregator adapter.
     * <p>
     * Then notifies the observer that the item has been removed from a specified position.
     * If an item with the same object is found, the deletion process is transferred to the superclass.
     */
    public void removeDataView(final ViewType viewType) {
        // Only the first matching lane is removed; if none matches, nothing changes.
        for (int position = 0; position < viewTypes.size(); position++) {
            if (viewTypes.get(position).equals(viewType)) {
                remove(position);
                return;
            }
        }
    }

    /**
     * Updates data (ResponseDataWrapper) in the aggregator adapter.
     * <p>
     * Then notifies the observer that the item has been updated at a specified position.
     * If an item with the same object is found, the update process is transferred to the superclass.
     */
    public void updateDataView(final ViewType viewType, final ResponseDataWrapper data) {
        // A lane that is not present yet is inserted in sorted order instead.
        if (updateIfPresent(viewType, data)) {
            updateDataView(viewTypes.indexOf(viewType), data);
        } else {
            addDataView(viewType, data);
        }
    }
}
