package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import java.util.List;

/**
 * The body of a continue watching delete: the titles and the whole shows to remove.
 */
public interface IVPDeleteContinueWatchingRequest {

    List<String> getTitleIds();

    List<String> getShowIds();

    final class Impl {

        private Impl() {
        }

        public static AutoBuilder getBuilder() {
            return VPDeleteContinueWatchingRequest.builder();
        }
    }

    interface AutoBuilder {
        AutoBuilder setTitleIds(List titleIds);

        AutoBuilder setShowIds(List showIds);

        IVPDeleteContinueWatchingRequest build();
    }
}
