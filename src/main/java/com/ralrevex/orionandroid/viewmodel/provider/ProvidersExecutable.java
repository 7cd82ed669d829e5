package com.ralrevex.orionandroid.viewmodel.provider;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.network.api.Api;

/**
 * The top-level providers of the given types (content-on-demand providers when none is given),
 * in the backend's order or sorted by the given column.
 */
public class ProvidersExecutable extends BaseExecutable<IProviderModel> {

    private final ProviderType[] providerTypes;
    private final String order;

    public ProvidersExecutable(String order) {
        this.providerTypes = new ProviderType[]{ProviderType.COD};
        this.order = order;
    }

    public ProvidersExecutable(ProviderType[] providerTypes) {
        this.providerTypes = providerTypes;
        this.order = Provider.POSITION + " ASC";
    }

    @Override
    public IProviderModel execute() throws Exception {
        return ProviderListQuery.load(Api.Providers.getProvidersByType(providerTypes), order);
    }
}
