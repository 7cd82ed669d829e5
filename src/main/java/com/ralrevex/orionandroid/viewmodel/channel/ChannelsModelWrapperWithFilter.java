/*
 * Decorates another channel model. Every getter passes straight through to it except getFilter,
 * which returns the filter given here, so a loaded model gains a filter without its list being
 * rebuilt.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A channel model as it is, with the given filter.
 */
public final class ChannelsModelWrapperWithFilter implements IChannelsModel {

    private final IChannelsModel model;
    private final IFilter filter;

    /**
     * Neither argument is checked for null.
     */
    public ChannelsModelWrapperWithFilter(IChannelsModel model, IFilter filter) {
        this.model = model;
        this.filter = filter;
    }

    @Override
    public List<IChannelItem> getChannels() {
        // Returns the wrapped model's own list object, so both models see the same channels.
        return model.getChannels();
    }

    @Override
    public boolean isVisibleChannelsEmpty() {
        return model.isVisibleChannelsEmpty();
    }

    @Override
    public boolean isStreamableVisibleChannelsEmpty() {
        return model.isStreamableVisibleChannelsEmpty();
    }

    @Override
    public boolean isAllChannelsExistsIncludingInvisible() {
        return model.isAllChannelsExistsIncludingInvisible();
    }

    @Override
    public boolean isAllChannelsIsOutOfHomeEnabled() {
        return model.isAllChannelsIsOutOfHomeEnabled();
    }

    @Override
    public boolean hasEntitledChannels() {
        return model.hasEntitledChannels();
    }

    @Override
    public List<String> getFavoriteChannels() {
        return model.getFavoriteChannels();
    }

    @Nullable
    @Override
    public IFilter getFilter() {
        // Only this filter is returned; if the wrapped model is itself a wrapper, its filter is
        // hidden rather than combined.
        return filter;
    }

    @Override
    public String getOrder() {
        return model.getOrder();
    }
}
