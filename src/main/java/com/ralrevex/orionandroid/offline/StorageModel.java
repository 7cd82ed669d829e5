/*
 * Declares a storage snapshot whose only factory is builder(), which returns StorageModelImpl's
 * builder. Each of the three setters returns the builder, so the calls chain and then end in
 * build().
 */
package com.ralrevex.orionandroid.offline;

import com.ralrevex.orionandroid.offline.interfaces.IStorageModel;

/**
 * A storage snapshot, built once with all three figures (see StorageModelImpl).
 */
abstract class StorageModel implements IStorageModel {

    static Builder builder() {
        return new StorageModelImpl.StorageModelBuilder();
    }

    abstract static class Builder {

        abstract Builder setTotalMemory(long totalMemory);

        abstract Builder setAvailableMemory(long availableMemory);

        abstract Builder setDownloadMemoryUsed(long downloadMemoryUsed);

        abstract StorageModel build();
    }
}
