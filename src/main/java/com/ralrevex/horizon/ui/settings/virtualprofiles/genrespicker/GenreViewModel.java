/*
 * Immutable genre value with image and name strings, made only through its nested builder, whose
 * setters reject null and whose autoBuild refuses to build until both fields are set. Equality and
 * hashing use both fields, so two models with the same image and name compare equal and can stand
 * in for each other in sets or maps.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import androidx.annotation.NonNull;

final class GenreViewModel extends AutoValueGenreViewModel {
    private final String image;
    private final String name;

    private GenreViewModel(String image, String name) {
        this.image = image;
        this.name = name;
    }

    @Override
    @NonNull
    public final String getImage() {
        return image;
    }

    @Override
    @NonNull
    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return "VirtualProfileGenreViewModel{"
                + "image=" + image + ", "
                + "name=" + name
                + "}";
    }

    /**
     * Accepts any AutoValueGenreViewModel, not just this class, and compares through its getters;
     * this side's fields are non-null by construction, so the equals calls cannot start from null.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AutoValueGenreViewModel) {
            AutoValueGenreViewModel that = (AutoValueGenreViewModel) o;
            return this.image.equals(that.getImage())
                    && this.name.equals(that.getName());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the two field hashes in a fixed order: start at 1, multiply, XOR the image hash,
        // multiply, XOR the name hash; swapping image and name therefore changes the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= image.hashCode();
        h$ *= 1000003;
        h$ ^= name.hashCode();
        return h$;
    }

    static final class GenreViewModelBuilder extends AutoValueGenreViewModel.AutoValueGenreViewModelBuilder {
        private String image;
        private String name;

        @Override
        public final AutoValueGenreViewModel.AutoValueGenreViewModelBuilder setImageValue(String image) {
            if (image == null) {
                throw new NullPointerException("Null image");
            }
            this.image = image;
            return this;
        }

        @Override
        public final AutoValueGenreViewModel.AutoValueGenreViewModelBuilder setNameValue(String name) {
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }

        @Override
        public final AutoValueGenreViewModel autoBuild() {
            // Collects the names of every unset field so one exception reports all of them, e.g. a
            // builder with neither set fails with "Missing required properties: image name".
            String missing = "";
            if (this.image == null) {
                missing += " image";
            }
            if (this.name == null) {
                missing += " name";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new GenreViewModel(this.image, this.name);
        }
        
        @Override
        public final IVirtualProfileGenreViewModel build() {
            return autoBuild();
        }

        @Override
        public final IVirtualProfileGenreViewModel.AutoBuilder setImage(String image) {
            return setImageValue(image);
        }

        @Override
        public final IVirtualProfileGenreViewModel.AutoBuilder setName(String name) {
            return setNameValue(name);
        }
    }

}
