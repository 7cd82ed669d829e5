package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

/**
 * What a tile's details open: the item's id and the action that opens it.
 */
public interface IMoreDetailsParams {

    String getId();

    int getAction();

    interface AutoBuilder {
        AutoBuilder setId(String id);

        AutoBuilder setAction(int action);

        IMoreDetailsParams build();
    }
}
