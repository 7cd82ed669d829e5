package com.ralrevex.orionandroid.viewmodel.provider;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.network.api.Api;

/**
 * The providers of one provider group, in the backend's order. The group's members are stored with
 * the provider list of all types, which is loaded first.
 */
public class ProvidersByParentIdExecutable extends BaseExecutable<IProviderModel> {

    private final String parentId;

    public ProvidersByParentIdExecutable(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public IProviderModel execute() throws Exception {
        ProviderListQuery.load(Api.Providers.getProvidersByType(new ProviderType[]{ProviderType.COD, ProviderType.contentProvider}), null);
        return ProviderListQuery.read(Provider.PARENT_ID + " = ?", Provider.POSITION + " ASC", parentId);
    }
}
