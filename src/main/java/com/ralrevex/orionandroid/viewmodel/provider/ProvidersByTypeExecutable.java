/*
 * Loads the provider list for the given types, then reads it back from the Provider table filtered
 * by type and sorted by title. Because the read filters by type and not by URL, rows with a
 * matching type that other loads stored are included too.
 */
package com.ralrevex.orionandroid.viewmodel.provider;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.network.api.Api;

/**
 * All providers of the given types, groups' children included, sorted by title.
 */
public class ProvidersByTypeExecutable extends BaseExecutable<IProviderModel> {

    private final ProviderType[] providerTypes;

    public ProvidersByTypeExecutable(ProviderType[] providerTypes) {
        this.providerTypes = providerTypes;
    }

    @Override
    public IProviderModel execute() throws Exception {
        String url = Api.Providers.getProvidersByType(providerTypes);
        ProviderListQuery.load(url, null);
        // Builds one placeholder per type: COD and contentProvider give "?,?", bound to their
        // names.
        String[] types = new String[providerTypes.length];
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < providerTypes.length; i++) {
            types[i] = providerTypes[i].name();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // With no types there are no placeholders, so rows are selected by the URL just loaded
        // instead.
        if (types.length == 0) {
            return ProviderListQuery.read(Provider.URI + " = ?", Provider.TITLE + " ASC", url);
        }
        return ProviderListQuery.read(Provider.PROVIDER_TYPE + " IN (" + placeholders + ")", Provider.TITLE + " ASC", types);
    }
}
