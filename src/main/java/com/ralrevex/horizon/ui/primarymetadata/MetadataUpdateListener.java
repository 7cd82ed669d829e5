/*
 * Receives the full list of entries each time a builder publishes it.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import java.util.List;

interface MetadataUpdateListener {
    void onMetadataUpdate(List<IPrimaryMetadata> metadatas);
}
