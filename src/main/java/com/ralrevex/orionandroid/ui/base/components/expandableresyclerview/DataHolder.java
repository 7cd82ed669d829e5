package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

/**
 * One data row of an expandable list: a group (with its expanded state) or a child of a group.
 */
public class DataHolder<D> {

    @ItemType
    private final int type;
    private final D data;
    private boolean expanded;

    public DataHolder(@ItemType int type, D data) {
        this.type = type;
        this.data = data;
    }

    @ItemType
    public int getType() {
        return type;
    }

    public D getData() {
        return data;
    }

    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
