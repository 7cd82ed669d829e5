package com.ralrevex.orionandroid.model.provider;

/**
 * Provider types as the backend names them in its byProviderType filter and in the provider rows;
 * the names are the wire values.
 */
public enum ProviderType {
    COD,
    Provider,
    ProviderGroup,
    contentProvider
}
