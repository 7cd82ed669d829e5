package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;

/**
 * The actions of a title card item, by its title card type: a media item's (1) and a recorded
 * listing's (6) from their own queries, any other type's from its full details.
 */
public class ActionsExecutable extends BaseExecutable<IActions> {

    private final int mode;
    private final DetailsParams params;

    public ActionsExecutable(int mode, DetailsParams params) {
        this.mode = mode;
        this.params = params;
    }

    @Override
    public IActions execute() throws Exception {
        switch (mode) {
            case 1:
                return new MediaItemActionsExecutable(params.getId()).execute();
            case 6:
                return new NdvrActionsByListingIdExecutable(params.getId()).execute();
            default:
                return new TitleCardDetailsExecutable(mode, params).execute().getActions();
        }
    }
}
