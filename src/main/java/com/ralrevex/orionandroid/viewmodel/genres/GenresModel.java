package com.ralrevex.orionandroid.viewmodel.genres;

import com.ralrevex.orionandroid.model.genres.IGenresModel;

import java.util.List;

/**
 * Genre list plus the order position passed to the executable. Instances come only from
 * newBuilder.
 */
// Its AutoValue classes stand beside it as source: the processor, whose classes would clash with them, is not run on it.
abstract class GenresModel implements IGenresModel
{
  public static Builder newBuilder() {
    return new $AutoValue_GenresModel.Builder();
  }
  public static abstract class Builder
  {
    /**
     * Both properties are required; build throws if either was never set.
     */
    abstract Builder setOrderPosition(int orderPosition);
    
    abstract Builder setGenreItems(List<IGenresModel.IGenreItem> genreItems);
    
    abstract GenresModel build();
  }
}
