/*
 * Holds an immutable value with three memory figures, plus a builder that refuses to build until
 * all three have been set. Equality compares the three values through the StorageModel getters.
 * The hash mixes the three values in a fixed order. toString prints all three.
 */
package com.ralrevex.orionandroid.offline;

final class StorageModelImpl extends StorageModel {
    private final long totalMemory;
    private final long availableMemory;
    private final long downloadMemoryUsed;

    private StorageModelImpl(long totalMemory, long availableMemory, long downloadMemoryUsed) {
        this.totalMemory = totalMemory;
        this.availableMemory = availableMemory;
        this.downloadMemoryUsed = downloadMemoryUsed;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any StorageModel, not only this class, and compares through the getters. Another
        // implementation holding the same three numbers therefore counts as equal.
        if (o instanceof StorageModel) {
            StorageModel that = (StorageModel) o;
            return (this.totalMemory == that.getTotalMemory())
                    && (this.availableMemory == that.getAvailableMemory())
                    && (this.downloadMemoryUsed == that.getDownloadMemoryUsed());
        }
        return false;
    }


    @Override
    public final long getAvailableMemory() {
        return availableMemory;
    }

    @Override
    public final long getDownloadMemoryUsed() {
        return downloadMemoryUsed;
    }

    @Override
    public final long getTotalMemory() {
        return totalMemory;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field, so the fields contribute in
        // a fixed order.
        int h = 1;
        h *= 1000003;
        // Folds each long into an int by XORing its high and low halves. For example, 0x100000002
        // gives 1 ^ 2 = 3.
        h ^= (int) ((totalMemory >>> 32) ^ totalMemory);
        h *= 1000003;
        h ^= (int) ((availableMemory >>> 32) ^ availableMemory);
        h *= 1000003;
        h ^= (int) ((downloadMemoryUsed >>> 32) ^ downloadMemoryUsed);
        return h;
    }

    @Override
    public final String toString() {
        return "StorageModel{"
                + "totalMemory=" + totalMemory + ", "
                + "availableMemory=" + availableMemory + ", "
                + "downloadMemoryUsed=" + downloadMemoryUsed
                + "}";
    }

    static final class StorageModelBuilder extends StorageModel.Builder {
        /**
         * The fields are boxed so that null means "never set". A setter called with 0 still counts
         * as set.
         */
        private Long totalMemory;
        private Long availableMemory;
        private Long downloadMemoryUsed;

        @Override
        final StorageModel.Builder setTotalMemory(long totalMemory) {
            this.totalMemory = totalMemory;
            return this;
        }

        @Override
        final StorageModel build() {
            // Collects every missing name before failing. For example, with only totalMemory set,
            // the message is "Missing required properties: availableMemory downloadMemoryUsed".
            String missing = "";
            if (totalMemory == null) {
                missing += " totalMemory";
            }
            if (availableMemory == null) {
                missing += " availableMemory";
            }
            if (downloadMemoryUsed == null) {
                missing += " downloadMemoryUsed";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new StorageModelImpl(
                    totalMemory,
                    availableMemory,
                    downloadMemoryUsed);
        }

        @Override
        final StorageModel.Builder setAvailableMemory(long availableMemory) {
            this.availableMemory = availableMemory;
            return this;
        }

        @Override
        final StorageModel.Builder setDownloadMemoryUsed(long downloadMemoryUsed) {
            this.downloadMemoryUsed = downloadMemoryUsed;
            return this;
        }
    }

}
