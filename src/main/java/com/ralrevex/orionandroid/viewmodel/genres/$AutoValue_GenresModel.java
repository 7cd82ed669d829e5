/*
 * Immutable pair of a genre item list and an order position, with value equality, hashing and a
 * text form. Its Builder requires both values before calling the AutoValue_GenresModel
 * constructor. The list is kept as the very reference passed in, so equality and hashes stay
 * stable only while that list is left unchanged.
 */
package com.ralrevex.orionandroid.viewmodel.genres;

import com.ralrevex.orionandroid.model.genres.IGenresModel;

import java.util.List;

abstract class $AutoValue_GenresModel
  extends GenresModel
{
  private final List<IGenresModel.IGenreItem> genreItems;
  private final int orderPosition;
  
  /**
   * Only genreItems is checked; an empty list is accepted.
   */
  $AutoValue_GenresModel(List<IGenresModel.IGenreItem> genreItems, int orderPosition) {
    if (genreItems == null) {
      throw new NullPointerException("Null genreItems");
    } else {
      this.genreItems = genreItems;
      this.orderPosition = orderPosition;
    }
  }
  
  public List<IGenresModel.IGenreItem> getGenreItems() {
    return this.genreItems;
  }
  
  public int getOrderPosition() {
    return this.orderPosition;
  }
  
  public String toString() {
    return "GenresModel{genreItems=" + this.genreItems + ", orderPosition=" + this.orderPosition + "}";
  }
  
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof GenresModel) {
      GenresModel that = (GenresModel)o;
      return this.genreItems.equals(that.getGenreItems()) && this.orderPosition == that.getOrderPosition();
    } else {
      return false;
    }
  }
  
  /**
   * Multiplies by 1000003 and XORs each field. For an empty list (hash 1) and orderPosition 0:
   * 1*1000003 is 1000003, XOR 1 gives 1000002, and times 1000003 wraps to -722379962, which XOR 0
   * leaves as -722379962.
   */
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.genreItems.hashCode();
    h$ *= 1000003;
    h$ ^= this.orderPosition;
    return h$;
  }
  
  static final class Builder extends GenresModel.Builder
  {
    private List<IGenresModel.IGenreItem> genreItems;
    /**
     * Boxed so build can tell an unset position apart from 0.
     */
    private Integer orderPosition;
    
    Builder() {
    }
    
    GenresModel.Builder setGenreItems(List<IGenresModel.IGenreItem> genreItems) {
      if (genreItems == null) {
        throw new NullPointerException("Null genreItems");
      } else {
        this.genreItems = genreItems;
        return this;
      }
    }
    
    GenresModel.Builder setOrderPosition(int orderPosition) {
      this.orderPosition = orderPosition;
      return this;
    }
    
    GenresModel build() {
      String missing = "";
      if (this.genreItems == null) {
        missing = missing + " genreItems";
      }
      if (this.orderPosition == null) {
        missing = missing + " orderPosition";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      } else {
        return new AutoValue_GenresModel(this.genreItems, this.orderPosition);
      }
    }
  }
}
