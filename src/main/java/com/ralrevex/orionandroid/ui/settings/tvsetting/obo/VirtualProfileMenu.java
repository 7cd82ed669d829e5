package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel;

/**
 * Turns a profile's favourite channel into the id that the profile service stores.
 */
final class VirtualProfileMenu implements IFunction<IFavoriteChannelModel.IFavoriteChannelItem, String> {

    @Override
    public String apply(IFavoriteChannelModel.IFavoriteChannelItem value) {
        return value.getId();
    }
}
