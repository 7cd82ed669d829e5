package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
abstract class AutoValueGenreViewModel implements IVirtualProfileGenreViewModel {

    /**
     * The only way to get a builder. It returns the concrete GenreViewModel builder.
     */
    static AutoValueGenreViewModel.AutoValueGenreViewModelBuilder builder() {
        return new GenreViewModel.GenreViewModelBuilder();
    }

    abstract static class AutoValueGenreViewModelBuilder implements AutoBuilder {
        public abstract AutoValueGenreViewModelBuilder setImageValue(String image);

        public abstract AutoValueGenreViewModelBuilder setNameValue(String name);

        public abstract AutoValueGenreViewModel autoBuild();

        @Override
        public IVirtualProfileGenreViewModel build() {
            return autoBuild();
        }

        @Override
        public IVirtualProfileGenreViewModel.AutoBuilder setImage(String image) {
            return setImageValue(image);
        }

        @Override
        public IVirtualProfileGenreViewModel.AutoBuilder setName(String name) {
            return setNameValue(name);
        }
    }
}
