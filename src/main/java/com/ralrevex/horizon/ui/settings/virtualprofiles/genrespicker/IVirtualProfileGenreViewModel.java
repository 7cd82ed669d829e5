/*
 * Read-only genre with non-null image and name; Impl.getBuilder gives a builder whose setters
 * reject null and whose build fails unless both were set.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import androidx.annotation.NonNull;

public interface IVirtualProfileGenreViewModel {
    @NonNull
    String getImage();

    @NonNull
    String getName();

    final class Impl {
        public static AutoBuilder getBuilder() {
            return AutoValueGenreViewModel.builder();
        }
    }

    interface AutoBuilder {
        AutoBuilder setImage(String image);

        AutoBuilder setName(String name);

        IVirtualProfileGenreViewModel build();
    }
}
