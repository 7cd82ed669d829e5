/*
 * Identifies a row slot by a priority type and a sub-lane position. The sorted adapter uses these
 * to order rows and to find existing ones. Equality and the hash use only these two numbers. The
 * class name is carried along but does not count in comparisons.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

public class ViewType {
    private final String className;
    private int type, subLanePosition;

    public ViewType(final int priority, final String model) {
        type = priority;
        className = model;
    }

    @Override
    public boolean equals(final Object obj) {
        final ViewType viewType = (ViewType) obj;
        return viewType.getType() == getType() && viewType.getSubLanePosition() == getSubLanePosition();
    }

    @Override
    public int hashCode() {
        // For example, type 2 with sub-lane 1 hashes to 31 * 2 + 1 = 63.
        return 31 * getType() + getSubLanePosition();
    }

    public String getClassName() {
        return className;
    }

    /**
     * The constructor takes no sub-lane position, so the copy sets it separately to match this
     * instance.
     */
    public ViewType getCopy() {
        final ViewType viewType = new ViewType(type, className);
        viewType.setSubLanePosition(subLanePosition);
        return viewType;
    }

    public int getSubLanePosition() {
        return subLanePosition;
    }

    public int getType() {
        return type;
    }

    public void setSubLanePosition(final int subLanePosition) {
        this.subLanePosition = subLanePosition;
    }

    public void setType(final int type) {
        this.type = type;
    }
}
